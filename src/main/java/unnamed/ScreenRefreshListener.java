/*
 * Resets the panel's mode when a message of type 100 arrives. Other types are ignored.
 */
package unnamed;

final class ScreenRefreshListener implements MessageListener {

    private final PageCanvas panel;

    ScreenRefreshListener(PageCanvas panel) {
        this.panel = panel;
    }

    public final void onMessage(Message message) {
        if (message.getType() == 100) {
            panel.resetMode();
        }
    }

}
