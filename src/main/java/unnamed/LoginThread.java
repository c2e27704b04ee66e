package unnamed;

/**
 * Background thread for the blocking connect call, so the UI thread is not held while it runs. It
 * passes the login from the display settings and the one from the SettingsRecordStore config.
 */
final class LoginThread extends Thread {
    private final ConnectHandler owner;

    LoginThread(ConnectHandler owner) {
        this.owner = owner;
    }

    public final void run() {
        ConnectHandler.getController(owner).getConnection()
                .connect(
                        ConnectHandler.getController(owner).getScreen()
                                .getSettingsForm().getServerAddress(),
                        ConnectHandler.getController(owner).getScreen()
                                .getSettingsForm().getServerPort(), false,
                        SettingsRecordStore.getInstance().getSettings().getString("login"),
                        SettingsRecordStore.getInstance().getSettings().getString(
                                "password"));
    }
}
