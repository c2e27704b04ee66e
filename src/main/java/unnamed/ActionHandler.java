package unnamed;

final class ActionHandler implements MessageListener {
    private final CheckBoxItem2 owner;

    ActionHandler(final CheckBoxItem2 checkBoxItem2) {
        this.owner = checkBoxItem2;
    }

    /**
     * Each type-100 message flips the checked state once.
     */
    public final void onMessage(final Message message) {
        if (message.getType() == 100) {
            this.owner.setChecked(!this.owner.isChecked());
        }
    }
}
