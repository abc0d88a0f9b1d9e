package ibrdtn.example.api;

/**
 * The handler that a BoapClient gives its messages to: HelloTestHandler or TimestampHandler.
 */
public enum APIHandlerType {
	BO_APP_HELLO, BO_APP_TIMESTAMP
}
