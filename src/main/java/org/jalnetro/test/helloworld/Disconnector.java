package org.jalnetro.test.helloworld;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * The Disconnector thread disconnects the local ethernet interface temporarily during a defined period of time.
 * Built to run on a linux machine
 */
public class Disconnector implements Runnable {
	/**
	 * Runnable that moves eth0 off its address for a set time, then restores the address it found
	 * at start.
	 */
	private long sleepyTime = 0;
	
	public Disconnector(long sleepyTime){
		// The extra 10 ms matches the sender's SAFE_WAIT before sending, e.g. DELAY 500 gives a
		// 510 ms sleep.
		this.sleepyTime = sleepyTime + DelayedGet.SAFE_WAIT;
	}

	@Override
	public void run(){
		String ip = null;
		// In order to reconnect with the same address, we have to get it
		try {
			InetAddress address = getFirstNonLoopbackAddress(true, false);
			// InetAddress.toString() is "hostname/literal", so index 1 is the literal; with no
			// hostname the part before the slash is empty.
			ip = address.toString().split("/")[1];
		} catch (SocketException e) {
			
			System.err.println(e.getMessage());
		}
		
		// Disconnection of the interface
		executeCommand("/sbin/ifconfig", "eth0", "192.168.66.6", "netmask", "255.255.255.0", "up");
		System.out.println("disco\t" + (new Date()).getTime());
		try {
			Thread.sleep(sleepyTime);
		} catch (InterruptedException e) {
			System.err.println("Sleeping interrupted!");
		}
		
		// Reconnect the interface
		executeCommand("/sbin/ifconfig", "eth0", ip, "netmask", "255.255.255.0", "up");
		System.out.println("reco\t" + (new Date()).getTime());
	}
	
	/**
	 * execute the command given in parameter in the linux command line
	 * @param commandAndParams the command first, then its parameters
	 * @return the output of the command, if any
	 */
	private String executeCommand(String... commandAndParams) {
		List<String> commands = new ArrayList<String>();
		for (String cmd: commandAndParams)
			commands.add(cmd);
		
		ProcessBuilder pb = new ProcessBuilder(commands);
		// Reassigning an interface address with ifconfig needs root privileges.
		pb.directory(new File("/root"));
		// Merged stderr lets one reader drain both streams and keeps error text in the result.
		pb.redirectErrorStream(true);

		StringBuilder output = new StringBuilder();
		try {
			Process process = pb.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null, previous = null;

			// Reads until the process closes its output; the exit status is not checked.
			while ((line = br.readLine()) != null) {
				// Only adjacent repeated lines are dropped; the same line later on is kept.
				if (!line.equals(previous)) {
					previous = line;
					output.append(line).append('\n');
				}
			}
			br.close();
			process.waitFor();
		} catch (Exception e) {
			System.err.println("oops:" + e.getMessage());
		}

		// Empty string when the command printed nothing or failed to start.
		return output.toString();
	}
	
	/**
	 * take the first non loop back address
	 * @param preferIpv4
	 * @param preferIPv6
	 * @return the IP address or null if not found.
	 * @throws SocketException
	 */
	public static InetAddress getFirstNonLoopbackAddress(boolean preferIpv4, boolean preferIPv6) throws SocketException {
	    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	    while (en.hasMoreElements()) {
	        NetworkInterface i = en.nextElement();
	        for (Enumeration<InetAddress> en2 = i.getInetAddresses(); en2.hasMoreElements();) {
	            InetAddress addr = en2.nextElement();
	            if (!addr.isLoopbackAddress()) {
	                if (addr instanceof Inet4Address) {
	                    if (preferIPv6) {
	                        continue;
	                    }
	                    return addr;
	                }
	                if (addr instanceof Inet6Address) {
	                    if (preferIpv4) {
	                        continue;
	                    }
	                    return addr;
	                }
	            }
	        }
	    }
	    return null;
	}
}
