package unnamed;

/**
 * Maps connection and call event type codes to status messages, form changes and
 * connection-indicator icons.
 */
final class ConnectionEventHandler implements EventListener {
    private final MainMenuScreen controller;

    ConnectionEventHandler(MainMenuScreen controller) {
        this.controller = controller;
    }

    public final void onEvent(Event event) {
        // Type 1 is a login failure; item 0 carries a numeric status code.
        if(event.getType() == 1) {
            MainMenuScreen.setConnecting(controller, true);
            // Throws if item 0 is not a number; the connecting flag is already set by then.
            int status = Integer.parseInt((String) event.getItems().elementAt(0));
            String text = "";

            // Codes other than 105, 102 and 101 leave the reason empty, giving "Connection failed
            // ()".
            if(status == 105) {
                text = LocalStrings.getInstance().get("MMF00011", "Invalid login");
            } else if(status == 102) {
                text = LocalStrings.getInstance().get("MMF00012", "Connection restricted");
            } else if(status == 101) {
                text = LocalStrings.getInstance().get("MMF00030", "Limit reached");
            }

            controller.getHost().getCanvas().setTitle(MainMenuScreen.getTitle());
            controller.getHost().getStatus().setMessage(LocalStrings.getInstance().get("MMF00013", "Connection failed") + " (" + text + ")");
            controller.getHost().getStatus().setBusy(true);
            controller.getHost().update();
            // The indicator swap removes the old icon before adding the new one, so only one is
            // shown.
            controller.getNavigator().removeIcon("/ind_connected.png");
            controller.getNavigator().addIcon("/ind_disconnected.png");
        } else if(event.getType() == 2) {
            controller.getHost().getCanvas().setTitle(MainMenuScreen.getTitle());
            controller.getHost().getStatus().setMessage(LocalStrings.getInstance().get("MMF00014", "Connection finalize"));
            controller.getHost().getStatus().setBusy(false);
        } else if(event.getType() == 3) {
            controller.getHost().getStatus().setBusy(false);
            controller.getHost().update();
        } else if(event.getType() == 0) {
            MainMenuScreen.setConnecting(controller, false);
            controller.getHost().getStatus().setBusy(true);
            controller.getHost().getStatus().setMessage(LocalStrings.getInstance().get("MMF00008", "Connection successful"));
            controller.getNavigator().clear();
            controller.getNavigator().showForm("FRM_MAIN_MENU");
            controller.getConnection().reset();
            controller.getHost().update();
            controller.getNavigator().removeIcon("/ind_disconnected.png");
            controller.getNavigator().addIcon("/ind_connected.png");
            MainMenuScreen.retryConnection(controller);
        } else if(event.getType() == 4) {
            // A close event arriving while a connection attempt is flagged is ignored, so a failed
            // login does not also report "Connection closed".
            if(!MainMenuScreen.isConnecting(controller)) {
                controller.getHost().getStatus().setMessage(LocalStrings.getInstance().get("MMF00009", "Connection closed"));
                controller.getHost().getStatus().setBusy(true);
                controller.getHost().getCanvas().setTitle(MainMenuScreen.getTitle());
                controller.getNavigator().clear();
                controller.getNavigator().showForm("FRM_MAIN_MENU");
                controller.getHost().update();
                // Each form is shown and the host updated in turn, so the status form ends up on
                // top.
                controller.getNavigator().showForm("FRM_CONVERSATION");
                controller.getHost().update();
                controller.getNavigator().showForm("FRM_CONNECTION_STATUS");
                controller.getHost().update();
                controller.getNavigator().removeIcon("/ind_connected.png");
                controller.getNavigator().addIcon("/ind_disconnected.png");
            }
        } else if(event.getType() == 13) {
            controller.getHost().getDialogs().show((String) event.getItems().elementAt(0));
        } else if(event.getType() == 10) {
            controller.getHost().getStatus().setBusy(false);
            controller.getHost().getDialogs().reset();
            controller.getNavigator().showForm("FRM_CONVERSATION");
        } else if(event.getType() == 15) {
            // The menu selection index and count are saved before disconnecting, so they can be
            // used after the call ends.
            MainMenuScreen.setStateTwo(controller, controller.getHost().getCanvas().getCurrentMenu().getSelection().getIndex());
            MainMenuScreen.setStateZero(controller, controller.getHost().getCanvas().getCurrentMenu().getSelection().getCount());
            controller.getConnection().disconnect();
            controller.getHost().getStatus().setMessage(LocalStrings.getInstance().get("MMF00018", "User rejected the call"));
            controller.getHost().getStatus().setBusy(true);
            controller.getNavigator().showForm("FRM_CONNECTION_STATUS");
        } else if(event.getType() == 11) {
            String value = (String) event.getItems().elementAt(0);

            // A blank reason is appended as is; a non-blank one is wrapped as " (reason)".
            if(!value.trim().equals("")) value = " (" + value + ")";

            controller.getHost().getStatus().setMessage(LocalStrings.getInstance().get("MMF00015", "Call failed") + value);
            controller.getHost().getStatus().setBusy(true);
            controller.getNavigator().showForm("FRM_CONNECTION_STATUS");
            MainMenuScreen.setStateTwo(controller, controller.getHost().getCanvas().getCurrentMenu().getSelection().getIndex());
            MainMenuScreen.setStateZero(controller, controller.getHost().getCanvas().getCurrentMenu().getSelection().getCount());
            controller.getConnection().disconnect();
        } else if(event.getType() == 12) {
            String value = (String) event.getItems().elementAt(0);

            if(!value.trim().equals("")) value = " (" + value + ")";

            // The connection is reset before the message is set and again disconnected at the end.
            controller.getConnection().reset();
            controller.getHost().getStatus().setMessage(LocalStrings.getInstance().get("MMF00016", "Call disconnected") + value);
            controller.getHost().getStatus().setBusy(true);
            controller.getNavigator().showForm("FRM_CONNECTION_STATUS");
            controller.getNavigator().removeIcon("IMG_CONVERSATION");
            MainMenuScreen.setStateTwo(controller, controller.getHost().getCanvas().getCurrentMenu().getSelection().getIndex());
            MainMenuScreen.setStateZero(controller, controller.getHost().getCanvas().getCurrentMenu().getSelection().getCount());
            controller.getConnection().disconnect();
        } else if(event.getType() == 100) {
            // Item 0 must parse as an integer even though the value is not used, or this throws.
            int srcEP = Integer.parseInt((String) event.getItems().elementAt(0));
            String status = (String) event.getItems().elementAt(1);

            controller.getHost().getStatus().setMessage(status);
            controller.getHost().getStatus().setBusy(true);
            controller.getNavigator().showForm("FRM_CONNECTION_STATUS");
        }
    }
}
