package unnamed;

final class MessageListHandler implements EventListener {
    private final MessageListScreen controller;

    MessageListHandler(MessageListScreen controller) {
        this.controller = controller;
    }

    public final void handle(Event event) {
        // On select, the chosen message is handed on through the controller.
        if (event.getType() == 100) {
            MessageListScreen.selectMessage(this.controller);
        }
    }
}
