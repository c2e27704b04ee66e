package unnamed;

final class EventHandlerForOwner implements EventListener
{
	private final SettingsForm owner;
	
	EventHandlerForOwner(SettingsForm owner)
	{
		this.owner = owner;
	}
	
	public final void handleEvent(Event e)
	{
		if(e.getType() == 600)
		{
			SettingsForm.storeSettings(owner);
			
			owner.getController().execute();
		}
		
		if(e.getType() == 601)
		{
			owner.getController().execute();
		}
	}
}
