package dtnd;

import ibrdtn.api.ExtendedClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IBR-DTN daemon: routes bundles to the applications registered on port 4550,
 * or to peer daemons, keeping each until it is taken.
 */
public class Dtnd {
	private static final int PORT = 4550;
	private static final List<Bundle> store = new ArrayList<>();
	private static final Map<String, DataOutputStream> apps = new HashMap<>();
	private static String node;
	private static String[] peers;

	private record Bundle(String source, String destination, byte[] payload) {}

	public static void main(String[] args) throws IOException {
		node = "dtn://" + args[0] + "/";
		peers = Arrays.copyOfRange(args, 1, args.length);
		ServerSocket server = new ServerSocket(PORT);
		System.out.println("dtnd " + node + " on port " + PORT);
		new Thread(Dtnd::forward).start();
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	/**
	 * Reads an application's path, or "" from a peer daemon, then the bundles sent on the
	 * connection; an application's bundles take its endpoint as source.
	 */
	private static void serve(Socket socket) {
		DataOutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			String app = in.readUTF();
			synchronized (store) {
				if (!app.isEmpty())
					apps.put(node + app, out);
				store.notify();
			}
			while (true)
				ExtendedClient.read(in, (source, destination, payload) -> {
					synchronized (store) {
						store.add(new Bundle(app.isEmpty() ? source : node + app, destination, payload));
						store.notify();
					}
				});
		} catch (IOException e) {
			synchronized (store) {
				apps.values().remove(out);
			}
		}
	}

	/**
	 * Hands each kept bundle to its application or to a peer, again at each change and every second.
	 */
	private static void forward() {
		synchronized (store) {
			while (true) {
				store.removeIf(b -> b.destination.startsWith(node) ? deliver(apps.get(b.destination), b)
						: Arrays.stream(peers).anyMatch(peer -> toPeer(peer, b)));
				try {
					store.wait(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static boolean toPeer(String address, Bundle b) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, PORT), 1000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF("");
			return deliver(out, b);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean deliver(DataOutputStream out, Bundle b) {
		if (out == null)
			return false;
		try {
			ExtendedClient.write(out, b.source, b.destination, b.payload);
			return true;
		} catch (IOException e) {
			apps.values().remove(out);
			return false;
		}
	}
}
