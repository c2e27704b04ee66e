/*
 * Relays a message of type 100 to its main menu: the menu's program flow completes, then
 * setPending gets false.
 */
package unnamed;

final class MainMenuSelectionListener implements MessageListener {
	private final MainMenuScreen owner;
	MainMenuSelectionListener(MainMenuScreen owner) {
		this.owner = owner;
	}

	public final void onMessage(Message evt) {
		if (evt.getType() == 100) {
			MainMenuScreen.completeProgramFlow(this.owner);
			MainMenuScreen.setPending(this.owner, false);
		}
	}
}
