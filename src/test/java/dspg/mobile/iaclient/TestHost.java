package dspg.mobile.iaclient;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.SessionHolder;

/**
 * Starts the MIDlet once per test run the way the host does, in MicroEmulator's headless mode with
 * record stores in memory, and hands the tests what the MIDlet built.
 */
public final class TestHost {
	private static IAClient midlet;

	public static synchronized SessionHolder start() throws Exception {
		// Only the first call starts the emulator; later calls reuse the same MIDlet, so its state
		// carries over between tests.
		if (midlet == null) {
			System.setProperty("java.awt.headless", "true");
			String jad = new File(TestHost.class.getResource("/iaclient.jad").toURI()).getPath();
			Headless.main(new String[] { "--usesystemclassloader", IAClient.class.getName(), "--propertiesjad", jad });
			midlet = (IAClient) MIDletBridge.getCurrentMIDlet();
		}
		SessionHolder holder = IAClient.getController(midlet);
		// Polls up to 200 × 50 ms, about 10 s, then returns even if still not ready.
		for (int i = 0; i < 200 && !(current() instanceof unnamed.MainMenuScreen && holder.getSession() != null); i++) {
			Thread.sleep(50);
		}
		return holder;
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}
}
