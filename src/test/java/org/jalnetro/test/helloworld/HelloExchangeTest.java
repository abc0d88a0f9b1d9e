/*
 * Starts a Dtnd for node A in this JVM and runs two HelloClientTest instances on it with swapped
 * roles. Once two " back" lines appear in captured stdout, it checks that each 8-character token
 * in them also appears on a line of its own with a number.
 */
package org.jalnetro.test.helloworld;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import dtnd.Dtnd;

public class HelloExchangeTest {

	/**
	 * The timeout bounds both busy-wait loops.
	 */
	@Test(timeout = 20000)
	public void eachClientGetsTheAnswerToItsGet() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Thread daemon = new Thread(() -> {
				try {
					Dtnd.main(new String[] { "A" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			daemon.setDaemon(true);
			daemon.start();
			// Dtnd prints its banner after binding its port, so the clients connect only once the
			// daemon listens.
			while (!out.toString().contains("dtnd"))
				Thread.sleep(50);
			HelloClientTest.main(new String[] { "A", "server", "A", "client" });
			HelloClientTest.main(new String[] { "A", "client", "A", "server" });
			// Splitting gives at least three pieces only once " back" occurs twice.
			while (out.toString().split(" back").length < 3)
				Thread.sleep(50);
		} finally {
			System.setOut(stdout);
		}
		Matcher answer = Pattern.compile("(\\w{8}) \\d+ back").matcher(out.toString());
		for (int i = 0; i < 2; i++) {
			assertTrue(answer.find());
			// The matching line must hold the token and a number with nothing after the number.
			assertTrue(out.toString().matches("(?s).*\n" + answer.group(1) + " \\d+\n.*"));
		}
	}
}
