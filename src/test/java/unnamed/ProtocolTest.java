package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import dspg.mobile.iaclient.TestHost;
import ump.UmpServer;

/** The credit request (the other calls are driven by CallTest), and the frames PacketReader takes or refuses. */
public class ProtocolTest {
	/**
	 * Filled from the client's listener thread. got removes each match, so one response cannot
	 * satisfy two waits.
	 */
	private final Vector responses = new Vector();

	private ConnectionManager manager() throws Exception {
		TestHost.start();
		ConnectionManager manager = new ConnectionManager();
		manager.addListener(message -> responses.addElement(message));
		return manager;
	}

	private boolean got(final int type, final Object item) throws Exception {
		return Probe.await(() -> {
			for (int i = 0; i < responses.size(); i++) {
				Message m = (Message) responses.elementAt(i);
				// A Vector item is compared with all the items, any other item with the first one,
				// and null matches any response of that type.
				if (m instanceof Response && m.getType() == type && (item == null || item.equals(item instanceof Vector ? m.getItems() : m.getItems().elementAt(0)))) {
					responses.removeElementAt(i);
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void requestCreditComesBackAsResponse17WithTheAccountsCredit() throws Exception {
		// Port 0 lets the system choose a free port.
		UmpServer server = new UmpServer(0, "stubs/accounts.txt");
		server.start();
		ConnectionManager manager = manager();
		assertEquals(0, manager.connect("127.0.0.1", server.getPort(), false, "alice", "secret"));
		assertTrue(got(0, null));
		manager.requestCredit();
		// 20 must equal alice's credit in stubs/accounts.txt.
		assertTrue(got(17, new Integer(20)));
		manager.disconnect();
		server.close();
	}

	/** Connects the client to a socket of the test's own, which stands for the server. */
	private Socket accept(ConnectionManager manager) throws Exception {
		// A single accept only, so the listener is closed once the client is in.
		ServerSocket listener = new ServerSocket(0);
		manager.connect("127.0.0.1", listener.getLocalPort(), false, "alice", "secret");
		Socket socket = listener.accept();
		listener.close();
		return socket;
	}

	/** A frame as the server sends it: the length byte (0 before a packet header) and the body, scrambled. */
	private static byte[] frame(int length, byte[] body) {
		byte[] framed = new byte[body.length + 1];
		framed[0] = (byte) length;
		System.arraycopy(body, 0, framed, 1, body.length);
		return ByteScrambler.getInstance().encode(framed, 1);
	}

	private static byte[] packet(int type, String... entries) {
		UmpPacket packet = new UmpPacket();
		DataBlock payload = new DataBlock();
		for (int i = 0; i < entries.length; i += 2) {
			payload.addEntry(entries[i], entries[i + 1]);
		}
		packet.setMsgType(type);
		packet.setPayload(payload);
		// A length byte of 0 marks the frame as a packet header.
		return frame(0, MessageCodec.encodePacket(packet));
	}

	/** Writes a frame in two TCP segments, the first ending at the given byte, as a slow link delivers it. */
	private static void split(OutputStream out, byte[] frame, int at) throws Exception {
		out.write(frame, 0, at);
		out.flush();
		Thread.sleep(300);
		out.write(frame, at, frame.length - at);
		out.flush();
	}

	@Test
	public void framesSplitAcrossSegmentsAndTextBeyondAsciiComeBackWhole() throws Exception {
		Hashtable settings = (Hashtable) Probe.field(Settings.getInstance(), "values");
		ConnectionManager manager = manager();
		Socket socket = accept(manager);
		try {
			OutputStream out = socket.getOutputStream();
			// Splitting after byte 12 and again 3 bytes before the end checks that a partial frame
			// is held until the rest arrives.
			split(out, packet(234, "message", "hello"), 12);
			assertTrue(got(13, "hello"));
			byte[] again = packet(234, "message", "again");
			split(out, again, again.length - 3);
			assertTrue(got(13, "again"));
			Settings.getInstance().putString("ENCODING", "UTF-8");
			byte[] text = "\u00e9t\u00e9s".getBytes("UTF-8");
			// A frame with a nonzero length byte carries raw text, decoded here as UTF-8.
			split(out, frame(text.length, text), 7);
			assertTrue(got(13, "\u00e9t\u00e9s"));
			// right to left, the strings come as UTF-8, and an item after a non-ASCII one is kept
			Settings.getInstance().putBoolean("READ_RIGHT_TO_LEFT", true);
			String user = "\u05d3\u05e0\u05d4";
			// Each UTF-8 byte is sent as one ISO-8859-1 character, so the client must rebuild the
			// Hebrew text from those bytes.
			out.write(packet(235, "user", new String(user.getBytes("UTF-8"), "ISO-8859-1"), "mode", "1"));
			Vector items = new Vector();
			items.addElement(user);
			items.addElement("1");
			assertTrue(got(14, items));
		} finally {
			// The settings singleton outlives this test, so both keys are removed.
			settings.remove("ENCODING");
			settings.remove("READ_RIGHT_TO_LEFT");
			manager.disconnect();
			socket.close();
		}
	}

	/** Sends one frame to the client and tells whether the client then closed the socket itself. */
	private boolean clientDrops(byte[] frame) throws Exception {
		ConnectionManager manager = manager();
		Socket socket = accept(manager);
		// The 5 s timeout makes a client that never closes end the read loop with an exception
		// instead of hanging.
		socket.setSoTimeout(5000);
		OutputStream out = socket.getOutputStream();
		out.write(frame);
		out.flush();
		InputStream in = socket.getInputStream();
		while (in.read() >= 0) {
		}
		socket.close();
		return got(5, null);
	}

	@Test
	public void aWrongSuiteSizeOrSignatureDropsTheConnection() throws Exception {
		// A single byte of -1 gives a negative suite size.
		assertTrue(clientDrops(new byte[] { -1 }));
		UmpPacket packet = new UmpPacket();
		packet.setMsgType(200);
		// Any signature but the one expected must drop the connection.
		packet.setSign(1);
		assertTrue(clientDrops(frame(0, MessageCodec.encodePacket(packet))));
	}
}
