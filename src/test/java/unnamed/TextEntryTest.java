package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dspg.mobile.iaclient.TestHost;

/** The T9 toolbar, the on-screen keyboard and the suggestions, typing into the message editor. */
public class TextEntryTest {
	private AppDisplay display;
	private PageCanvas page;
	private SuggestTextField field;
	private BoardScreen board;

	@Before
	public void start() throws Exception {
		display = TestHost.start().getSession().getScreen();
	}

	@After
	public void backToTheMainMenu() throws Exception {
		Probe.onUi(() -> {
			// Back to the lower-case layout, so the next test taps the same keys.
			MainScreen.getInstance().getKeyboard().handleCommand("CMD=LOWER_CASE:az");
			display.getScreenManager().showScreen("FRM_MAIN_MENU");
		});
	}

	private void openTheMessageEditor() throws Exception {
		board = MainScreen.getInstance().getKeyboard();
		// let a slide of the keyboard started by an earlier screen end first
		for (int y = -1; y != board.getY(); Thread.sleep(100)) {
			y = board.getY();
		}
		Probe.onUi(() -> {
			// startAdd comes before showing, so the editor opens empty for a new message.
			display.getEditMessageForm().startAdd();
			display.getScreenManager().showScreen("FRM_ADD_EDIT_MESSAGE");
		});
		page = MainScreen.getInstance().getView();
		field = ComposePresenter.getTextBox(display.getEditMessageForm());
		// the selected text field slides the keyboard fully onto the screen
		assertTrue(Probe.await(() -> board.getY() == page.getHeight() - board.getHeight()));
	}

	/** Finger taps, through the page's pointer handling, on the keys at {row, column} pairs. */
	private void typed(String expected, int... keys) throws Exception {
		// Ten columns by five rows, 6 pixels of border and 1-pixel lines. For example, with a
		// width of 206, w is 20, and column 2 is tapped at x = left + 2 + 42 + 10.
		int w = (board.getWidth() - 6) / 10, h = (board.getHeight() - 6) / 5;
		for (int i = 0; i < keys.length; i += 2) {
			int x = board.getX() + 2 + keys[i + 1] * (w + 1) + w / 2, y = board.getY() + 3 + keys[i] * (h + 1) + h / 2;
			Probe.onUi(() -> {
				page.pointerPressed(x, y);
				page.pointerReleased(x, y);
			});
		}
		// Taps can commit text in later events, so this waits rather than reading at once.
		assertTrue(expected, Probe.await(() -> field.getInputText().equals(expected)));
	}

	@Test
	public void repeatedKeypadKeysCycleAndWrapAndAreCommittedByTheNextKeyOrThePause() throws Exception {
		openTheMessageEditor();
		T9Input t9 = MainScreen.getInstance().getToolbar();
		// a b c A B C 2 a, then space, backspace and a key that is not on the keypad, each committing
		// the one before: the last commits at once, whatever the pause timer has done by then
		Probe.onUi(() -> "222222220#x".chars().forEach(t9::typeKey));
		assertEquals("ax", field.getInputText());
		Probe.onUi(() -> "7777".chars().forEach(t9::typeKey)); // p q r s, committed by the pause
		assertTrue(Probe.await(() -> field.getInputText().equals("axs")));
	}

	@Test
	public void theOnScreenKeyboardTypesSwitchesLayoutsAndDeletes() throws Exception {
		openTheMessageEditor();
		typed("a", 2, 0);
		// Row 4, column 1 is the AZ key.
		typed("aA", 4, 1, 2, 0); // AZ, then the same key
		typed("a", 2, 9); // Bck
		typed("a!", 4, 0, 1, 0); // symbols
		typed("a!x", 4, 2, 3, 1); // az
	}

	@Test
	public void aWordTypedBeforeIsOfferedForItsPrefixAndSelectCompletesIt() throws Exception {
		openTheMessageEditor();
		Probe.onUi(() -> "weather we".chars().forEach(page::dispatchKey));
		Object popup = Probe.field(field, "suggestions");
		assertTrue(Probe.await(() -> ((TextBuffer) Probe.field(popup, "model")).getLines().equals(Arrays.asList("weather"))));
		Probe.onUi(() -> page.dispatchKey(-5));
		// Select replaces the prefix "we" with the whole word and adds a space.
		assertEquals("weather weather ", field.getInputText());
	}

	@Test
	public void aTapAboveTheKeyboardLeavesALaterDragInTheTextAloneAndTheClearKeyDeletes() throws Exception {
		openTheMessageEditor();
		int top = board.getY(), x = page.getWidth() / 2;
		Probe.onUi(() -> {
			// Two pixels above the keyboard's top.
			page.pointerPressed(x, top - 2); // on the bar above the keyboard, not dragged
			page.pointerReleased(x, top - 2);
			page.pointerPressed(x, top / 2); // in the text, dragged down
			page.pointerDragged(x, top + 10);
		});
		// The drag that began in the text must not move the keyboard.
		assertEquals(top, board.getY());
		Probe.onUi(() -> {
			page.pointerReleased(x, top + 10);
			"xq".chars().forEach(page::dispatchKey);
			// -8 is the clear key. It deletes the q.
			page.dispatchKey(-8);
		});
		assertEquals("x", field.getInputText());
	}

	@Test
	public void rightToLeftReadingDrawsTheCaretAfterTheCharacterBeforeIt() throws Exception {
		openTheMessageEditor();
		// A shared setting, reset in finally so the later tests read left to right.
		Settings.getInstance().putBoolean("READ_RIGHT_TO_LEFT", true);
		try {
			Probe.onUi(() -> {
				"ab".chars().forEach(page::dispatchKey);
				page.dispatchKey(-3); // left, between a and b
				field.paint(Image.createImage(page.getWidth(), page.getHeight()).getGraphics());
			});
			int textRight = (Integer) Probe.field(field, "textRight");
			// Right to left, the caret sits one 'a' width left of the text's right edge.
			assertEquals(textRight - Font.getDefaultFont().charWidth('a'), Probe.field(field, "caretX"));
		} finally {
			Settings.getInstance().putBoolean("READ_RIGHT_TO_LEFT", false);
		}
	}

	@Test
	public void textEditorWidgetTakesArabicLetters() throws Exception {
		TextEditor editor = new TextEditor();
		editor.setSize(100, 100);
		editor.onKeyPressed('\u0628');
		assertEquals("\u0628", Probe.field(editor, "inputText"));
	}

	@Test
	public void parseCommandSplitsCommandEntriesAndLeavesCharactersAlone() {
		assertArrayEquals(new String[] { "CMD", "BACKSPACE", "Bck" }, BoardScreen.parseCommand("CMD=BACKSPACE:Bck"));
		// An entry without a name, or a single character, gives null.
		assertNull(BoardScreen.parseCommand("="));
		assertNull(BoardScreen.parseCommand("a"));
	}

	@Test
	public void gridSelectorMapsTouchesPastTheSeparatorsAndFiresOnlyOnAReleaseOnThePressedKey() throws Exception {
		BoardScreen keys = new BoardScreen();
		keys.setSize(206, 106); // cells of 20 by 20 with 1-pixel lines between them
		Vector<Object> fired = new Vector<>();
		keys.addListener(m -> fired.addElement(m.getItems().elementAt(0)));
		Graphics g = Image.createImage(206, 106).getGraphics();
		int[][] touches = { { 202, 103, 202, 103 }, // last column and row: "?"
				{ 43, 43, 65, 43 }, // slid off "e" to the next key: nothing
				{ 1, 50, 43, 43 }, // a press on the border drops that "e": the release fires nothing
				{ 43, 43, 43, 43 } }; // "e"
		for (int[] t : touches) {
			keys.onPointerPressed(t[0], t[1]);
			keys.onPointerReleased(t[2], t[3]);
			keys.paint(g);
		}
		keys.onPointerReleased(43, 43); // a second release of "e"
		keys.paint(g);
		assertEquals(Arrays.asList("?", "e"), fired);
	}

	private static TextBuffer typedInto(TextBuffer editor, String keys) {
		// '\b' in keys acts as a backspace.
		keys.chars().forEach(c -> editor.insert(String.valueOf((char) c), 0));
		return editor;
	}

	/**
	 * A wrap that never ends then fails the test instead of hanging.
	 */
	@Test(timeout = 10000)
	public void textEditorRewrapsLinesOnInsertAndBackspace() throws Exception {
		TextBuffer editor = new TextBuffer();
		// This width makes "hello world" break after the space.
		editor.setWidth(Font.getDefaultFont().stringWidth("hello w"), 0);
		assertEquals(Arrays.asList("hello ", "world"), typedInto(editor, "hello world").getLines());
		// Four backspaces leave "hello w", which fits on one line.
		assertEquals(Arrays.asList("hello w"), typedInto(editor, "\b\b\b\b").getLines());
		typedInto(editor, "orld");
		// Six moves left from the end of "hello world" put the caret after "hello".
		for (int i = 0; i < 6; i++) {
			editor.moveLeft();
		}
		assertEquals(Arrays.asList("helloo ", "world"), typedInto(editor, "o").getLines()); // at the caret
		typedInto(editor, "\b");
		assertEquals("hello| world", editor.getTextBefore() + "|" + editor.textAfter);
		TextBuffer lines = new TextBuffer();
		lines.setWidth(200, 0);
		// A newline stays at the end of its own line.
		assertEquals(Arrays.asList("ab\n", "cd"), typedInto(lines, "ab\ncd").getLines());
		// Three backspaces remove d, c and the newline.
		assertEquals(Arrays.asList("ab"), typedInto(lines, "\b\b\b").getLines());
		assertEquals("ab", lines.getTextBefore());
		typedInto(lines, "\n");
		lines.moveLeft();
		lines.moveLeft();
		// Two moves left from the end of "ab\n" put the caret before b. Moving down then reaches
		// the empty line after the newline.
		assertTrue(lines.moveDown()); // onto the empty last line
		assertEquals("ab\n", lines.getTextBefore());
		// before any width is set each character takes a line of its own
		assertEquals(Arrays.asList("a", "b"), typedInto(new TextBuffer(), "ab").getLines());
		TextBuffer list = new TextBuffer();
		list.append("ab", 0);
		// A backspace after append removes the last character.
		assertEquals(Arrays.asList("a"), typedInto(list, "\b").getLines());
	}
}
