/*
 * A yes/no confirmation screen whose full-size label asks whether to delete the message currently
 * selected in the messages form's list. updatePrompt must run after that selection is made, since
 * it builds the text from the selected index at call time.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class DeleteConfirmScreen extends ScreenView {
    private TextLabel textBox = new TextLabel();
    private Font promptFont;

    public DeleteConfirmScreen(AppDisplay display) {
        super(display);
        // Bold proportional font, small on screens up to 240 pixels wide and medium on wider ones.
        this.promptFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, getWidth() <= 240 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM);

        setTitle(LocalStrings.getInstance().get("CF000001", "Delete contact"));
        showTitleBar(true);

        setCommands(LocalStrings.getInstance().get("CF000005", "Yes"),
                LocalStrings.getInstance().get("CF000006", "No"));
        setControlsEnabled(false);
        addListener(new DeleteConfirmListener(this));

        addItem(this.textBox);
    }

    protected final void updatePrompt() {
        this.textBox.setSize(getWidth(), getHeight());
        this.textBox.setHighlighted(true);

        String selectedMessage = MessageRecordStore.getInstance().getMessages()
                .get(getScreen().getMessagesForm().getMessageList().getSelectedIndex());
        String label = LocalStrings.getInstance().get("CF000011", "Are you sure you want to delete message")
                + " " + selectedMessage + " "
                + LocalStrings.getInstance().get("CF000012", "from the list of your predefined messages?");

        this.textBox.setFont(this.promptFont);
        this.textBox.setLabel(label);
    }
}
