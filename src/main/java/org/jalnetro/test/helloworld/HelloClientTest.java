package org.jalnetro.test.helloworld;

import ibrdtn.api.APIException;
import ibrdtn.api.object.SingletonEndpoint;
import ibrdtn.example.api.APIHandlerType;
import ibrdtn.example.api.PayloadType;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.LogManager;

import org.jalnetro.entities.BoapClient;
import org.jalnetro.exception.InvalidMessageException;
import org.jalnetro.objects.CoAP;
import org.jalnetro.objects.Message;

/**
 * Basic client to send a message asynchronously to a distant node.
 * @param the node name, local application name, distant node name, distant application name and enable log parameters
 */
public class HelloClientTest {
	
	public static void main(String[] args) {
		
		// At least four arguments are needed; a fifth is optional and only controls logging.
		if (args.length < 4){
			System.err.println("Usage: java -jar boap-dtn_clientTest.jar LOCAL_NODE_NAME LOCAL_APP_PATH DISTANT_NODE_NAME DISTANT_APP_PATH [disable log] (final uri will be: dtn://NODE_NAME/APP_PATH)");
			return;
		}
		
		// Logging stays on only when there are exactly five arguments and the fifth is "logs" in
		// any case or padding; otherwise LogManager.reset() drops the handlers of all loggers.
		if (args.length == 5 && "logs".equals(args[4].toLowerCase().trim()))
			System.out.println("Log enabled");
		else {
			LogManager.getLogManager().reset();
			System.out.println("Log disabled");
		}
		
		String local_node_name = "dtn://" + args[0];
		String local_app_name = args[1];
		String distant_node_name = "dtn://" + args[2];
		String distant_app_name = args[3];
		try {
			BoapClient boapClient = new BoapClient(local_app_name, PayloadType.BYTE, APIHandlerType.BO_APP_HELLO, local_node_name);
			boapClient.getEC().setEndpoint(local_app_name);

			SingletonEndpoint destination = new SingletonEndpoint(distant_node_name + '/' + distant_app_name);
			SingletonEndpoint source = new SingletonEndpoint(local_node_name + "/" + local_app_name);
			ArrayList<Message> messages = new ArrayList<Message>();
			// The bound of 1 builds exactly one message; a larger bound sends several, each with
			// its own mid and token from CoAP.
			for (int i = 0; i < 1; i++)
				messages.add(new Message(CoAP.Type.NON, CoAP.Code.GET, CoAP.getMid(), CoAP.getToken(), null, null, destination, source));
			
			for (Message message: messages){
				StringBuilder token = new StringBuilder();
				for(byte b : message.getToken()) {
				
				    // Each token byte becomes two uppercase hex digits, so byte -1 prints as "FF".
				    token.append(String.format("%02X", b));
				}
				System.out.println(token.toString() + " " + (new Date()).getTime());
				// The printed time is taken at least 300 ms before send() is called.
				Thread.sleep(300);
				boapClient.send(message);
			}
		} catch (InvalidMessageException e){
			System.err.println("Message is invalid!");
		} catch (APIException | InterruptedException e) {
			System.err.println("Sending failed: " + e.getMessage());
		}
	}
}
