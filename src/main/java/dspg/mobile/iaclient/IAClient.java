/*
 * A MIDlet that builds a SessionHolder, runs its init on a separate thread, starts it from
 * startApp and disconnects the session's connection in destroyApp.
 */
package dspg.mobile.iaclient;

import javax.microedition.midlet.MIDlet;

import unnamed.SessionHolder;

public class IAClient extends MIDlet {
	private SessionHolder controller;
	public IAClient() {
		this.controller = new SessionHolder(this);
		// Init runs on its own thread, so it may still be running when startApp calls start.
		new StartupThread(this).start();
	}

	@Override
	protected void destroyApp(boolean unconditional) {
		controller.getSession().getConnection().disconnect();
	}

	@Override
	protected void pauseApp() {

	}

	@Override
	protected void startApp() {
		controller.start();

	}

	static SessionHolder getController(IAClient instance) {
		return instance.controller;
	}



	
}
