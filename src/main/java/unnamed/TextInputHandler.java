/*
 * Feeds typed text into the keyboard's target screen. For a type 300 message, its first item, a
 * String, is sent one character at a time in order through dispatchKey. Nothing happens while the
 * keyboard has no screen.
 */
package unnamed;

final class TextInputHandler implements MessageListener {

    private final BoardScreen keyboard;

    TextInputHandler(BoardScreen keyboard) {
        this.keyboard = keyboard;
    }

    public final void onMessage(Message message) {
        if (message.getType() == 300
                && keyboard.screen != null) {
            String key = (String) message.getItems().elementAt(0);
            for (int i = 0; i < key.length(); i++) {
                keyboard.screen.dispatchKey(key.charAt(i));
            }
        }
    }

}
