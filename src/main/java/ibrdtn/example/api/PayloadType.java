package ibrdtn.example.api;

/**
 * How a bundle's payload is handled: as plain bytes.
 */
public enum PayloadType {
	BYTE
}
