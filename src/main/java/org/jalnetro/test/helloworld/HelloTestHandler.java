/*
 * Answers incoming GETs with the time they arrived and logs non-confirmable messages that come
 * back. Only GET and NON requests do anything; every other method ignores its message.
 */
package org.jalnetro.test.helloworld;

import ibrdtn.api.ExtendedClient;
import ibrdtn.example.api.PayloadType;

import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.jalnetro.entities.BoapClient;
import org.jalnetro.entities.BoapEndpointCommunicator;
import org.jalnetro.objects.CoAP;
import org.jalnetro.objects.Message;
import org.jalnetro.objects.ResponseSender;

public class HelloTestHandler extends BoapEndpointCommunicator {

	public HelloTestHandler(ExtendedClient client, ExecutorService executor, PayloadType messageType) {
		super(client, executor, messageType);
	}

	@Override
	public void GETMethod(Message msg) {
		// The response reuses the request's routing through CreateResponse with code CONTENT; the
		// payload is the arrival time in milliseconds as decimal text, such as "1400000000000".
		Message response = BoapClient.CreateResponse(msg, 0, CoAP.Code.CONTENT);
		String received = String.valueOf(new Date().getTime());
		StringBuilder token = new StringBuilder();
		for(byte b : msg.getToken())
		    token.append(String.format("%02X", b));
		System.out.println(received + "\t" + token);
		response.setPayload(received.getBytes());
		// The response goes out on a new thread, so GETMethod returns without waiting for the
		// send.
		new Thread(new ResponseSender(response, client)).start();
	}

	@Override
	public void PUTMethod(Message msg) {}

	@Override
	public void POSTMethod(Message msg) {}

	@Override
	public void DELETEMethod(Message msg) {}

	@Override
	public void ACK(Message msg) {}

	@Override
	public void CON(Message msg) {}

	@Override
	public void NON(Message msg) {
		// Print the token in hex with the reception time
		StringBuilder token = new StringBuilder();
		// Hex-encodes the token so it matches the lines HelloClientTest prints before sending; the
		// trailing "back" marks the reply.
		for(byte b : msg.getToken()) {
		    token.append(String.format("%02X", b));
		}
		System.out.println(token.toString() + " " + (new Date()).getTime() + " back");
	}

	@Override
	public void RST(Message msg) {}

}
