package org.jalnetro.test.helloworld;

import ibrdtn.api.object.SingletonEndpoint;
import ibrdtn.example.api.APIHandlerType;
import ibrdtn.example.api.PayloadType;

import java.util.Date;
import java.util.logging.LogManager;

import org.jalnetro.entities.BoapClient;
import org.jalnetro.exception.InvalidMessageException;
import org.jalnetro.objects.CoAP;
import org.jalnetro.objects.Message;

/**
 * sends a GET, then just before sending disconnect the local interface to simulate a disconnection or distant node stop.
 * @param the node name, local application name, distant node name, distant application name, disconnection timer and enable log parameters
 */
public class DelayedGet {
/**
 * Ten-ms head start for the Disconnector thread before the send; Disconnector adds the same 10 ms
 * to its own delay.
 */
public final static long SAFE_WAIT = 10;
	
	public static void main(String[] args) {
		// Five arguments are required. A sixth equal to "logs" (any case, trimmed) keeps logging;
		// anything else, or none, turns it off.
		if (args.length < 5){
			System.err.println("Usage: java -jar boap-dtn_clientTest.jar LOCAL_NODE_NAME LOCAL_APP_PATH DISTANT_NODE_NAME DISTANT_APP_PATH DELAY_ms [disable log] (final uri will be: dtn://NODE_NAME/APP_PATH)");
			return;
		}
		
		if (args.length == 6 && "logs".equals(args[5].toLowerCase().trim()))
			System.out.println("Log enabled");
		else {
			// Removes all java.util.logging handlers, so library log output disappears.
			LogManager.getLogManager().reset();
			System.out.println("Log disabled");
		}
		
		String local_node_name = "dtn://" + args[0];
		String local_app_name = args[1];
		String distant_node_name = "dtn://" + args[2];
		String distant_app_name = args[3];
		// This parse is outside the try, so a non-numeric delay throws NumberFormatException and
		// ends main.
		long sleepyTime = Long.parseLong(args[4]);
		try {
			BoapClient boapClient = new BoapClient(local_app_name, PayloadType.BYTE, APIHandlerType.BO_APP_TIMESTAMP, local_node_name);
			boapClient.getEC().setEndpoint(local_app_name);

			// SingletonEndpoint of the recipient
			SingletonEndpoint destination = new SingletonEndpoint(distant_node_name + '/' + distant_app_name);
			SingletonEndpoint source = new SingletonEndpoint(local_node_name + "/" + local_app_name);
			// NON is a non-confirmable CoAP message, so no acknowledgement is expected back.
			Message msg = new Message(CoAP.Type.NON, CoAP.Code.GET, CoAP.getMid(), CoAP.getToken(), null, null, destination, source);
			
			// disconnect the interface just after(10 ms) sending the message
			new Thread(new Disconnector(sleepyTime)).start();
			
			// Sleeping does not guarantee the interface is already switched when send runs.
			Thread.sleep(SAFE_WAIT);
			System.out.println("Sending\t" + (new Date()).getTime());
			boapClient.send(msg);
			System.out.println("Sent(?)\t" + (new Date()).getTime());
			
		} catch (InvalidMessageException e){
			System.err.println("Message is invalid!");
		} catch (Exception e) {
			// getMessage() may be null, in which case "null" is printed.
			System.err.println(e.getMessage());
		}
	}
}
