package unnamed;

final class MessageEditHandler implements EventListener {
    private final MessageListScreen controller;

    MessageEditHandler(MessageListScreen controller) {
        this.controller = controller;
    }

    public final void handle(Event event) {
        // Event type 100 is the select action; the list rows are acted on by position, so
        // reordering the menu lines changes which branch runs.
        if (event.getType() == 100) {
            if (this.controller.getList().getSelectedIndex() == 0) {
                this.controller.getDisplay().getMessageScreen().reloadMessages();
                this.controller.getDisplay().getMessageScreen().findFirstVisibleItem();
                // Row 0 reloads and resets the message screen before opening the editor, so the
                // form starts on fresh data.
                this.controller.getNavigator().navigateTo("FRM_ADD_EDIT_MESSAGE");
            }
            if (this.controller.getList().getSelectedIndex() == 1) {
                // Row 1 copies the selected message index into the message screen before
                // navigating, so the editor opens on that message.
                this.controller.getDisplay().getMessageScreen().setSelectedIndex(MessageListScreen.listOf(this.controller).getSelectedIndex());
                this.controller.getNavigator().navigateTo("FRM_ADD_EDIT_MESSAGE");
            }
            if (this.controller.getList().getSelectedIndex() == 2) {
                // The confirm form reads its title from the page canvas, so the title must be set
                // before navigating.
                this.controller.getDisplay().getPageCanvas().setTitle(LocalStrings.entries().get("MF000004", "Delete predefined message"));
                this.controller.getNavigator().navigateTo("FRM_CONFIRM");
                this.controller.getDisplay().getPageCanvas().findFirstVisibleItem();
                MessageListScreen.reloadFor(this.controller);
            }
            if (this.controller.getList().getSelectedIndex() == 3) {
                MessageListScreen.selectMessage(this.controller);
            }
        }
    }
}
