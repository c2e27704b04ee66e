package unnamed;

import java.util.TimerTask;

final class CloseTask extends TimerTask {
	private final DelayTimer target;

	CloseTask(DelayTimer delaytimer) {
		target = delaytimer;
	}

	/**
	 * Starts the checker first, then stops the target timer.
	 */
	public final void run() {
		new ConnectionChecker(this).start();
		target.stop();
	}

	static DelayTimer getTarget(CloseTask closetask) {
		return closetask.target;
	}
}
