package unnamed;

/**
 * Runs the login off the UI thread using the server from the settings form and the stored
 * credentials.
 */
final class LoginThread2 extends Thread {
    private final MainMenuScreen controller;
    
    LoginThread2(MainMenuScreen controller) {
        this.controller = controller;
    }

    public final void run() {
        ConnectionManager connection = controller.getConnection();
        
        String server = controller.getScreen().getSettingsForm().getServerAddress();
        int port = controller.getScreen().getSettingsForm().getServerPort();
        // The media availability test is always off for this login.
        boolean mediaAvailabilityTest = false;
        String login = Settings2.getInstance().getSettings().getString("login");
        String password = Settings2.getInstance().getSettings().getString("password");
        
        connection.connect(server, port, mediaAvailabilityTest, login, password);
    }
}
