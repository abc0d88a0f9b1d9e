/*
 * Feeds encoded CoAP messages to a TimestampHandler through received and checks, from captured
 * standard output, that requests reach the method of their code and that answers, whose CONTENT
 * code matches no request, reach the method of their type. The single-thread executor runs the
 * dispatches in arrival order, so the printed lines follow the order in which messages were sent.
 */
package org.jalnetro.entities;

import static org.junit.Assert.assertEquals;

import ibrdtn.api.object.SingletonEndpoint;
import ibrdtn.example.api.PayloadType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jalnetro.objects.CoAP;
import org.jalnetro.objects.Message;
import org.jalnetro.test.helloworld.TimestampHandler;
import org.junit.Test;

public class DispatchTest {

	@Test
	public void requestsReachTheirMethodAndAnswersTheirType() throws Exception {
		SingletonEndpoint a = new SingletonEndpoint("dtn://A/a"), b = new SingletonEndpoint("dtn://B/b");
		Message get = new Message(CoAP.Type.NON, CoAP.Code.GET, 7, new byte[] { 't' }, null, null, b, a);
		Message post = new Message(CoAP.Type.CON, CoAP.Code.POST, 8, new byte[] { 'u' }, null, "post".getBytes(), b, a);
		// A CON request is answered with an ACK that keeps its id, so the answer to POST must
		// carry mid 8.
		Message ack = BoapClient.CreateResponse(post, 0, CoAP.Code.CONTENT);
		assertEquals(8, ack.getMid());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		ExecutorService executor = Executors.newSingleThreadExecutor();
		TimestampHandler handler = new TimestampHandler(null, executor, PayloadType.BYTE);
		System.setOut(new PrintStream(out, true));
		try {
			// The answer to the NON GET is NON and the answer to the CON POST is ACK, giving the
			// third and fourth expected lines.
			for (Message msg : new Message[] { get, post, BoapClient.CreateResponse(get, 0, CoAP.Code.CONTENT), ack })
				handler.received(a.toString(), b.toString(), msg.encode());
			// not CoAP: dropped
			handler.received(a.toString(), b.toString(), new byte[] { 0 });
			// Shutting down and then waiting lets every queued dispatch finish before stdout is
			// restored and read.
			executor.shutdown();
			executor.awaitTermination(5, TimeUnit.SECONDS);
		} finally {
			System.setOut(stdout);
		}
		// Each tab-enclosed number is masked as #. The GET line ends with an empty payload,
		// because decode gives an empty array where no marker follows.
		assertEquals("GET\t#\tt\t\nPST\t#\tu\tpost\nNON\t#\tt\t\nACK\t#\tu\t\n", out.toString().replaceAll("\t\\d+\t", "\t#\t"));
	}
}
