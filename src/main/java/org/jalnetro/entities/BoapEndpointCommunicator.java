package org.jalnetro.entities;

import ibrdtn.api.ExtendedClient;
import ibrdtn.api.object.SingletonEndpoint;
import ibrdtn.example.api.PayloadType;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import org.jalnetro.exception.InvalidMessageException;
import org.jalnetro.objects.Message;

/**
 * Decodes the bundles that a DTN client receives and hands each message to the method of its
 * request code, or else of its type.
 */
public abstract class BoapEndpointCommunicator {
	private static final Logger LOG = Logger.getLogger(BoapEndpointCommunicator.class.getName());
	protected final ExtendedClient client;
	private final ExecutorService executor;

	/**
	 * @param messageType how payloads are handled; BYTE, the only one, keeps them as bytes
	 */
	public BoapEndpointCommunicator(ExtendedClient client, ExecutorService executor, PayloadType messageType) {
		this.client = client;
		this.executor = executor;
	}

	/**
	 * Takes a received bundle; the message's method runs on the executor.
	 */
	public void received(String source, String destination, byte[] payload) {
		try {
			Message msg = Message.decode(payload, new SingletonEndpoint(destination), new SingletonEndpoint(source));
			LOG.info("received " + msg);
			executor.execute(() -> dispatch(msg));
		} catch (InvalidMessageException e) {
			LOG.warning("dropped from " + source + ": " + e.getMessage());
		}
	}

	private void dispatch(Message msg) {
		switch (msg.getCode()) {
		case GET: GETMethod(msg); return;
		case POST: POSTMethod(msg); return;
		case PUT: PUTMethod(msg); return;
		case DELETE: DELETEMethod(msg); return;
		default:
		}
		switch (msg.getType()) {
		case ACK: ACK(msg); return;
		case CON: CON(msg); return;
		case NON: NON(msg); return;
		default: RST(msg);
		}
	}

	public abstract void GETMethod(Message msg);

	public abstract void PUTMethod(Message msg);

	public abstract void POSTMethod(Message msg);

	public abstract void DELETEMethod(Message msg);

	public abstract void ACK(Message msg);

	public abstract void CON(Message msg);

	public abstract void NON(Message msg);

	public abstract void RST(Message msg);
}
