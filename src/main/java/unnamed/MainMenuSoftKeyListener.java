package unnamed;

final class MainMenuSoftKeyListener implements MessageListener
{
    private final MainMenuScreen owner;
    
    MainMenuSoftKeyListener(final MainMenuScreen formMain) {
        super();
        this.owner = formMain;
    }
    
    /**
     * Only type 600 matters. The pending flag alternates: the first arrival resets the menu and
     * opens the dialog menu, the next handles the selection and closes it.
     */
    public void onMessage(final Message message) {
        if (message.getType() == 600) {
            if (!MainMenuScreen.isPending(this.owner)) {
                this.owner.getDialogMenu().resetSelection(0);
                MainMenuScreen.openDialogMenu(this.owner, 2);
                MainMenuScreen.setPending(this.owner, true);
            }
            else {
                // The same completeProgramFlow call that type 100 triggers runs here, before the
                // menu closes and the flag clears.
                MainMenuScreen.completeProgramFlow(this.owner);
                MainMenuScreen.closeDialogMenu(this.owner, 0);
                MainMenuScreen.setPending(this.owner, false);
            }
        }
    }
}
