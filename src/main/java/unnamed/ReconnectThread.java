package unnamed;

import java.util.Vector;

/**
 * ReconnectThread class
 */
final class ReconnectThread extends Thread {

	/** The task that started this thread. */
	private final ReconnectTask task;

	/**
	 * ReconnectThread constructor.
	 *
	 * @param task the task that starts the thread
	 */
	ReconnectThread(ReconnectTask task) {
		this.task = task;
	}

	/**
	 * Retries reconnect up to the retry limit and sends a connection error message if no try
	 * succeeds.
	 */
	public final void run() {
		Vector items;
		Response outMsg;
		boolean reconnected = false;
		try {
			int attempt = 0;
			// The limit is read again on every pass. A limit of zero or less skips reconnecting
			// and goes straight to the error.
			while (attempt < ConnectionEventListener.getConnection(DelayTimer.getOwner(ReconnectTask.getTarget(task))).getRetryLimit()) {
				// Only a result of 0 counts as success.
				if (ConnectionEventListener.getConnection(DelayTimer.getOwner(ReconnectTask.getTarget(task))).reconnect() == 0) {
					reconnected = true;
					break;
				}

				attempt++;
			}

			if (!reconnected) {
				items = new Vector();
				// Items are the code first and then the text, in that order.
				items.addElement("123");
				items.addElement("Connection error");
				outMsg = new Response(ConnectionEventListener.getConnection(DelayTimer.getOwner(ReconnectTask.getTarget(task))), 22);
				outMsg.setItems(items);
				ConnectionEventListener.getConnection(DelayTimer.getOwner(ReconnectTask.getTarget(task))).eventDispatcher.dispatch(outMsg);
			}
		} catch (Exception e) {
			// Any exception ends the thread silently, and no error message is dispatched.
			return;
		}

	}
}
