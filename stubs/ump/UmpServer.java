/*
 * Stand-in for the UMP server, which cannot be had here. A small working server for the ToMobile
 * client on 127.0.0.1: it speaks the client's own wire format (through the client's UmpPacket,
 * DataBlock, MessageCodec and ByteScrambler) and answers from the accounts and numbers of a text
 * file (see accounts.txt beside this folder). Console: a line is sent to the client in the call
 * as text (234); "/hangup REASON" ends the call (233); "/drop" closes the client sockets without
 * stopping; "/quit" stops.
 */
package ump;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ByteScrambler;
import unnamed.DataBlock;
import unnamed.MessageCodec;
import unnamed.UmpPacket;

public final class UmpServer implements Runnable {
	private static final int SIGN = 0x7fc5a2d5;
	private final ServerSocket server;
	private final Hashtable passwords = new Hashtable();
	private final Hashtable credits = new Hashtable();
	private final Hashtable numbers = new Hashtable();
	private final Hashtable sessions = new Hashtable();
	private final Vector clients = new Vector();
	private final Random random = new Random();
	private int nextSession = 1;
	private Client inCall = null;
	private final StringBuffer heard = new StringBuffer();
	private long bytesIn = 0;
	private long bytesOut = 0;

	public UmpServer(int port, String accountsFile) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(accountsFile));
		for (String line; (line = reader.readLine()) != null;) {
			StringTokenizer t = new StringTokenizer(line);
			if (!t.hasMoreTokens() || line.trim().startsWith("#")) {
				continue;
			}
			String kind = t.nextToken();
			if (kind.equals("account")) {
				String login = t.nextToken();
				passwords.put(login, t.nextToken());
				credits.put(login, t.nextToken());
			} else if (kind.equals("number")) {
				numbers.put(t.nextToken(), t.nextToken());
			}
		}
		reader.close();
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The raw text the clients sent, and the bytes read and written, for a test to compare. */
	public synchronized String heard() {
		return heard.toString();
	}

	public synchronized long[] bytes() {
		return new long[] { bytesIn, bytesOut };
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		try {
			while (true) {
				Client c = new Client(server.accept());
				clients.addElement(c);
				new Thread(c).start();
			}
		} catch (IOException e) {
			log("stopped");
		}
	}

	public void close() throws IOException {
		server.close();
		drop();
	}

	/** Closes every client socket, as a lost connection would. */
	public synchronized void drop() {
		for (int i = 0; i < clients.size(); i++) {
			((Client) clients.elementAt(i)).close();
		}
		clients.removeAllElements();
	}

	/** One line of the console: text for the call, or a command. */
	public synchronized void console(String line) {
		if (line.startsWith("/hangup")) {
			if (inCall != null) {
				inCall.send(233, new String[] { "reason", line.substring(7).trim() });
				log("call ended by the server");
				inCall = null;
			}
		} else if (line.equals("/drop")) {
			drop();
		} else if (inCall != null) {
			inCall.send(234, new String[] { "message", line + "\n" });
		} else {
			log("no call to send to");
		}
	}

	private synchronized void count(long in, long out) {
		bytesIn += in;
		bytesOut += out;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	static String md5Hex(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return hex.toString();
	}

	private static void log(String text) {
		System.out.println("[ump] " + text);
	}

	private synchronized void handle(Client c, UmpPacket p) throws Exception {
		DataBlock in = p.getPayload();
		switch (p.getMsgType()) {
		case 203: {
			String login = in.getValue("login");
			String password = (String) passwords.get(String.valueOf(login));
			if (password != null && md5Hex(password).equalsIgnoreCase(String.valueOf(in.getValue("password")))) {
				int id = nextSession++;
				int key = random.nextInt(1000000);
				sessions.put(String.valueOf(id), key + " " + login);
				c.login = login;
				c.send(200, new String[] { "id", String.valueOf(id), "key", String.valueOf(key) });
				log(login + " logged in, session " + id);
			} else {
				c.send(201, new String[] { "reason", "105", "description", "Invalid login" });
				log("login refused for " + login);
				c.close();
			}
			break;
		}
		case 210: {
			String session = (String) sessions.get(String.valueOf(in.getValue("id")));
			if (session != null && session.startsWith(in.getValue("key") + " ")) {
				c.login = session.substring(session.indexOf(' ') + 1);
				c.send(200, new String[] { "id", in.getValue("id"), "key", in.getValue("key") });
				log("session " + in.getValue("id") + " resumed");
			} else {
				c.send(212, new String[] { "reason", "123", "description", "Unknown session" });
			}
			break;
		}
		case 230: {
			String number = in.getValue("number");
			String target = "------".equals(number) ? in.getValue("option") : number;
			Object answer = numbers.get(String.valueOf(target));
			log("call to " + target + " (number " + number + ", option " + in.getValue("option") + ", mode " + in.getValue("mode") + ")");
			if (answer == null) {
				c.send(232, new String[] { "reason", "Unknown number" });
			} else if (answer.equals("refuse")) {
				c.send(236, new String[0]);
			} else {
				inCall = c;
				c.send(231, new String[0]);
				log("in call: type a line to send it");
			}
			break;
		}
		case 233:
			if (inCall == c) {
				inCall = null;
				c.send(233, new String[] { "reason", "hung up by " + c.login });
				log("call ended by the client");
			}
			break;
		case 202:
			log("client disconnected");
			c.close();
			break;
		case 400:
			c.send(400, new String[] { "credit", String.valueOf(credits.get(String.valueOf(c.login))) });
			break;
		default:
			log("ignored packet " + p.getMsgType());
		}
	}

	private final class Client implements Runnable {
		private final Socket socket;
		private final OutputStream out;
		private int sequence = 0;
		String login = null;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** A header frame: scrambled as the client's NetConnection.sendMessage does it. */
		synchronized void send(int type, String[] entries) {
			UmpPacket packet = new UmpPacket();
			DataBlock payload = new DataBlock();
			for (int i = 0; i + 1 < entries.length; i += 2) {
				payload.addEntry(entries[i], entries[i + 1]);
			}
			packet.setMsgType(type);
			packet.setSeq(sequence++);
			packet.setPayload(payload);
			byte[] header = MessageCodec.encodePacket(packet);
			byte[] framed = new byte[header.length + 1];
			System.arraycopy(header, 0, framed, 1, header.length);
			try {
				byte[] frame = ByteScrambler.getInstance().encode(framed, 1);
				out.write(frame);
				out.flush();
				count(0, frame.length);
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		private byte[] unscramble(byte[] suite, byte[] part) {
			return ByteScrambler.getInstance().decode(concat(suite, part));
		}

		private byte[] read(DataInputStream in, int length) throws IOException {
			byte[] bytes = new byte[length];
			in.readFully(bytes);
			count(length, 0);
			return bytes;
		}

		/** Each frame: suite size n, 3n suite bytes, then the scrambled length byte and body. */
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] suite = read(in, 1);
					suite = concat(suite, read(in, 3 * suite[0]));
					int length = unscramble(suite, read(in, 1))[0];
					if (length > 0) {
						String text = new String(unscramble(suite, read(in, length)), "UTF-8");
						synchronized (UmpServer.this) {
							heard.append(text);
						}
						System.out.print(text);
						System.out.flush();
						continue;
					}
					UmpPacket packet = MessageCodec.decodeHeader(unscramble(suite, read(in, 24)));
					if (packet.getSign() != SIGN) {
						log("bad packet signature");
						break;
					}
					packet.setPayload(MessageCodec.decode(unscramble(suite, read(in, packet.getDataLength()))));
					handle(this, packet);
				}
			} catch (Exception e) {
			}
			synchronized (UmpServer.this) {
				if (inCall == this) {
					inCall = null;
				}
			}
			close();
		}
	}

	/** Arguments: port (the client's default is 1027) and the accounts file. */
	public static void main(String[] args) throws Exception {
		UmpServer server = new UmpServer(Integer.parseInt(args[0]), args[1]);
		server.start();
		log("listening on 127.0.0.1:" + server.getPort());
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.equals("/quit");) {
			server.console(line);
		}
		server.close();
		System.exit(0);
	}
}
