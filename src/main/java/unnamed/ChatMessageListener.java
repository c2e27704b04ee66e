package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Sends the text of message 501 from the text field of the conversation
 * screen to the server while the user is in a call.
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
	 * Checks the incoming message for its type and sends its
	 * first item to the server
	 */
	
	public final void onMessage(Message message) {
		// take the message and perform the operation on the current view
		
		if(message.getType() == 501) {
			// only send the chat message when the user is in a call
			if (owner.getScreen().getMainMenu().getConnection().isInCall()) {

				// The first item must exist, or this throws.
				String text = message.getItems().elementAt(0).toString();
				try {
					// The UTF-8 bytes are decoded again as UTF-8; if UTF-8 is unsupported the plain
					// text is used.
					text = new String(message.getItems().elementAt(0).toString().getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				// forward to the server
				owner.getScreen().getMainMenu().getConnection().sendRaw(text);
				
			}
		}
		
	}
}
