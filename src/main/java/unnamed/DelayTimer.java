/*
 * Runs one ReconnectTask 500 ms after start on a new Timer and cancels both on stop. The task
 * reaches the listener through the static getOwner. Both start and stop swallow any exception.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

final class DelayTimer
{

	private TimerTask task;

	private Timer timer;

	private final ConnectionEventListener owner;

	public DelayTimer(ConnectionEventListener owner)
	{
		this.owner = owner;
	}

	public final void start()
	{
		try
		{
			task = new ReconnectTask(DelayTimer.this);
			timer = new Timer();
			timer.schedule(task, 500L);
		} catch(Exception _ex) { }
	}

	public final void stop()
	{

		try
		{
			timer.cancel();
			task.cancel();
			timer = null;
			task = null;
		} catch(Exception ee) { }

	}

	static ConnectionEventListener getOwner(DelayTimer timer)
	{
		return timer.owner;
	}

}
