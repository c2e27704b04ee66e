package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/** Reads what a screen shows and waits for the program's threads, for the tests. */
final class Probe {
	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only the class's own fields, hence the walk up. The first match
		// from the runtime class wins.
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The text of the status screen (InfoScreen). */
	static String status(AppDisplay display) throws Exception {
		return (String) field(field(display.getConnectionForm(), "infoBox"), "label");
	}

	/**
	 * Runs an action of the user's on the host's event thread, as a key or a tap would be, then
	 * waits for the events it queued there: setCurrent shows the next screen only in one of them.
	 */
	static void onUi(final Runnable action) throws Exception {
		// An array, so the lambda can set it.
		final Object[] done = { null };
		final Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.callSerially(() -> {
			action.run();
			display.callSerially(() -> done[0] = action);
		});
		await(() -> done[0] != null);
	}

	static boolean await(Callable<Boolean> condition) throws Exception {
		// Polls 100 times at 50 ms, about 5 s, and then makes one last check. It returns false
		// rather than throwing.
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return condition.call();
	}
}
