/*
 * A screen for writing a new message or editing a stored one, built around a single
 * SuggestTextField with suggestions enabled. startAdd and startEdit clear the text box and set the
 * title, the soft-key commands and the edit mode: 1 for adding, 0 for editing. Static accessors
 * expose the mode, the text box and the edited index to other classes in the package. A
 * ComposeListener is attached in the constructor.
 */
package unnamed;

public final class ComposePresenter extends ScreenView {
    private SuggestTextField textBox = new SuggestTextField();
    private String messageText;
    private int editMode = 0;
    private int editingIndex = 0;

    public ComposePresenter(final AppDisplay display) {
        super(display);
        this.showTitleBar(true);
        // startAdd runs before the text box is sized and filled. After construction the mode is
        // therefore 1 and the box holds the localized prompt text set below.
        this.startAdd();
        this.textBox.setSize(-1, this.getHeight());
        this.textBox.setPosition(0, 0);
        this.textBox.setScrollBarVisible(true);
        this.textBox.setHighlighted(true);
        this.textBox.disableSuggestions(false);
        this.textBox.setText(LocalStrings.getInstance().get("AEMF0002", "Enter message text"));
        this.textBox.setAllowedChars("1234567890 qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM \ufffd!\"\ufffd$%^&*()_+=-[]{};:'@#~<>,./?\\|\b");
        this.addItem(this.textBox);
        this.addListener(new ComposeListener(this));
        this.selectItem(this.textBox);
    }

    /**
     * Looks up the message at index in the message store and loads it into the box with Save and
     * Cancel commands. A null result falls back to add mode and leaves editingIndex unchanged.
     */
    public final void startEdit(final int index) {
        this.textBox.editor.clear();
        this.messageText = MessageRecordStore.getInstance().getMessages().get(index);
        if (this.messageText != null) {
            this.setCommands(LocalStrings.getInstance().get("UNI00016", "Save"), LocalStrings.getInstance().get("AEF00001", "Cancel"));
            this.setTitle(LocalStrings.getInstance().get("AEMF0008", "Edit message"));
            this.editMode = 0;
            this.editingIndex = index;
            this.textBox.replaceText(this.messageText);
        } else {
            this.startAdd();
        }
    }

    public final void startAdd() {
        this.textBox.editor.clear();
        this.setTitle(LocalStrings.getInstance().get("AEMF0009", "Add new message"));
        this.setCommands(LocalStrings.getInstance().get("AECF0017", "Update"), LocalStrings.getInstance().get("AEF00001", "Cancel"));
        this.editMode = 1;
    }

    protected final void onShow() {
        this.selectItem(this.textBox);
    }

    public final void clearText() {
        this.textBox.editor.clear();
    }

    static int getEditMode(final ComposePresenter composePresenter) {
        return composePresenter.editMode;
    }

    static SuggestTextField getTextBox(final ComposePresenter composePresenter) {
        return composePresenter.textBox;
    }

    static int getEditingIndex(final ComposePresenter composePresenter) {
        return composePresenter.editingIndex;
    }
}
