// Stand-in for the socket push server that service/MobitlePushService connects to: packets of
// command, token count, 2-byte payload length and a '/'-separated payload. Signatures are not checked.
package standin;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushStandin {
	/** SEQ values the devices acknowledged with MESSAGE_REPLY. */
	public static final List<String> acks = new CopyOnWriteArrayList<>();
	/** Keep-alive bytes received from the devices. */
	public static volatile int keepAlives;
	/** While set, packets with a payload are held back and go out in one write with the next one, as a server may join them. */
	public static volatile boolean hold;
	private static final List<PushStandin> devices = new CopyOnWriteArrayList<>();
	static int port;
	private static ServerSocket server;
	private static int lastMessageId;
	private final Socket socket;
	/** {group, topic, device token} */
	private final List<String[]> subscriptions = new CopyOnWriteArrayList<>();
	private byte[] held = {};

	private PushStandin(Socket socket) {
		this.socket = socket;
	}

	static synchronized void start(int p) throws IOException {
		ServerSocket s = server = new ServerSocket();
		s.setReuseAddress(true);
		// A device socket of the last run may still be closing: wait for the port a little.
		for (int tries = 0; ; tries++) {
			try {
				s.bind(new InetSocketAddress("127.0.0.1", port = p));
				break;
			} catch (java.net.BindException e) {
				if (tries == 50)
					throw e;
				try { Thread.sleep(100); } catch (InterruptedException ie) { throw e; }
			}
		}
		daemon(() -> {
			try {
				while (true) {
					PushStandin device = new PushStandin(s.accept());
					devices.add(device);
					daemon(device::read);
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
	}

	static synchronized void stop() {
		try {
			if (server != null)
				server.close();
			for (PushStandin d : devices)
				d.socket.close();
		} catch (IOException e) {
		}
		server = null;
		devices.clear();
		acks.clear();
		keepAlives = 0;
		hold = false;
	}

	/** Sends a MESSAGE {"message","payload"} (no "payload" when null) to every device subscribed to the topic (the app id); returns how many. */
	public static synchronized int send(String topic, String message, String payload) {
		JsonObject json = new JsonObject();
		json.addProperty("message", message);
		if (payload != null)
			json.addProperty("payload", payload);
		int sent = 0;
		lastMessageId++;
		for (PushStandin d : devices)
			for (String[] sub : d.subscriptions)
				if (sub[1].equals(topic) && d.packet(3, 5, sub[0] + "/" + topic + "/" + lastMessageId + "/" + lastMessageId + "/" + json))
					sent++;
		return sent;
	}

	/** Number of subscriptions to the topic over all connected devices. */
	public static int subscribers(String topic) {
		int n = 0;
		for (PushStandin d : devices)
			for (String[] sub : d.subscriptions)
				if (sub[1].equals(topic))
					n++;
		return n;
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			for (int command; (command = in.read()) >= 0;) {
				if (command == 0) {
					keepAlives++;
					packet(0, 0, null);
					continue;
				}
				in.readUnsignedByte();
				byte[] payload = new byte[in.readUnsignedShort()];
				in.readFully(payload);
				String[] f = new String(payload, StandardCharsets.UTF_8).split("/");
				if (command == 1 && f.length == 5) {
					subscriptions.add(new String[] { f[1], f[2], f[3] });
					packet(1, 3, f[1] + "/" + f[2] + "/" + f[3]);
				} else if (command == 2 && f.length == 5) {
					subscriptions.removeIf(sub -> sub[1].equals(f[2]));
					packet(2, 2, f[1] + "/" + f[2]);
				} else if (command == 3 && f.length == 3)
					acks.add(f[1]);
			}
		} catch (IOException e) {
			// the device went away
		}
		devices.remove(this);
	}

	/** Writes one packet (after any held ones) in one write, then pauses. */
	private synchronized boolean packet(int command, int tokens, String payload) {
		try {
			OutputStream out = socket.getOutputStream();
			if (payload == null)
				out.write(0);
			else {
				byte[] b = payload.getBytes(StandardCharsets.UTF_8);
				held = ByteBuffer.allocate(held.length + 4 + b.length).put(held).put((byte) command).put((byte) tokens).putShort((short) b.length).put(b).array();
				if (hold)
					return true;
				out.write(held);
				held = new byte[0];
			}
			out.flush();
			Thread.sleep(50);
			return true;
		} catch (IOException | InterruptedException e) {
			return false;
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "push-standin");
		t.setDaemon(true);
		t.start();
	}
}
