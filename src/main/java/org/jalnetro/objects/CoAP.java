package org.jalnetro.objects;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CoAP's message types and codes (RFC 7252), with fresh message ids and tokens.
 */
public class CoAP {
	private static final AtomicInteger mid = new AtomicInteger(ThreadLocalRandom.current().nextInt());

	/** The message types, in the order of their 2-bit value. */
	public enum Type { CON, NON, ACK, RST }

	/** The request methods and the CONTENT (2.05) answer, with their 8-bit value. */
	public enum Code {
		GET(1), POST(2), PUT(3), DELETE(4), CONTENT(69);

		public final int value;

		Code(int value) {
			this.value = value;
		}
	}

	/** @return the next 16-bit message id */
	public static int getMid() {
		return mid.incrementAndGet() & 0xFFFF;
	}

	/** @return a fresh random 4-byte token */
	public static byte[] getToken() {
		byte[] token = new byte[4];
		ThreadLocalRandom.current().nextBytes(token);
		return token;
	}
}
