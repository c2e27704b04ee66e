/*
 * Timer step for text input: commits the pending character when there is one, otherwise cancels
 * the owner's timer.
 */
package unnamed;

import java.util.TimerTask;

final class PollTask extends TimerTask {
	private final T9Input owner;

	PollTask(T9Input owner) {
		this.owner = owner;
	}

	public final void run() {
		if (T9Input.getLastChar(this.owner) != 0) {
			T9Input.commit(this.owner);
			return;
		}

		T9Input.cancelTimer(this.owner);
	}
}
