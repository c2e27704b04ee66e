/*
 * Handles message type 601 for an InfoScreen. When its back action is enabled, it disables the
 * logo, clears the back label and returns to the previous screen. Other messages are ignored.
 */
package unnamed;

final class InfoScreenBackHandler implements MessageListener {
    private final InfoScreen owner;

    InfoScreenBackHandler(InfoScreen owner) {
        this.owner = owner;
    }

    public final void onMessage(Message message) {
        if (message.getType() == 601
                && InfoScreen.isBackEnabled(owner)) {
            InfoScreen.getLogo(owner).setEnabled(false);
            InfoScreen.getBackBox(owner).setLabel("");
            owner.getScreen().getScreenManager().goBack();
        }
    }
}
