/*
 * A chat screen with a single full-size text field that shows incoming and outgoing text in two
 * styles; its menu and soft keys change with whether the connection is in a call. Each show
 * reloads the styles from the settings form, rebuilds the menu, shows the caret only during a call
 * and pastes any message picked on the messages form. Package-level static accessors let the
 * listener classes read and set the pending-action flag and switch the screen mode.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

public final class ConversationScreen extends ScreenView implements CommandListener {
    private SuggestTextField view = new SuggestTextField();
    /**
     * Zero until the first show during a call; it is never reset here.
     */
    private long callStartTime = 0L;
    private boolean pendingAction = false;

	public ConversationScreen(AppDisplay display) {
		super(display);

		setControlsEnabled(true);

		// Placeholder commands; rebuildMenu below replaces them with ones that match the
		// connection state.
		setCommands(LocalStrings.getInstance().get("UNI00009", "Menu"), "");

		showTitleBar(true);
		setTitle("");

		rebuildMenu();

		getDialogMenu().addListener(new NavigationListener(this));
		addListener(new ConversationSoftKeyListener(this));

		this.view.disableSuggestions(false);
		this.view.setSize(getWidth(), getHeight());
		this.view.setHighlighted(true);
		this.view.disableSuggestions(false);
		this.view.setAcceptAll(true);
		this.view.addListener(new ChatMessageListener(this));

		addItem(this.view);
		selectItem(this.view);
	}

	public final void appendText(String text) {
	    this.view.appendText(text);
	}

	public final void clearText() {
		this.view.editor.clear();
	}

	protected final void onShow() {
		// The start time is set only once, on the first show that sees a connection. A value of 0
		// means no call has started yet.
		if ((this.callStartTime == 0L) && (getScreen().getMainMenu().getConnection().isInCall())) {
			// The start time and the icon swap happen together, so the conversation icon is added
			// and the missed icon removed just once.
			this.callStartTime = System.currentTimeMillis();
			addIcon("IMG_CONVERSATION");
			removeIcon("IMG_MISSED");
		}

		Font font = getScreen().getSettingsForm().getTextFont();
		Color color = getScreen().getSettingsForm().getIncomingColour();
		// Style 1 takes the incoming colour setting and style 2 the outgoing one.
		this.view.setCharStyle(1, new TextStyle(font, color, null, false));
		font = getScreen().getSettingsForm().getTextFont();
		color = getScreen().getSettingsForm().getOutgoingColour();
		this.view.setCharStyle(2, new TextStyle(font, color, null, false));
		// The menu is rebuilt each time the screen is shown, so its entries track connects and
		// disconnects.
		rebuildMenu();
		this.view.setCaretVisible(getScreen().getMainMenu().getConnection().isInCall());

		if ((getScreen().getMainMenu().getConnection().isInCall())
				&& (getScreen().getMessagesForm().hasSelectedMessage())) {
			// The picked message is used once: it replaces the field text and is then cleared on
			// the messages form.
			this.view.replaceText(getScreen().getMessagesForm().getSelectedMessage());
			getScreen().getMessagesForm().clearSelectedMessage();
		}
	}

	private void rebuildMenu() {
		getDialogMenu().clearItems();

		// Item order is fixed: Hang up or Back first, Settings second, and Paste message third
		// only during a call.
		if (getScreen().getMainMenu().getConnection().isInCall()) {
			getDialogMenu().addItem(LocalStrings.getInstance().get("UNI00006", "Hang up"));
			setCommands(LocalStrings.getInstance().get("UNI00009", "Menu"),
					LocalStrings.getInstance().get("UNI00006", "Hang up"));
		} else {
			getDialogMenu().addItem(LocalStrings.getInstance().get("UNI00001", "Back"));
			setCommands(LocalStrings.getInstance().get("UNI00009", "Menu"),
					LocalStrings.getInstance().get("UNI00001", "Back"));
		}

		getDialogMenu().addItem(LocalStrings.getInstance().get("CF000004", "Settings"));

		if (getScreen().getMainMenu().getConnection().isInCall()) {
			getDialogMenu().addItem(LocalStrings.getInstance().get("CF000002", "Paste message"));
		}
	}

	static boolean setPendingAction(ConversationScreen screen, boolean pending) {
		// Returns the value just stored, which is the result of the assignment.
		return screen.pendingAction = pending;
	}

	static boolean isPendingAction(ConversationScreen screen) {
		return screen.pendingAction;
	}

	static void openDialogMenu(ConversationScreen screen, int result) {
		screen.setMode(2);
	}

	static void closeDialogMenu(ConversationScreen screen, int result) {
		screen.setMode(0);
	}
}
