/*
 * When started, reads the server address and port from the settings form and the saved login and
 * password, then connects with the media availability test turned off.
 */
package unnamed;

final class MenuLoginThread extends Thread {
    private final MainMenuScreen controller;
    
    MenuLoginThread(MainMenuScreen controller) {
        this.controller = controller;
    }

    public final void run() {
        ConnectionManager connection = controller.getConnection();
        
        String server = controller.getScreen().getSettingsForm().getServerAddress();
        int port = controller.getScreen().getSettingsForm().getServerPort();
        boolean mediaAvailabilityTest = false;
        String login = SettingsRecordStore.getInstance().getSettings().getString("login");
        String password = SettingsRecordStore.getInstance().getSettings().getString("password");
        
        // This call runs on the login thread, so the connect work happens off the thread that
        // started it.
        connection.connect(server, port, mediaAvailabilityTest, login, password);
    }
}
