package ibrdtn.api;

/**
 * Stand-in for IBR-DTN's APIException: the local DTN daemon cannot be reached.
 */
public class APIException extends Exception {

	public APIException(String message) {
		super(message);
	}
}
