package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import dspg.mobile.iaclient.TestHost;
import ump.UmpServer;

/** Job 13: the credit request (the other calls are driven by CallTest), and the frames PacketReader refuses. */
public class ProtocolTest {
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
				if (m instanceof Response && m.getType() == type && (item == null || item.equals(m.getItems().elementAt(0)))) {
					responses.removeElementAt(i);
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void requestCreditComesBackAsResponse17WithTheAccountsCredit() throws Exception {
		UmpServer server = new UmpServer(0, "stubs/accounts.txt");
		server.start();
		ConnectionManager manager = manager();
		assertEquals(0, manager.connect("127.0.0.1", server.getPort(), false, "alice", "secret"));
		assertTrue(got(0, null));
		manager.requestCredit();
		assertTrue(got(17, new Integer(20)));
		manager.disconnect();
		server.close();
	}

	/** Sends one frame to the client and tells whether the client then closed the socket itself. */
	private boolean clientDrops(byte[] frame) throws Exception {
		ServerSocket listener = new ServerSocket(0);
		ConnectionManager manager = manager();
		manager.connect("127.0.0.1", listener.getLocalPort(), false, "alice", "secret");
		Socket socket = listener.accept();
		listener.close();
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
		assertTrue(clientDrops(new byte[] { -1 }));
		UmpPacket packet = new UmpPacket();
		packet.setMsgType(200);
		packet.setSign(1);
		byte[] header = MessageCodec.encodeHeader(packet);
		byte[] framed = new byte[header.length + 1];
		System.arraycopy(header, 0, framed, 1, header.length);
		assertTrue(clientDrops(ByteScrambler.getInstance().encode(framed, 1)));
	}
}
