/*
 * Handles messages for the compose screen. Type 601 goes back. Type 600 writes the text box
 * contents into the shared message store, saves the store and goes back, or reports that the
 * message is empty.
 */
package unnamed;

final class ComposeListener implements MessageListener {
	private final ComposePresenter presenter;

	ComposeListener(ComposePresenter presenter) {
		this.presenter = presenter;
	}

	public final void onMessage(Message evt) {
		if (evt.getType() == 601) {
			this.presenter.getScreen().getScreenManager().goBack();
		} else if (evt.getType() == 600) {
			// Mode 1 appends the text as a new entry. If the text is empty, the title changes and
			// the connection status form is shown, with an info text and back enabled.
			if (ComposePresenter.getEditMode(this.presenter) == 1) {
				// Only the exact empty string counts as empty, so text made only of spaces is
				// stored.
				if (!ComposePresenter.getTextBox(this.presenter).getInputText()
						.equals("")) {
					MessageRecordStore.getInstance()
							.getMessages()
							.add(
									ComposePresenter.getTextBox(this.presenter)
											.getInputText());
					MessageRecordStore.getInstance().saveMessages();
					this.presenter.getScreen().getScreenManager().goBack();
				} else {
					this.presenter
							.setTitle(LocalStrings
									.getInstance()
									.get("AEMF0003",
											"Add new message - The message is empty"));
					this.presenter.getScreen().getConnectionForm()
							.setInfoText(LocalStrings.getInstance().get(
									"AEMF0004", "The message is empty"));
					this.presenter.getScreen().getConnectionForm().setBackEnabled(true);
					this.presenter.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
				}
			} else if (ComposePresenter.getEditMode(this.presenter) == 0) {
				if (!ComposePresenter.getTextBox(this.presenter).getInputText()
						.equals("")) {
					MessageRecordStore.getInstance()
							.getMessages()
							.set(
									ComposePresenter
											.getEditingIndex(this.presenter),
									ComposePresenter.getTextBox(this.presenter)
											.getInputText());
					MessageRecordStore.getInstance().saveMessages();
					this.presenter.getScreen().getScreenManager().goBack();
				} else {
					this.presenter.setTitle(LocalStrings.getInstance().get(
							"AEMF0005", "Edit message - The message is empty"));
				}
			}
		}
	}

}
