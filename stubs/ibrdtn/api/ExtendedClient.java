package ibrdtn.api;

import ibrdtn.api.object.SingletonEndpoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Stand-in for IBR-DTN's ExtendedClient: a connection to the local daemon stand-in, dtnd.Dtnd.
 * A bundle travels as source, destination, payload length and payload.
 */
public class ExtendedClient {
	private DataOutputStream out;

	/** Takes each bundle that the daemon delivers. */
	public interface Receiver {
		void received(String source, String destination, byte[] payload);
	}

	/**
	 * Connects to the daemon and hands what it delivers to the receiver until it closes.
	 */
	public void open(Receiver receiver) throws APIException {
		try {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), 4550);
			out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			new Thread(() -> {
				try {
					while (true)
						read(in, receiver);
				} catch (IOException e) {
					// the daemon closed the connection
				}
			}).start();
		} catch (IOException e) {
			throw new APIException("no DTN daemon: " + e.getMessage());
		}
	}

	/**
	 * Registers the application path under the daemon's node: dtn://NODE_NAME/path.
	 */
	public synchronized void setEndpoint(String path) throws APIException {
		try {
			out.writeUTF(path);
		} catch (IOException e) {
			throw new APIException(e.getMessage());
		}
	}

	/**
	 * Sends a bundle; the daemon gives it the registered endpoint as source.
	 */
	public synchronized void send(SingletonEndpoint destination, byte[] payload) throws APIException {
		try {
			write(out, "", destination.toString(), payload);
		} catch (IOException e) {
			throw new APIException(e.getMessage());
		}
	}

	/** Reads one bundle and hands it to the receiver. */
	public static void read(DataInputStream in, Receiver receiver) throws IOException {
		String source = in.readUTF(), destination = in.readUTF();
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		receiver.received(source, destination, payload);
	}

	/** Writes one bundle. */
	public static void write(DataOutputStream out, String source, String destination, byte[] payload) throws IOException {
		out.writeUTF(source);
		out.writeUTF(destination);
		out.writeInt(payload.length);
		out.write(payload);
	}
}
