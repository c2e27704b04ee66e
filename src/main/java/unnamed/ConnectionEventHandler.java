/*
 * Turns connection and call messages into updates of the main menu title, the connection status
 * form, the conversation form, screen navigation and the connected/disconnected indicator icons,
 * all reached through the controller. The message type picks one branch, and several branches read
 * their details from the message's item vector, as Strings or as Integers. The controller's
 * connecting flag is the state shared across messages: it is set when a login fails and before
 * each disconnect that ends a call, and cleared on success; a later close message is reported only
 * while it is clear.
 */
package unnamed;

final class ConnectionEventHandler implements MessageListener {
    private final MainMenuScreen controller;

    ConnectionEventHandler(MainMenuScreen controller) {
        this.controller = controller;
    }

    public final void onMessage(Message event) {
        if(event.getType() == 1) {
            MainMenuScreen.setConnecting(controller, true);
            // The first item must be a numeric String, or parseInt throws out of onMessage. Any
            // status other than the three below leaves text empty, so the form reads "Connection
            // failed ()".
            int status = Integer.parseInt((String) event.getItems().elementAt(0));
            String text = "";

            if(status == 105) {
                text = LocalStrings.getInstance().get("MMF00011", "Invalid login");
            } else if(status == 102) {
                text = LocalStrings.getInstance().get("MMF00012", "Connection restricted");
            } else if(status == 101) {
                text = LocalStrings.getInstance().get("MMF00030", "Limit reached");
            }

            controller.getScreen().getMainMenu().setTitle(MainMenuScreen.getAppTitle());
            controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("MMF00013", "Connection failed") + " (" + text + ")");
            controller.getScreen().getConnectionForm().setBackEnabled(true);
            // The info text and back-button state are set before the refresh so it draws them; the
            // icons swap to the disconnected indicator afterwards.
            controller.getScreen().refreshCurrentScreen();
            controller.getScreen().getScreenManager().removeIcon("/ind_connected.png");
            controller.getScreen().getScreenManager().addIcon("/ind_disconnected.png");
        } else if(event.getType() == 2) {
            controller.getScreen().getMainMenu().setTitle(MainMenuScreen.getAppTitle());
            controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("MMF00014", "Connection finalize"));
            controller.getScreen().getConnectionForm().setBackEnabled(false);
        } else if(event.getType() == 3) {
            controller.getScreen().getConnectionForm().setBackEnabled(false);
            controller.getScreen().refreshCurrentScreen();
        } else if(event.getType() == 0) {
            // The flag is cleared first, so a close message that arrives later in this session is
            // reported rather than ignored.
            MainMenuScreen.setConnecting(controller, false);
            controller.getScreen().getConnectionForm().setBackEnabled(true);
            controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("MMF00008", "Connection successful"));
            controller.getScreen().getScreenManager().clearHistory();
            controller.getScreen().getScreenManager().showScreen("FRM_MAIN_MENU");
            controller.getConnection().setQueueing(false);
            controller.getScreen().refreshCurrentScreen();
            controller.getScreen().getScreenManager().removeIcon("/ind_disconnected.png");
            controller.getScreen().getScreenManager().addIcon("/ind_connected.png");
            // Only after the connection succeeds is the call placed, on the same path
            // ConnectHandler takes when a connection is already open.
            MainMenuScreen.placeCallOf(controller);
        } else if(event.getType() == 4) {
            // A close event arriving while a connection attempt is flagged is ignored, so a failed
            // login or an ended call does not also report "Connection closed".
            if(!MainMenuScreen.isConnecting(controller)) {
                controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("MMF00009", "Connection closed"));
                controller.getScreen().getConnectionForm().setBackEnabled(true);
                controller.getScreen().getMainMenu().setTitle(MainMenuScreen.getAppTitle());
                controller.getScreen().getScreenManager().clearHistory();
                controller.getScreen().getScreenManager().showScreen("FRM_MAIN_MENU");
                controller.getScreen().refreshCurrentScreen();
                // Each of the three screens is shown and refreshed in turn so all of them reflect
                // the closed state, ending on the connection status screen.
                controller.getScreen().getScreenManager().showScreen("FRM_CONVERSATION");
                controller.getScreen().refreshCurrentScreen();
                controller.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
                controller.getScreen().refreshCurrentScreen();
                controller.getScreen().getScreenManager().removeIcon("/ind_connected.png");
                controller.getScreen().getScreenManager().addIcon("/ind_disconnected.png");
            }
        } else if(event.getType() == 13) {
            // The first item is the text added to the conversation.
            controller.getScreen().getConversationForm().appendText((String) event.getItems().elementAt(0));
        } else if(event.getType() == 10) {
            // A new conversation starts empty, and the back button on the status form is disabled
            // while it is open.
            controller.getScreen().getConnectionForm().setBackEnabled(false);
            controller.getScreen().getConversationForm().clearText();
            controller.getScreen().getScreenManager().showScreen("FRM_CONVERSATION");
        } else if(event.getType() == 15) {
            // The dialog menu is opened and closed again before disconnecting.
            MainMenuScreen.openDialogMenu(controller, controller.getScreen().getMainMenu().getDialogMenu().getSelectedIndex());
            MainMenuScreen.closeDialogMenu(controller, controller.getScreen().getMainMenu().getDialogMenu().getSelectedIndex());
            // The flag is set before disconnecting, so a close message that this disconnect may
            // cause is skipped and "User rejected the call" stays on the form.
            MainMenuScreen.setConnecting(controller, true);
            controller.getConnection().disconnect();
            controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("MMF00018", "User rejected the call"));
            controller.getScreen().getConnectionForm().setBackEnabled(true);
            controller.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
        } else if(event.getType() == 11) {
            String value = (String) event.getItems().elementAt(0);

            // A reason such as "busy" becomes " (busy)". A blank or whitespace-only reason is
            // appended unchanged, so nothing readable follows "Call failed".
            if(!value.trim().equals("")) value = " (" + value + ")";

            controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("MMF00015", "Call failed") + value);
            controller.getScreen().getConnectionForm().setBackEnabled(true);
            controller.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
            MainMenuScreen.openDialogMenu(controller, controller.getScreen().getMainMenu().getDialogMenu().getSelectedIndex());
            MainMenuScreen.closeDialogMenu(controller, controller.getScreen().getMainMenu().getDialogMenu().getSelectedIndex());
            MainMenuScreen.setConnecting(controller, true);
            controller.getConnection().disconnect();
        } else if(event.getType() == 12) {
            String value = (String) event.getItems().elementAt(0);

            if(!value.trim().equals("")) value = " (" + value + ")";

            // Unlike the other call-ending branches, this one also turns off queueing and removes
            // the conversation icon before the usual disconnect sequence.
            controller.getConnection().setQueueing(false);
            controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("MMF00016", "Call disconnected") + value);
            controller.getScreen().getConnectionForm().setBackEnabled(true);
            controller.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
            controller.getScreen().getScreenManager().removeIcon("IMG_CONVERSATION");
            MainMenuScreen.openDialogMenu(controller, controller.getScreen().getMainMenu().getDialogMenu().getSelectedIndex());
            MainMenuScreen.closeDialogMenu(controller, controller.getScreen().getMainMenu().getDialogMenu().getSelectedIndex());
            MainMenuScreen.setConnecting(controller, true);
            controller.getConnection().disconnect();
        } else if(event.getType() == 100 || event.getType() == 22) {
            int reason = Integer.parseInt((String) event.getItems().elementAt(0));
            String description = (String) event.getItems().elementAt(1);

            // The second item is shown on the status form as the whole info text, without a
            // localized prefix.
            controller.getScreen().getConnectionForm().setInfoText(description);
            controller.getScreen().getConnectionForm().setBackEnabled(true);
            controller.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
        } else if(event.getType() == 103) {
            // The second item is an Integer byte count added to the controller's running total;
            // the first item is not read.
            MainMenuScreen.addBytesReceived(controller, ((Integer) event.getItems().elementAt(1)).intValue());
        } else if(event.getType() == 104) {
            MainMenuScreen.addBytesSent(controller, ((Integer) event.getItems().elementAt(1)).intValue());
        }
    }
}
