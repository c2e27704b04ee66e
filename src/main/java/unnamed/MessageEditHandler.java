package unnamed;

final class MessageEditHandler implements MessageListener {
    private final MessageListScreen controller;

    MessageEditHandler(MessageListScreen controller) {
        this.controller = controller;
    }

    public final void onMessage(Message event) {
        // Event type 100 is the select action; the list rows are acted on by position, so
        // reordering the menu lines changes which branch runs.
        if (event.getType() == 100) {
            if (this.controller.getList().getSelectedIndex() == 0) {
                this.controller.getScreen().getMessageScreen().reloadMessages();
                this.controller.getScreen().getMessageScreen().findFirstVisibleItem();
                // Row 0 reloads and resets the message screen before opening the editor, so the
                // form starts on fresh data.
                this.controller.getScreen().getScreenManager().showScreen("FRM_ADD_EDIT_MESSAGE");
            }
            if (this.controller.getList().getSelectedIndex() == 1) {
                // Row 1 copies the selected message index into the message screen before
                // navigating, so the editor opens on that message.
                this.controller.getScreen().getMessageScreen().setSelectedIndex(MessageListScreen.listOf(this.controller).getSelectedIndex());
                this.controller.getScreen().getScreenManager().showScreen("FRM_ADD_EDIT_MESSAGE");
            }
            if (this.controller.getList().getSelectedIndex() == 2) {
                // The confirm form reads its title from the page canvas, so the title must be set
                // before navigating.
                this.controller.getScreen().getConfirmForm().setTitle(LocalStrings.entries().get("MF000004", "Delete predefined message"));
                this.controller.getScreen().getScreenManager().showScreen("FRM_CONFIRM");
                this.controller.getScreen().getConfirmForm().findFirstVisibleItem();
                MessageListScreen.reloadFor(this.controller);
            }
            if (this.controller.getList().getSelectedIndex() == 3) {
                MessageListScreen.selectMessage(this.controller);
            }
        }
    }
}
