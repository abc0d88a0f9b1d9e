/*
 * Builds two Linux network namespaces joined by a veth pair and starts a Dtnd in each that uses
 * the other as its peer. It then runs HelloClientTest as server on B and DelayedGet as client on
 * A. The test polls DelayedGet's merged output for up to 30 seconds until DONE matches. It needs
 * permission to run ip netns.
 */
package org.jalnetro.test.helloworld;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Runs DelayedGet in two network namespaces of its own joined by a veth pair, each end named eth0.
 */
public class DelayedGetTest {
	// the NON answer, its payload B's time, after reco; the token's bytes may hold any character
	private static final Pattern DONE = Pattern.compile("^Log disabled\n.*disco\t\\d+\n.*reco\t\\d+\n(.*\n)?NON\t\\d+\t.{1,12}\t\\d{13}\n", Pattern.DOTALL);
	/**
	 * Each started process is kept so that the finally block can end it.
	 */
	private final List<Process> processes = new ArrayList<>();

	/**
	 * The output is read to its end before waitFor, so a full pipe cannot block the child.
	 */
	private static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	/**
	 * The command is split on single spaces, so args must not contain spaces.
	 */
	private InputStream java(String namespace, String args) throws IOException {
		Process process = new ProcessBuilder(("ip netns exec " + namespace + " java -cp target/classes " + args).split(" "))
				.redirectErrorStream(true).start();
		processes.add(process);
		return process.getInputStream();
	}

	@Test
	public void getSentWhileDisconnectedIsAnsweredAfterReconnection() throws Exception {
		String out = "";
		try {
			run("sh", "-c", "ip netns add boapA; ip netns add boapB; ip link add eth0 netns boapA type veth peer name eth0 netns boapB;"
					+ " for n in A B; do ip -n boap$n link set lo up; ip -n boap$n link set eth0 up; done;"
					+ " ip -n boapA addr add 10.66.0.1/24 dev eth0; ip -n boapB addr add 10.66.0.2/24 dev eth0");
			// each daemon's first line tells that it listens
			java("boapA", "dtnd.Dtnd A 10.66.0.2").read();
			java("boapB", "dtnd.Dtnd B 10.66.0.1").read();
			java("boapB", "org.jalnetro.test.helloworld.HelloClientTest B server A client");
			// Only DelayedGet's output is read; the server's stream is never read.
			InputStream delayedGet = java("boapA", "org.jalnetro.test.helloworld.DelayedGet A client B server 1000");
			// available() keeps each read non-blocking, and the loop sleeps 200 ms between polls.
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
					&& !DONE.matcher(out).find(); Thread.sleep(200))
				out += new String(delayedGet.readNBytes(delayedGet.available()));
			// On failure, the collected output becomes the assertion message.
			assertTrue(out, DONE.matcher(out).find());
			assertTrue(run("ip", "-n", "boapA", "addr", "show", "eth0").contains("inet 10.66.0.1/24"));
		} finally {
			// Every process is ended and waited for before the namespaces are deleted.
			for (Process process : processes)
				process.destroyForcibly().waitFor();
			run("sh", "-c", "ip netns del boapA; ip netns del boapB");
		}
	}
}
