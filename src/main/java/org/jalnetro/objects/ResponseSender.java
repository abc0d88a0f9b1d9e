package org.jalnetro.objects;

import ibrdtn.api.APIException;
import ibrdtn.api.ExtendedClient;

import java.util.logging.Logger;

import org.jalnetro.exception.InvalidMessageException;

/**
 * Sends a message through a DTN client, on the thread that runs it.
 */
public class ResponseSender implements Runnable {
	private static final Logger LOG = Logger.getLogger(ResponseSender.class.getName());
	private final Message message;
	private final ExtendedClient client;

	public ResponseSender(Message message, ExtendedClient client) {
		this.message = message;
		this.client = client;
	}

	/**
	 * Sends the encoded message as a bundle to its destination.
	 */
	public static void send(Message message, ExtendedClient client) throws InvalidMessageException, APIException {
		client.send(message.getDestination(), message.encode());
		LOG.info("sent " + message);
	}

	@Override
	public void run() {
		try {
			send(message, client);
		} catch (InvalidMessageException | APIException e) {
			LOG.warning("not sent: " + e.getMessage());
		}
	}
}
