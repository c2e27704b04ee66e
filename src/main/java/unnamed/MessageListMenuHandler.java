/*
 * On type 600, rebuilds the controller's dialog menu and opens it. On type 601, goes back one
 * screen.
 */
package unnamed;

final class MessageListMenuHandler implements MessageListener {
    private final MessageListScreen controller;

    MessageListMenuHandler(MessageListScreen controller) {
        this.controller = controller;
    }

    public final void onMessage(Message event) {
        if (event.getType() == 600) {
            this.controller.getDialogMenu().resetSelection(0);
            // With no stored messages only "New message" is offered. MessageEditHandler acts on
            // rows by index 0 to 3, so the order of these additions decides what each row does.
            if (MessageRecordStore.getInstance().getMessages().size() == 0) {
                this.controller.getDialogMenu().clearItems();
                this.controller.getDialogMenu().addItem(LocalStrings.getInstance().get("MF000003", "New message"));
            } else {
                this.controller.getDialogMenu().clearItems();
                this.controller.getDialogMenu().addItem(LocalStrings.getInstance().get("MF000003", "New message"));
                this.controller.getDialogMenu().addItem(LocalStrings.getInstance().get("UNI00011", "Modify"));
                this.controller.getDialogMenu().addItem(LocalStrings.getInstance().get("UNI00003", "Delete"));
                // The fourth row is added only when the screen shown before this one was
                // FRM_CONVERSATION.
                if (this.controller.getScreen().getScreenManager().getPreviousScreenName().equals("FRM_CONVERSATION")) {
                    this.controller.getDialogMenu().addItem(LocalStrings.getInstance().get("MF000005", "Paste"));
                }
            }
            MessageListScreen.openDialogMenu(this.controller, 2);
        }
        if (event.getType() == 601) {
            this.controller.getScreen().getScreenManager().goBack();
        }
    }
}
