package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Appends the text of message 501 to the text field of the conversation
 * screen while the user is editing.
 * 
 */

final class ChatMessageListener
	implements MessageListener {

	/** A reference to the backend handling the conversation screen */
	private final ConversationScreen owner;
	
	/**
	 * Constructs a new message listener for the given owning object
	 * 
	 * @param owner the owning UI object, may not be null
	 */
	
	ChatMessageListener(ConversationScreen owner) {
		// create a new listener for the conversation screen
		
		this.owner = owner;
	}
	
	/**
	 * Checks the incoming message for its type and appends its
	 * first item to the text field being edited
	 */
	
	public final void onMessage(Message message) {
		// take the message and perform the operation on the current view
		
		if(message.getType() == 501) {
			// only append the chat message when the user is editing
			if (owner.getView().getInput().getTextField().isEditing()) {

				// The first item must exist, or this throws.
				String text = message.getItems().elementAt(0).toString();
				try {
					// The UTF-8 bytes are decoded again with the platform default encoding; if
					// UTF-8 is unsupported the plain text is used.
					text = new String(message.getItems().elementAt(0).toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
				// forward to the text field
				owner.getView().getInput().getTextField().appendText(text);
				
			}
		}
		
	}
}
