package org.jalnetro.entities;

import ibrdtn.api.APIException;
import ibrdtn.api.ExtendedClient;
import ibrdtn.example.api.APIHandlerType;
import ibrdtn.example.api.PayloadType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.jalnetro.exception.InvalidMessageException;
import org.jalnetro.objects.CoAP;
import org.jalnetro.objects.Message;
import org.jalnetro.objects.ResponseSender;
import org.jalnetro.test.helloworld.HelloTestHandler;
import org.jalnetro.test.helloworld.TimestampHandler;

/**
 * A CoAP endpoint on the local DTN daemon: sends messages as bundles and hands those it receives
 * to the handler that its APIHandlerType names.
 */
public class BoapClient {
	private static final Logger LOG = Logger.getLogger(BoapClient.class.getName());
	private final ExtendedClient client = new ExtendedClient();

	/** Opens the daemon connection; getEC().setEndpoint registers the path. */
	public BoapClient(String appName, PayloadType payloadType, APIHandlerType handlerType, String nodeName) throws APIException {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		BoapEndpointCommunicator handler = handlerType == APIHandlerType.BO_APP_HELLO
				? new HelloTestHandler(client, executor, payloadType) : new TimestampHandler(client, executor, payloadType);
		client.open(handler::received);
		LOG.info(handlerType + " client for " + nodeName + "/" + appName);
	}

	public ExtendedClient getEC() {
		return client;
	}

	public void send(Message msg) throws InvalidMessageException, APIException {
		ResponseSender.send(msg, client);
	}

	/**
	 * The answer to a request: same token, endpoints swapped, ACK with the same id for a CON
	 * request, else NON with a new id.
	 * @param contentFormat the payload's Content-Format option (0 to 255; 0 is text/plain)
	 */
	public static Message CreateResponse(Message request, int contentFormat, CoAP.Code code) {
		boolean con = request.getType() == CoAP.Type.CON;
		byte[] options = contentFormat == 0 ? new byte[] { (byte) 0xC0 } : new byte[] { (byte) 0xC1, (byte) contentFormat };
		return new Message(con ? CoAP.Type.ACK : CoAP.Type.NON, code, con ? request.getMid() : CoAP.getMid(),
				request.getToken(), options, null, request.getSource(), request.getDestination());
	}
}
