/*
 * Logs every received message, whatever its method or type, as one tab-separated line: a
 * three-letter tag, the current time in milliseconds, the token and the payload. Each handler
 * method only picks its tag and passes the message to the shared timestamp helper.
 */
package org.jalnetro.test.helloworld;

import ibrdtn.api.ExtendedClient;
import ibrdtn.example.api.PayloadType;

import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.jalnetro.entities.BoapEndpointCommunicator;
import org.jalnetro.objects.Message;

public class TimestampHandler extends BoapEndpointCommunicator {

	public TimestampHandler(ExtendedClient client, ExecutorService executor, PayloadType messageType) {
		super(client, executor, messageType);
	}
	
	/**
	 * Output line for tag "GET" looks like "GET<TAB>1400000000000<TAB>token<TAB>payload".
	 */
	private void timestamp(String method, String token, String payload){
		System.out.println(method + "\t" + (new Date()).getTime() + "\t"+ token + "\t" + payload);
	}

	@Override
	public void GETMethod(Message msg) {
		// The token bytes are decoded with the platform default charset rather than printed as
		// hex, so they need not match the hex tokens printed by HelloClientTest.
		timestamp("GET", new String(msg.getToken()), new String(msg.getPayload()));
	}
	@Override
	public void PUTMethod(Message msg) {
		timestamp("PUT", new String(msg.getToken()), new String(msg.getPayload()));
	}
	@Override
	public void POSTMethod(Message msg) {
		// POST and DELETE use "PST" and "DEL" so every tag is three letters long.
		timestamp("PST", new String(msg.getToken()), new String(msg.getPayload()));
	}
	@Override
	public void DELETEMethod(Message msg) {
		timestamp("DEL", new String(msg.getToken()), new String(msg.getPayload()));
	}
	@Override
	public void ACK(Message msg) {
		timestamp("ACK", new String(msg.getToken()), new String(msg.getPayload()));
	}
	@Override
	public void CON(Message msg) {
		timestamp("CON", new String(msg.getToken()), new String(msg.getPayload()));
	}
	@Override
	public void NON(Message msg) {
		timestamp("NON", new String(msg.getToken()), new String(msg.getPayload()));
	}
	@Override
	public void RST(Message msg) {
		timestamp("RST", new String(msg.getToken()), new String(msg.getPayload()));
	}

}
