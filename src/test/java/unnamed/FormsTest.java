/*
 * Drives the settings and message forms of the running MIDlet through Probe, pressing soft keys
 * and keys on the host's event thread, then checks what the record stores hold as a restart would
 * read it. Each test copies the settings table and the serialized messages before it starts and
 * writes both back after it ends, because every test shares the one MIDlet that TestHost starts.
 * The other tests call Settings, ConfigMap and MessageStore directly: typed and list values,
 * values that do not parse, line splitting and index bounds.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dspg.mobile.iaclient.TestHost;

/** Settings and Messages through their forms, and the storage rules they rest on. */
public class FormsTest {
	private AppDisplay display;
	/**
	 * A clone of the settings' internal table, taken so that puts made during the test do not
	 * reach this copy.
	 */
	private Hashtable savedSettings;
	/**
	 * The messages as bytes before the test, which restore loads and saves again.
	 */
	private byte[] savedMessages;

	@Before
	public void start() throws Exception {
		display = TestHost.start().getSession().getScreen();
		savedSettings = (Hashtable) settingsTable().clone();
		savedMessages = MessageRecordStore.getInstance().getMessages().toBytes();
	}

	@After
	public void restore() throws Exception {
		// Showing the main menu lets the next test's TestHost.start end its wait for that screen
		// at once.
		Probe.onUi(() -> display.getScreenManager().showScreen("FRM_MAIN_MENU"));
		// Clearing before putAll removes keys the test added, and saveSettings then writes the
		// restored table to the record store.
		settingsTable().clear();
		settingsTable().putAll(savedSettings);
		SettingsRecordStore.getInstance().saveSettings();
		MessageRecordStore.getInstance().getMessages().loadFrom(savedMessages, false);
		MessageRecordStore.getInstance().saveMessages();
	}

	private static Hashtable settingsTable() throws Exception {
		// Probe.field also searches superclasses, so this finds the private table wherever
		// Settings declares it.
		return (Hashtable) Probe.field(SettingsRecordStore.getInstance().getSettings(), "values");
	}

	private void open(String screen) throws Exception {
		Probe.onUi(() -> {
			// The main menu is shown first, so each open starts from the same screen whatever the
			// previous step left current.
			display.getScreenManager().showScreen("FRM_MAIN_MENU");
			display.getScreenManager().showScreen(screen);
		});
	}

	/** A soft key: "leftCommand" (Save, Menu, Yes) or "rightCommand" (Back, Cancel, No). */
	private static void softKey(PageCanvas page, String which) throws Exception {
		// The command is read from the page's private field and delivered as a soft key press
		// would be, on the event thread.
		Command command = (Command) Probe.field(page, which);
		Probe.onUi(() -> page.commandAction(command, page));
	}

	private static void keys(PageCanvas page, int... codes) throws Exception {
		// The codes go to dispatchKey in order within one UI action; below, -1 moves up, -2 down,
		// -4 to the next item and -5 selects.
		Probe.onUi(() -> Arrays.stream(codes).forEach(page::dispatchKey));
	}

	/** Moves the message list's selection to row message, then chooses menuRow of its Menu. */
	private void choose(int message, int menuRow) throws Exception {
		PageCanvas list = display.getMessagesForm();
		// Nine up presses (i from -9 to -1) reach the top from as far as nine rows down, then
		// message down presses follow; for message 2 that is nine ups and two downs.
		for (int i = -9; i < message; i++)
			keys(list, i < 0 ? -1 : -2); // to the top, then down
		softKey(list, "leftCommand");
		// For menuRow 2 the keys are -2, -2, -5.
		for (int i = 0; i <= menuRow; i++)
			keys(list, i < menuRow ? -2 : -5); // down, then select
	}

	private static byte[] record(String store) throws Exception {
		// A missing store makes openRecordStore throw, because create is false.
		RecordStore rs = RecordStore.openRecordStore(store, false);
		RecordEnumeration records = rs.enumerateRecords(null, null, false);
		// The forms keep a single record per store, so more or fewer records fail the test here.
		assertEquals(1, records.numRecords());
		byte[] bytes = rs.getRecord(records.nextRecordId());
		rs.closeRecordStore();
		return bytes;
	}

	private static List<String> contents(MessageStore store) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < store.size(); i++)
			list.add(store.get(i));
		return list;
	}

	/** What a restart reads back from the record store. */
	private static void assertStored(String login, int incomingColour) throws Exception {
		// A fresh Settings loaded from the stored bytes, with no tie to the in-memory instance,
		// shows what was written.
		Settings stored = new Settings();
		assertTrue(stored.loadFrom(record("IACLIENT_Settings"), true));
		assertEquals(login, stored.getString("login"));
		assertEquals(incomingColour, stored.getInt("incomingColour"));
	}

	@Test
	public void settingsFormShowsTheStoredValuesSaveStoresTheChangesBackDropsThem() throws Exception {
		// Saved before the form opens, so the form shows login anna and colour index 1.
		SettingsRecordStore.getInstance().getSettings().putString("login", "anna");
		SettingsRecordStore.getInstance().getSettings().putInt("incomingColour", 1);
		SettingsRecordStore.getInstance().saveSettings();
		SettingsForm form = display.getSettingsForm();
		SuggestTextField login = (SuggestTextField) Probe.field(form, "loginField");
		ScrollableListPanel incoming = (ScrollableListPanel) Probe.field(form, "incomingColourChoice");
		// The same edits run twice: b and 2 turn anna into annab2, and down moves the colour from
		// index 1 to 2.
		Runnable change = () -> {
			form.dispatchKey('b'); // on the login field, selected on opening
			form.dispatchKey('2');
			form.selectItem(incoming);
			form.dispatchKey(-2); // the next colour
		};
		open("FRM_SETTINGS");
		assertEquals("anna", login.getInputText());
		assertEquals(1, incoming.getIndex());
		Probe.onUi(change);
		softKey(form, "leftCommand");
		assertSame(display.getMainMenu(), TestHost.current());
		// Save went back to the main menu and wrote both changes.
		assertStored("annab2", 2);
		open("FRM_SETTINGS");
		Probe.onUi(change);
		softKey(form, "rightCommand");
		assertSame(display.getMainMenu(), TestHost.current());
		// Back also returned to the main menu without writing: the second edits would have made
		// the login annab2b2.
		assertStored("annab2", 2);
		// The in-memory settings still hold annab2 too.
		assertEquals("annab2", SettingsRecordStore.getInstance().getSettings().getString("login"));
	}

	@Test
	public void advancedSettingsOfferTheCarrierChoiceAndSaveStoresIt() throws Exception {
		SettingsForm form = display.getSettingsForm();
		CheckBoxItem advanced = (CheckBoxItem) Probe.field(form, "advancedToggle");
		// Selecting the checkbox and pressing select flips it; the same action runs again at the
		// end to switch it back.
		Runnable toggle = () -> {
			form.selectItem(advanced);
			form.dispatchKey(-5);
		};
		open("FRM_SETTINGS");
		Probe.onUi(toggle);
		keys(form, -4, -2); // to the next item, the carrier choice, and its next entry
		softKey(form, "leftCommand");
		Settings stored = new Settings();
		assertTrue(stored.loadFrom(record("IACLIENT_Settings"), true));
		assertTrue(stored.getBoolean("advanced_settings"));
		// The carrier is index 1, the entry after the one the form opened on.
		assertEquals(1, stored.getInt("carrier"));
		open("FRM_SETTINGS"); // off again, so that no connection gets the APN suffix
		Probe.onUi(toggle);
		softKey(form, "leftCommand");
	}

	@Test
	public void messagesAreAddedModifiedDeletedOnYesKeptOnNoAndAnEmptyTextIsRefused() throws Exception {
		// the record an earlier run left, read by the list on opening
		RecordStore.deleteRecordStore("IACLIENT_Messages");
		RecordStore rs = RecordStore.openRecordStore("IACLIENT_Messages", true);
		// Entries are MSG lines with a running index, the form the list reads on opening.
		byte[] record = "MSG0=alpha\nMSG1=beta\nMSG2=gamma\n".getBytes();
		rs.addRecord(record, 0, record.length);
		rs.closeRecordStore();
		MessageListScreen list = display.getMessagesForm();
		ComposePresenter editor = display.getEditMessageForm();
		DeleteConfirmScreen confirm = display.getConfirmForm();
		open("FRM_MESSAGES");
		// The list's model lines, reached by reflection, hold the three texts in their record
		// order.
		assertEquals(asList("alpha", "beta", "gamma"), Probe.field(Probe.field(list.getMessageList(), "model"), "lines"));
		choose(0, 0); // New message
		assertSame(editor, TestHost.current());
		// chars() gives the character codes, which dispatchKey takes as typed keys.
		keys(editor, "delta".chars().toArray());
		softKey(editor, "leftCommand");
		choose(1, 1); // Modify "beta"
		// Modify opens the editor holding beta; typing 2 then makes beta2.
		assertEquals("beta", ComposePresenter.getTextBox(editor).getInputText());
		keys(editor, '2');
		softKey(editor, "leftCommand");
		assertSame(list, TestHost.current());
		choose(2, 2); // Delete "gamma", No
		assertSame(confirm, TestHost.current());
		assertTrue(((String) Probe.field(Probe.field(confirm, "textBox"), "label")).contains("delete message gamma"));
		// No leaves gamma in place and returns to the list.
		softKey(confirm, "rightCommand");
		choose(0, 2); // Delete "alpha", Yes
		softKey(confirm, "leftCommand");
		assertSame(list, TestHost.current());
		// Traced: alpha deleted, beta changed to beta2, gamma kept, delta appended at the end.
		List<String> expected = asList("beta2", "gamma", "delta");
		MessageStore stored = new MessageStore();
		// The record itself is read back, so the check covers what was saved, not the screen.
		stored.loadFrom(record("IACLIENT_Messages"), false);
		assertEquals(expected, contents(stored));
		choose(0, 0); // New message, saved empty
		softKey(editor, "leftCommand");
		// An empty text is refused with the information screen and its status text.
		assertSame(display.getConnectionForm(), TestHost.current());
		assertEquals("The message is empty", Probe.status(display));
		stored.loadFrom(record("IACLIENT_Messages"), false);
		// The refused save leaves the record as it was.
		assertEquals(expected, contents(stored));
		// a tap on the place of the logo, which this Information screen does not show, then Back
		InfoScreen info = display.getConnectionForm();
		ImagePanel logo = InfoScreen.getLogo(info);
		Probe.onUi(() -> {
			// Press and release one pixel inside the logo's bounds make a tap there.
			info.pointerPressed(logo.getX() + 1, logo.getY() + 1);
			info.pointerReleased(logo.getX() + 1, logo.getY() + 1);
		});
		softKey(info, "rightCommand");
		// Back returns to the editor that opened the information screen.
		assertSame(editor, TestHost.current());
	}

	@Test
	public void settingsWriteTypedValuesAndListsAndSkipWhatDoesNotParse() throws Exception {
		Settings settings = new Settings();
		settings.putInt("port", -1027);
		// The address holds both '=' and ':', and survives because a line splits at its first
		// separator only.
		settings.putString("address", "host=a:b");
		settings.putBoolean("useSound", true);
		settings.putString("callNumber", "");
		// loading always adds to what is there; the type code after the last '#' is read in any case
		assertTrue(settings.loadFrom("ids#AI=5|x|-7\nwords#as=a||b\ncolour#CL=255|0|128\na#b#i=3\nplain=text\n".getBytes(), false));
		Settings copy = new Settings();
		// copy starts empty, so it holds only what toBytes wrote.
		assertTrue(copy.loadFrom(settings.toBytes(), true));
		assertEquals(-1027, copy.getInt("port"));
		assertEquals("host=a:b", copy.getString("address"));
		assertTrue(copy.getBoolean("useSound"));
		assertFalse(copy.containsKey("callNumber")); // empty values are not written
		assertEquals(3, copy.getInt("a#b"));
		assertEquals("text", copy.getString("plain"));
		ConfigMap lines = new ConfigMap();
		// ConfigMap reads the raw name=value lines, exposing the type suffixes as written.
		lines.load(new ByteArrayInputStream(copy.toBytes()));
		assertEquals("5|-7", lines.getString("ids#AI")); // "x" is dropped
		assertEquals("a||b", lines.getString("words#AS"));
		assertEquals("255|0|128", lines.getString("colour#CL"));
		// a value that does not parse leaves the older one; a colour of two numbers fails the load
		assertTrue(copy.loadFrom("port#I=12ab\n".getBytes(), true));
		assertEquals(-1027, copy.getInt("port"));
		// A colour needs three numbers, so two make loadFrom return false, as null input does.
		assertFalse(copy.loadFrom("colour#CL=1|2\n".getBytes(), true));
		assertFalse(copy.loadFrom(null, true));
	}

	@Test
	public void configLinesSplitAtTheFirstSeparatorAndNeedAName() {
		ConfigMap map = new ConfigMap();
		// a=b:c splits at '=', d:e=f at ':'; lines with no separator or an empty name are skipped,
		// and a last line without a newline still counts.
		map.load(new ByteArrayInputStream("a=b:c\nd:e=f\nno separator\n=nameless\n:nameless\nlast=unterminated".getBytes()));
		Hashtable<String, String> expected = new Hashtable<>();
		expected.put("a", "b:c");
		expected.put("d", "e=f");
		expected.put("last", "unterminated");
		assertEquals(expected, map);
	}

	@Test
	public void messageStoreKeepsOrderAcrossSavesAndIgnoresIndicesOutOfRange() {
		MessageStore store = new MessageStore();
		for (String text : new String[] { "one", "two", "x=y:z", "four", null })
			store.add(text);
		// remove(1) drops two; indices 9, -1 and 3 lie outside the remaining entries, so those
		// calls change nothing, and set(2) turns four into three.
		store.remove(1);
		store.remove(9);
		store.set(-1, "bad");
		store.set(3, "bad");
		store.set(2, "three");
		assertNull(store.get(3));
		assertNull(store.get(-1));
		MessageStore copy = new MessageStore();
		copy.add("stale");
		// Loading with true drops the stale entry first, and the entry holding '=' and ':' comes
		// back whole.
		assertTrue(copy.loadFrom(store.toBytes(), true));
		assertEquals(asList("one", "x=y:z", "three"), contents(copy));
	}
}
