package unnamed;

final class ReconnectListener implements MessageListener {
	private final MainMenuScreen connection;
	ReconnectListener(MainMenuScreen recon) {
		this.connection = recon;
	}

	public final void onMessage(Message evt) {
		// Only event type 100 triggers the menu handling, after which the pending flag is cleared.
		if (evt.getType() == 100) {
			MainMenuScreen.completeProgramFlow(this.connection);
			MainMenuScreen.setPending(this.connection, false);
		}
	}
}
