/*
 * Handles messages for a settings form: type 600 stores the form's settings and then goes back one
 * screen, and type 601 goes back without storing anything.
 */
package unnamed;

final class EventHandlerForOwner implements MessageListener
{
	private final SettingsForm owner;
	
	EventHandlerForOwner(SettingsForm owner)
	{
		this.owner = owner;
	}
	
	public final void onMessage(Message e)
	{
		if(e.getType() == 600)
		{
			SettingsForm.storeSettings(owner);
			
			owner.getScreen().getScreenManager().goBack();
		}
		
		if(e.getType() == 601)
		{
			owner.getScreen().getScreenManager().goBack();
		}
	}
}
