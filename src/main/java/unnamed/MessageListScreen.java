/*
 * Lists the stored predefined messages and lets the user pick one for another screen to take. Each
 * show reselects the list, reloads it from the record store and drops any earlier pick.
 * selectMessage records the chosen text and goes back, and a reader calls hasSelectedMessage,
 * getSelectedMessage and then clearSelectedMessage, as the conversation screen does. Static
 * accessors give the menu and list handler classes access to the list, the reload and the mode
 * switch.
 */
package unnamed;

public final class MessageListScreen extends ScreenView {
    private ScrollList messageList = new ScrollList();
    private String selectedMessage = null;

    public MessageListScreen(AppDisplay display) {
        super(display);
        setTitle(LocalStrings.getInstance().get("MF000002", "Messages"));
        showTitleBar(true);
        setControlsEnabled(false);

        setCommands(LocalStrings.getInstance().get("UNI00009", "Menu"),
                LocalStrings.getInstance().get("UNI00001", "Back"));

        getDialogMenu().addItem(LocalStrings.getInstance().get("MF000003", "New message"));
        getDialogMenu().addItem(LocalStrings.getInstance().get("UNI00011", "Modify"));
        getDialogMenu().addItem(LocalStrings.getInstance().get("UNI00003", "Delete"));
        getDialogMenu().addListener(new MessageEditHandler(this));

        addListener(new MessageListMenuHandler(this));

        this.messageList.setSize(-1, getHeight());
        this.messageList.setHighlighted(true);
        this.messageList.setText(LocalStrings.getInstance().get("MF000001", "Select a message"));
        this.messageList.setForeground(Color.WHITE);
        this.messageList.addListener(new MessageListHandler(this));

        addItem(messageList);
        selectItem(messageList);
    }

    private void reloadMessages() {
        // The store is reloaded before reading so that edits made elsewhere show up; the list is
        // cleared first so items are not duplicated.
        MessageRecordStore.getInstance().loadMessages();
        MessageStore messages = MessageRecordStore.getInstance().getMessages();
        messageList.clearItems();
        for (int i = 0; i < messages.size(); i++) {
            messageList.addItem(messages.get(i));
        }
        messageList.repaint();
    }

    protected final void onShow() {
        selectItem(messageList);
        reloadMessages();
        // Because the pick is cleared after the reload, it lasts only until this screen is shown
        // again.
        selectedMessage = null;
    }

    public final ScrollList getMessageList() {
        return messageList;
    }

    public final boolean hasSelectedMessage() {
        return (selectedMessage != null);
    }

    public final String getSelectedMessage() {
        return selectedMessage;
    }

    public final void clearSelectedMessage() {
        selectedMessage = null;
    }

    static ScrollList listOf(MessageListScreen screen) {
        return screen.messageList;
    }

    static void reloadFor(MessageListScreen screen) {
        screen.reloadMessages();
    }

    static void selectMessage(MessageListScreen screen) {
        // The pick is looked up by list index in the store's messages, so both must hold the
        // messages in the same order.
        String selected = MessageRecordStore.getInstance().getMessages().get(screen.messageList.getSelectedIndex());
        if (selected != null) {
            screen.selectedMessage = selected;
            // Only a real pick returns to the previous screen, which takes the message.
            screen.getScreen().getScreenManager().goBack();
        } else {
            screen.selectedMessage = null;
        }
    }

    static void openDialogMenu(MessageListScreen screen, int result) {
        screen.setMode(2);
    }
}
