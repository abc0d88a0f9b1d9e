package org.jalnetro.objects;

import ibrdtn.api.object.SingletonEndpoint;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.jalnetro.exception.InvalidMessageException;

/**
 * A CoAP message between two DTN endpoints, and its binary form (RFC 7252) that a bundle carries.
 */
public class Message {
	private final CoAP.Type type;
	private final CoAP.Code code;
	private final int mid;
	private final byte[] token;
	private final byte[] options;
	private byte[] payload;
	private final SingletonEndpoint destination;
	private final SingletonEndpoint source;

	/**
	 * @param options the options already in CoAP's binary form, or null
	 */
	public Message(CoAP.Type type, CoAP.Code code, int mid, byte[] token, byte[] options, byte[] payload, SingletonEndpoint destination, SingletonEndpoint source) {
		this.type = type;
		this.code = code;
		this.mid = mid;
		this.token = token;
		this.options = options;
		this.payload = payload;
		this.destination = destination;
		this.source = source;
	}

	/**
	 * Decodes a message from its binary form; the endpoints come from the bundle that carried it.
	 * A message without payload gets an empty one.
	 */
	public static Message decode(byte[] data, SingletonEndpoint destination, SingletonEndpoint source) throws InvalidMessageException {
		try {
			if ((data[0] & 0xC0) != 0x40)
				throw new InvalidMessageException("wrong version");
			int tokenLength = data[0] & 15, start = 4 + tokenLength, i = start;
			if (tokenLength > 8)
				throw new InvalidMessageException("token over 8 bytes");
			CoAP.Code code = null;
			for (CoAP.Code c : CoAP.Code.values())
				if (c.value == (data[1] & 255))
					code = c;
			if (code == null)
				throw new InvalidMessageException("unknown code " + (data[1] & 255));
			int mid = (data[2] & 255) << 8 | data[3] & 255;
			// Skips the options: delta and length nibbles, their extended bytes, then the value
			while (i < data.length && data[i] != (byte) 0xFF) {
				int delta = data[i] >> 4 & 15, length = data[i++] & 15;
				if (delta == 15 || length == 15)
					throw new InvalidMessageException("reserved option nibble");
				i += delta < 13 ? 0 : delta - 12;
				if (length == 13)
					length = (data[i++] & 255) + 13;
				else if (length == 14) {
					length = ((data[i] & 255) << 8 | data[i + 1] & 255) + 269;
					i += 2;
				}
				i += length;
			}
			// A payload marker must be followed by a payload
			if (i > data.length || i == data.length - 1)
				throw new InvalidMessageException("cut-off message");
			byte[] payload = i < data.length ? Arrays.copyOfRange(data, i + 1, data.length) : new byte[0];
			return new Message(CoAP.Type.values()[data[0] >> 4 & 3], code, mid, Arrays.copyOfRange(data, 4, start),
					Arrays.copyOfRange(data, start, i), payload, destination, source);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new InvalidMessageException("cut-off message");
		}
	}

	/**
	 * @return the header, token, options, then 0xFF and the payload if there is one
	 */
	public byte[] encode() throws InvalidMessageException {
		if (token.length > 8)
			throw new InvalidMessageException("token over 8 bytes");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x40 | type.ordinal() << 4 | token.length);
		out.write(code.value);
		out.write(mid >> 8);
		out.write(mid);
		out.write(token, 0, token.length);
		if (options != null)
			out.write(options, 0, options.length);
		if (payload != null && payload.length > 0) {
			out.write(0xFF);
			out.write(payload, 0, payload.length);
		}
		return out.toByteArray();
	}

	public CoAP.Type getType() {
		return type;
	}

	public CoAP.Code getCode() {
		return code;
	}

	public int getMid() {
		return mid;
	}

	public byte[] getToken() {
		return token;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public SingletonEndpoint getDestination() {
		return destination;
	}

	public SingletonEndpoint getSource() {
		return source;
	}

	@Override
	public String toString() {
		return type + " " + code + " mid " + mid + " from " + source + " to " + destination;
	}
}
