package unnamed;

import java.util.Vector;

/**
 * ConnectionChecker class
 */
final class ConnectionChecker extends Thread {

	/** The session reference. */
	private final CloseTask session;

	/**
	 * ConnectionChecker constructor.
	 *
	 * @param se CloseTask object
	 */
	ConnectionChecker(CloseTask se) {
		session = se;
	}

	/**
	 * Sends a connection error message unless the connection reports a zero count.
	 */
	public final void run() {
		Vector items;
		Response outMsg;
		boolean isEmpty = false;
		try {
			int temp = 0;
			while (temp < ConnectionEventListener.getConnection(DelayTimer.getOwner(CloseTask.getTarget(session))).getRetryLimit()) {
				if (ConnectionEventListener.getConnection(DelayTimer.getOwner(CloseTask.getTarget(session))).reconnect() == 0) {
					isEmpty = true;
					break;
				}

				temp++;
			}

			if (!isEmpty) {
				items = new Vector();
				items.addElement("123");
				items.addElement("Connection error");
				outMsg = new Response(ConnectionEventListener.getConnection(DelayTimer.getOwner(CloseTask.getTarget(session))), 22);
				outMsg.setItems(items);
				ConnectionEventListener.getConnection(DelayTimer.getOwner(CloseTask.getTarget(session))).eventDispatcher.dispatch(outMsg);
			}
		} catch (Exception e) {
			return;
		}

	}
}
