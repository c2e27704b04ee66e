/*
 * Passes each type-100 message to MessageListScreen.selectMessage for its controller and ignores
 * every other type.
 */
package unnamed;

final class MessageListHandler implements MessageListener {
    private final MessageListScreen controller;

    MessageListHandler(MessageListScreen controller) {
        this.controller = controller;
    }

    public final void onMessage(Message event) {
        if (event.getType() == 100) {
            MessageListScreen.selectMessage(this.controller);
        }
    }
}
