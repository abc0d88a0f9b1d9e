/*
 * Checks encoding, decoding and rejection of CoAP's binary form, both on a round trip and on
 * hand-written byte sequences.
 */
package org.jalnetro.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.jalnetro.exception.InvalidMessageException;
import org.junit.Test;

public class MessageTest {

	/**
	 * Takes ints so that bytes above 127 need no casts; the endpoints are null because decode only
	 * stores them.
	 */
	private static Message decode(int... bytes) throws InvalidMessageException {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			data[i] = (byte) bytes[i];
		return Message.decode(data, null, null);
	}

	@Test
	public void encodesAndDecodesCoAP() throws Exception {
		// one option with an extended delta and 0xFF as its value
		byte[] data = new Message(CoAP.Type.CON, CoAP.Code.PUT, 0x1234, new byte[] { 7 }, new byte[] { (byte) 0xD1, 2, -1 }, "hi".getBytes(), null, null).encode();
		// 0x41 is version 1, CON and token length 1. 0xD1 is option delta 13 and length 1,
		// followed by the extended delta byte 2 and the value 0xFF.
		assertArrayEquals(new byte[] { 0x41, 3, 0x12, 0x34, 7, (byte) 0xD1, 2, -1, -1, 'h', 'i' }, data);
		// Skipping the option goes from index 5 past the extended byte to index 7, then past the
		// one-byte value to index 8. The 0xFF value is therefore not taken for the marker.
		Message msg = Message.decode(data, null, null);
		assertEquals(CoAP.Type.CON, msg.getType());
		assertEquals(CoAP.Code.PUT, msg.getCode());
		// Options are kept as raw bytes, so re-encoding gives back the same array.
		assertArrayEquals(data, msg.encode());
		// 0x50 is NON with no token, and code 69 is CONTENT. With no marker, the payload is empty,
		// not null.
		assertEquals(0, decode(0x50, 69, 0, 1).getPayload().length);
	}

	@Test
	public void rejectsWhatIsNotCoAP() {
		assertThrows(InvalidMessageException.class, () -> new Message(CoAP.Type.NON, CoAP.Code.GET, 1, new byte[9], null, null, null, null).encode());
		// For 0xBE, length nibble 14 needs two extended bytes but only one follows. The index
		// error is turned into InvalidMessageException.
		int[][] invalid = { { 0x59, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0x90, 1, 0, 1 }, { 0x50, 5, 0, 1 }, { 0x50, 1, 0 },
				{ 0x52, 1, 0, 1, 7 }, { 0x50, 1, 0, 1, 0xBE, 0 }, { 0x50, 1, 0, 1, 0xBF }, { 0x50, 1, 0, 1, 0xFF } };
		// token of 9, version 2, code 0.05, cut header, cut token, cut option, reserved nibble, marker without payload
		for (int[] data : invalid)
			assertThrows(InvalidMessageException.class, () -> decode(data));
	}
}
