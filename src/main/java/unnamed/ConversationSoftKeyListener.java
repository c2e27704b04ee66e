package unnamed;

/**
 * Handles the menu messages 600 and 601 of the conversation screen.
 * 
 */
final class ConversationSoftKeyListener implements MessageListener {

	/** A reference to the backend handling the conversation screen */
	private final ConversationScreen owner;
	
	/**
	 * Constructs a new message listener for the given owning object
	 * 
	 * @param owner the owning UI object, may not be null
	 */
	
	ConversationSoftKeyListener(ConversationScreen owner) {
		// create a new listener for the conversation screen
		
		this.owner = owner;
	}

	/** Processes incoming messages */
	
	public final void onMessage(Message message) {
		// handle a message
		
		// user preferred main menu
		if(message.getType() == 600) {
			// The first 600 resets the menu index to 0, opens the dialog menu and sets the pending
			// flag; the next 600 acts on the chosen index.
			if(! ConversationScreen.isPendingAction(owner)) {
				owner.getDialogMenu().resetSelection(0);
				ConversationScreen.openDialogMenu(owner, 2);
				ConversationScreen.setPendingAction(owner, true);
			}
			else {
				// in case user is in a call please hang up
				if (owner.getDialogMenu().getSelectedIndex() == 0) {
					// The else belongs only to this if. Row 0 hangs up during a call and otherwise
					// shows the main menu.
					if (owner.getScreen().getMainMenu().getConnection().isInCall()) {
						owner.getScreen().getMainMenu().getConnection().hangUp();
					}
					else
					try {
						// Errors from showing the main menu are ignored; the other two screens are
						// not guarded.
						owner.getScreen().getScreenManager().showScreen("FRM_MAIN_MENU");
					}
					catch (Exception e) {
					}
				}
				// Each row is tested separately and the index is read again. An index outside 0 to
				// 2 just closes the menu.
				if (owner.getDialogMenu().getSelectedIndex() == 1) {
					owner.getScreen().getScreenManager().showScreen("FRM_SETTINGS");
				}
				if (owner.getDialogMenu().getSelectedIndex() == 2) {
					owner.getScreen().getScreenManager().showScreen("FRM_MESSAGES");
				}
				// Both paths end by closing the dialog menu and clearing the pending flag, so the
				// next 600 starts over.
				ConversationScreen.closeDialogMenu(owner, 0);
				ConversationScreen.setPendingAction(owner, false);
			}
		}
		else if(message.getType() == 601) {
			// A 601 during a call hangs up instead of going back.
			if (owner.getScreen().getMainMenu().getConnection().isInCall()) {
				owner.getScreen().getMainMenu().getConnection().hangUp();
			}
			else {
				owner.getScreen().getScreenManager().goBack();
			}
		}
	}
}
