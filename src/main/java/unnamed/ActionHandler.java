/*
 * Toggles the owning check box's checked state each time a message of type 100 arrives; it ignores
 * every other message type.
 */
package unnamed;

final class ActionHandler implements MessageListener {
    private final CheckBoxBase owner;

    ActionHandler(final CheckBoxBase checkBox) {
        this.owner = checkBox;
    }

    public final void onMessage(final Message message) {
        if (message.getType() == 100) {
            this.owner.setChecked(!this.owner.isChecked());
        }
    }
}
