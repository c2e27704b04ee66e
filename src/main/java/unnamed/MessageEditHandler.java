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
            if (this.controller.getDialogMenu().getSelectedIndex() == 0) {
                this.controller.getScreen().getEditMessageForm().clearText();
                this.controller.getScreen().getEditMessageForm().startAdd();
                // Row 0 clears the editor and puts it in add mode before opening it, so the
                // form starts empty.
                this.controller.getScreen().getScreenManager().showScreen("FRM_ADD_EDIT_MESSAGE");
            }
            if (this.controller.getDialogMenu().getSelectedIndex() == 1) {
                // Row 1 loads the selected message into the editor before navigating, so the
                // editor opens on that message.
                this.controller.getScreen().getEditMessageForm().startEdit(MessageListScreen.listOf(this.controller).getSelectedIndex());
                this.controller.getScreen().getScreenManager().showScreen("FRM_ADD_EDIT_MESSAGE");
            }
            if (this.controller.getDialogMenu().getSelectedIndex() == 2) {
                // The confirm form reads its title from the page canvas, so the title must be set
                // before navigating.
                this.controller.getScreen().getConfirmForm().setTitle(LocalStrings.getInstance().get("MF000004", "Delete predefined message"));
                this.controller.getScreen().getScreenManager().showScreen("FRM_CONFIRM");
                this.controller.getScreen().getConfirmForm().updatePrompt();
                MessageListScreen.reloadFor(this.controller);
            }
            if (this.controller.getDialogMenu().getSelectedIndex() == 3) {
                MessageListScreen.selectMessage(this.controller);
            }
        }
    }
}
