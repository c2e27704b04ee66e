package unnamed;

import java.util.TimerTask;

final class ReconnectTask extends TimerTask {
	private final DelayTimer target;

	ReconnectTask(DelayTimer delaytimer) {
		target = delaytimer;
	}

	/**
	 * Starts the reconnect thread first, then stops the target timer.
	 */
	public final void run() {
		new ReconnectThread(this).start();
		target.stop();
	}

	/**
	 * Static accessor through which ReconnectThread reaches the timer.
	 */
	static DelayTimer getTarget(ReconnectTask closetask) {
		return closetask.target;
	}
}
