/*
 * On message type 100, updates the settings form's APN fields, then refreshes and repaints the
 * form.
 */
package unnamed;

final class RepaintHandler implements MessageListener {
    private final SettingsForm screen;

    RepaintHandler(SettingsForm screen) {
        this.screen = screen;
    }

    public final void onMessage(Message event) {
        if(event.getType() == 100) {
            SettingsForm.updateApnFieldsOf(screen);
            screen.refresh();
            screen.repaint();
        }
    }
}
