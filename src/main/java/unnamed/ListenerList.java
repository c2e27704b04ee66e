package unnamed;

import java.util.Vector;

/**
 * A list of listeners for messages
 * 
 */

public final class ListenerList {
	// a simple list of listeners, can dispatch all messages to all
	// listeners at a time
	
	/** The internal array of listener objects */
	private Vector listeners = new Vector();
	
	/** Instantiates a new and empty listener list */
	public ListenerList() {
		// create a new listener list
	}
	
	/** Adds a new listener to the list */
	
	public final void add(MessageListener item) {
		// add a new listener to the list
		
		synchronized(listeners) {
			// Nulls and duplicates are kept; a duplicate gets each message once per entry.
			listeners.addElement(item);
		}
	}
	
	/** Sends a message packet to all registered listeners */
	
	public final void dispatch(Message message) {
		// dispatch a message to all registered listeners
		
		// copy the array
		Vector tmp = new Vector();
		
		// The copy lets listeners add listeners during dispatch without affecting this round.
		for(int ctr = 0; ctr < listeners.size(); ctr++)
			tmp.addElement(listeners.elementAt(ctr));
		
		// then dispatch
		for(int ctr = 0; ctr < tmp.size(); ctr++) {
			Object object; // this could be interfaces
			// Null entries are skipped.
			if((object = tmp.elementAt(ctr)) != null && object instanceof MessageListener)
				((MessageListener)object).onMessage(message);
		}
	}
}
