package org.jalnetro.exception;

/**
 * Thrown where a message cannot be encoded to or decoded from CoAP's binary form.
 */
public class InvalidMessageException extends Exception {

	public InvalidMessageException(String message) {
		super(message);
	}
}
