/*
 * On type 600, removes the message at the messages form's selected list index from the store,
 * saves and goes back. On type 601, it only goes back.
 */
package unnamed;

final class DeleteConfirmListener
	implements MessageListener
{
	private final DeleteConfirmScreen view;

	DeleteConfirmListener( DeleteConfirmScreen view )
	{
		this.view = view;
	}

	@Override
	public final void onMessage( Message evt )
	{
		if(evt.getType() == 600)
		{
			MessageRecordStore.getInstance().getMessages().remove( this.view.getScreen().getMessagesForm().getMessageList().getSelectedIndex() );
			MessageRecordStore.getInstance().saveMessages();
			this.view.getScreen().getScreenManager().goBack();
		}
		else if(evt.getType() == 601)
		{
			this.view.getScreen().getScreenManager().goBack();
		}
	}

}
