package unnamed;

/**
 * Starts a login on event 100 unless a connection thread is already running.
 */
final class ConnectHandler implements MessageListener {
    private final MainMenuScreen controller;

    ConnectHandler(MainMenuScreen controller) {
        this.controller = controller;
    }

    public final void onMessage(Message event) {
        if(event.getType() == 100) {
            // A missing thread or a stopped one both allow a new login; otherwise the call is
            // placed on the open connection.
            if(controller.getConnection().getConnection() == null || !controller.getConnection().getConnection().isConnected()) {
                new LoginThread(this).start();
                controller.getScreen().getConnectionForm().setInfoText(LocalStrings.getInstance().get("UNI00002", "Connecting..."));
                controller.getScreen().getConnectionForm().setBackEnabled(false);
                controller.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
            } else {
                MainMenuScreen.placeCallOf(controller);
            }
        }
    }

    /**
     * Returns the controller of the given handler.
     */
    static MainMenuScreen getController(ConnectHandler handler) {
        return handler.controller;
    }
}
