/*
 * On a type 100 message, updates the owning settings form's carrier fields, then refreshes and
 * repaints the form.
 */
package unnamed;

final class RepaintListener implements MessageListener
{
	private final SettingsForm owner;
	
	RepaintListener(SettingsForm owner)
	{
		this.owner = owner;
	}
	
	public final void onMessage(Message e)
	{
		if(e.getType() == 100)
		{
			SettingsForm.updateCarrierFieldsOf(owner);
			
			/*
			 * Repaint the view.
			 */
			
			owner.refresh();
			owner.repaint();
		}
	}
}
