/*
 * Forwards key events of type 400 to the host view, taking the key code from the message's first
 * item; other types are ignored.
 */
package unnamed;

final class ToolbarKeyListener implements MessageListener {
    private final MainScreen host;

    ToolbarKeyListener(MainScreen host) {
        this.host = host;
    }

    public final void onMessage(Message message) {
        if (message.getType() == 400) {
            int code = ((Integer) message.getItems().elementAt(0)).intValue();
            this.host.getView().dispatchKey(code);
        }
    }
}
