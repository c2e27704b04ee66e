/*
 * A thread that calls the client's controller init once it is started.
 */
package dspg.mobile.iaclient;

final class StartupThread extends Thread {
	private final IAClient owner;

	StartupThread(IAClient owner) {
		this.owner = owner;
	}

	public final void run() {
		IAClient.getController(owner).init();
	}
}
