package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dspg.mobile.iaclient.TestHost;
import ump.UmpServer;

/** Logging in, the call, the conversation, a lost connection and Statistics: the main menu's Call against the server stand-in on 127.0.0.1. */
public class CallTest {
	private UmpServer server;
	private MainMenuScreen menu;
	private AppDisplay display;

	@Before
	public void startServerAndApp() throws Exception {
		menu = TestHost.start().getSession();
		display = menu.getScreen();
		server = new UmpServer(0, "stubs/accounts.txt");
		server.start();
	}

	@After
	public void stop() throws Exception {
		menu.getConnection().disconnect();
		server.close();
	}

	/** Stores the settings as the settings form does, then shows them in the form. */
	private void settings(String login, String password, String number, int callType, int port) throws Exception {
		Probe.onUi(() -> display.getScreenManager().showScreen("FRM_SETTINGS"));
		Settings values = SettingsRecordStore.getInstance().getSettings();
		values.putString("login", login);
		values.putString("password", password);
		values.putString("address", "127.0.0.1");
		values.putInt("port", port);
		values.putString("callNumber", number);
		values.putInt("CallingMode", callType);
		SettingsRecordStore.getInstance().saveSettings();
		Probe.onUi(() -> {
			display.getScreenManager().showScreen("FRM_SETTINGS");
			display.getScreenManager().showScreen("FRM_MAIN_MENU");
		});
	}

	private void call() throws Exception {
		Probe.onUi(() -> {
			menu.getDialogMenu().resetSelection(0);
			MainMenuScreen.completeProgramFlow(menu);
		});
	}

	private boolean statusIs(final String text) throws Exception {
		return Probe.await(() -> text.equals(Probe.status(display)));
	}

	private boolean inConversation() throws Exception {
		return Probe.await(() -> TestHost.current() == display.getConversationForm() && menu.getConnection().isInCall());
	}

	@Test
	public void callLogsInPlacesTheCallAndCarriesTheConversationBothWays() throws Exception {
		settings("demo", "demo1234", "1000", 1, server.getPort());
		// Adding 0 reads a counter without changing it. The totals live in the MIDlet all tests
		// share, so this test compares differences against these baselines.
		long received = MainMenuScreen.addBytesReceived(menu, 0);
		long sent = MainMenuScreen.addBytesSent(menu, 0);
		call();
		assertTrue(inConversation());
		server.console("hello phone");
		Object field = Probe.field(display.getConversationForm(), "view");
		assertTrue(Probe.await(() -> ((SuggestTextField) field).getInputText().contains("hello phone")));
		// a key typed in the conversation goes to the server as raw text, a non-ASCII one whole
		Probe.onUi(() -> {
			display.getConversationForm().dispatchKey('h');
			display.getConversationForm().dispatchKey('i');
			display.getConversationForm().dispatchKey('\u00e9');
		});
		assertTrue(Probe.await(() -> server.heard().equals("hi\u00e9")));
		// Statistics counts what crossed the socket
		assertTrue(Probe.await(() -> MainMenuScreen.addBytesSent(menu, 0) - sent == server.bytes()[0]));
		assertEquals(server.bytes()[1], MainMenuScreen.addBytesReceived(menu, 0) - received);
		// Hang up with the conversation's soft key: the call-end packet, answered by the server's 233
		ConversationScreen conversation = display.getConversationForm();
		Command hangUp = (Command) Probe.field(conversation, "rightCommand");
		Probe.onUi(() -> conversation.commandAction(hangUp, conversation));
		assertTrue(statusIs("Call disconnected (hung up by demo)"));
		assertFalse(menu.getConnection().isInCall());
		// Statistics, the fifth entry of the main menu, shows the totals in KB cut to tenths
		Command open = (Command) Probe.field(menu, "leftCommand");
		Probe.onUi(() -> {
			display.getScreenManager().showScreen("FRM_MAIN_MENU");
			menu.commandAction(open, menu);
			for (int key : new int[] { -2, -2, -2, -2, -5 })
				menu.dispatchKey(key);
		});
		String statistics = Probe.status(display);
		assertKilobytes(statistics, "Received:", MainMenuScreen.addBytesReceived(menu, 0));
		assertKilobytes(statistics, "Sent :", MainMenuScreen.addBytesSent(menu, 0));
	}

	private static void assertKilobytes(String text, String label, long bytes) {
		// Takes the first word after the label. The bounds demand truncation to tenths: 12660
		// bytes is 12.363 KB, so 12.3 passes while a rounded 12.4 fails.
		double shown = Double.parseDouble(text.substring(text.indexOf(label) + label.length()).trim().split(" ")[0]);
		assertTrue(text, shown <= bytes / 1024.0 && shown > bytes / 1024.0 - 0.1);
	}

	@Test
	public void failuresAreShownWithTheirReason() throws Exception {
		settings("demo", "wrong", "1000", 1, server.getPort());
		call();
		assertTrue(statusIs("Connection failed (Invalid login)"));
		// the server ends the refused connection, so that the next Call logs in again
		NetConnection refused = menu.getConnection().getConnection();
		assertTrue(Probe.await(() -> !refused.isConnected()));
		settings("demo", "demo1234", "9999", 1, server.getPort());
		call();
		assertTrue(statusIs("Call failed (Unknown number)"));
		settings("demo", "demo1234", "3000", 0, server.getPort());
		call();
		assertTrue(statusIs("User rejected the call"));
		// Binding port 0 and closing the socket gives a port that was free a moment ago and now
		// has no listener, so connecting there fails.
		ServerSocket free = new ServerSocket(0);
		int closed = free.getLocalPort();
		free.close();
		settings("demo", "demo1234", "1000", 1, closed);
		call();
		assertTrue(statusIs("Connection failed ()"));
	}

	@Test
	public void aDroppedConnectionIsResumedAndALostServerReported() throws Exception {
		settings("alice", "secret", "1000", 1, server.getPort());
		call();
		assertTrue(inConversation());
		server.drop();
		// the client resumes its session with 210 and places the call again
		assertTrue(Probe.await(() -> !menu.getConnection().isInCall()));
		assertTrue(inConversation());
		server.close();
		// With the server closed, resuming cannot succeed, and the status reports the error.
		assertTrue(statusIs("Connection error"));
	}
}
