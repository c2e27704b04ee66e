package unnamed;

/**
 * Handles message 100 of the conversation screen by showing the screen
 * selected in the menu state. Errors are ignored.
 * 
 */
final class   NavigationListener
	implements MessageListener {

	/** A reference to the backend handling the conversation screen */
	private final ConversationScreen owner;
	
	/**
	 * Constructs a new message listener for the given owning object
	 * 
	 * @param owner the owning UI object, may not be null
	 */
	
	NavigationListener(ConversationScreen owner) {
		// create a new listener for the conversation screen
		
		this.owner = owner;
	}

	/** Processes incoming messages */
	
	public final void onMessage(Message message) {
		// handle a message
		
		try {
			// Every exception in here, including from showScreen, is swallowed.
			if(message.getType() == 100) {
					// The pending flag is cleared first, so a later 600 opens the menu again.
					ConversationScreen.setPendingAction(owner, false);
					//  in case user is in a call please hang up
						if (owner.getDialogMenu().getSelectedIndex() == 0) {
							if (owner.getScreen().getMainMenu().getConnection().isInCall()) {
								owner.getScreen().getMainMenu().getConnection().hangUp();
							}
							else
								owner.getScreen().getScreenManager().showScreen("FRM_MAIN_MENU");
						}
						// The indices are checked separately; only one can match.
						if (owner.getDialogMenu().getSelectedIndex() == 1) {
							owner.getScreen().getScreenManager().showScreen("FRM_SETTINGS");
						}
						if (owner.getDialogMenu().getSelectedIndex() == 2) {
							owner.getScreen().getScreenManager().showScreen("FRM_MESSAGES");
						}
					}
		}
		catch (Exception e) {

		}
		
	}
}
