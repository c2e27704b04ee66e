package unnamed;

/**
 * Advances the loading bar of the owning display when message 900
 * arrives.
 * 
 */
final class ValueUpdateListener
	implements MessageListener {

	/** A reference to the backend handling the main application */
	private final AppDisplay owner;
	
	/**
	 * Constructs a new message listener for the given owning object
	 * 
	 * @param owner the owning UI object, may not be null
	 */
	
	ValueUpdateListener(AppDisplay owner) {
		// create a new listener for the owning display
		
		this.owner = owner;
	}

	/** Processes incoming messages */

	public final void onMessage(Message message) {
		if(message.getType() == 900) {
			// All other message types are ignored.
			AppDisplay.getLoadingForm(owner).getProgressBar().increment(1);
		}
	}
}
