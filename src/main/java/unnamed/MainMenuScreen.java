/*
 * Builds the main menu screen: a logo item, a soft-key command and a six-entry dialog menu. It
 * also owns the ConnectionManager that other code reaches through getConnection.
 * completeProgramFlow acts on the chosen entry by its index, so the order of the addItem calls
 * fixes which action each index runs. The pending and connecting flags and the byte counters are
 * private here and are exposed to other classes only through the static accessors.
 */
package unnamed;

public final class MainMenuScreen extends ScreenView {

    private ImagePanel logo;

    private ConnectionManager connection;

    private boolean connecting = false;

    private static String appTitle = "ToMobile";

    /**
     * Running totals grown by addBytesReceived and addBytesSent and shown by the Statistics entry
     * through formatKilobytes.
     */
    private long bytesReceived = 0;

    private long bytesSent = 0;

    private boolean pending = false;

    public MainMenuScreen(AppDisplay display) {
        super(display);

        setControlsEnabled(false);
        this.showTitleBar(true);
        setTitle(appTitle);
        setCommands(LocalStrings.getInstance().get("UNI00009","Menu"), "");

        // the main-menu dropdown

        getDialogMenu().addItem(
                LocalStrings.getInstance().get("MMF00025", "Call"));
        getDialogMenu().addItem(
                LocalStrings.getInstance().get("CF000004", "Settings"));
        getDialogMenu().addItem(
                LocalStrings.getInstance().get("MF000002", "Messages"));

        getDialogMenu()
                .addItem(LocalStrings.getInstance().get("MMF00001", "About"));
        getDialogMenu().addItem(
                LocalStrings.getInstance().get("MMF00002", "Statistics"));
        getDialogMenu()
                .addItem(LocalStrings.getInstance().get("DPIF0003", "Exit"));
        // The item order above sets the indexes 0 to 5 tested in completeProgramFlow: Call,
        // Settings, Messages, About, Statistics, Exit.
        getDialogMenu().addListener(new MainMenuSelectionListener(this));

        addListener(new MainMenuSoftKeyListener(this));

        // connection manager
        this.connection = new ConnectionManager();
        this.connection.addListener(new ConnectionEventHandler(this));

        // logo header image
        logo = new ImagePanel();
        // The same logo image is passed for all three image arguments.
        logo.setImages(ImageCache.getInstance().loadImageDirect("IMG_LOGO"), ImageCache.getInstance().loadImageDirect("IMG_LOGO"),
                ImageCache.getInstance().loadImageDirect("IMG_LOGO"));
        logo.resizeToImage();

        // This size overrides the one set by resizeToImage, leaving the logo 15 pixels smaller
        // than the screen in each direction.
        logo.setSize(getWidth() - 15, getHeight() - 15);
        logo.setPosition(0, 0);
        logo.setEnabled(true);
        logo.setExtrasVisible(false);
        logo.addListener(new ConnectHandler(this));

        addItem(logo);
        selectItem(logo);

    }

    /**
     * With a live connection nothing changes. Otherwise the connected indicator is swapped for the
     * disconnected one each time the screen is shown.
     */
    protected final void onShow() {
        // update the indicators while not connected
        if (this.connection.getConnection() != null
                && this.connection.getConnection().isConnected()) {
            return;
        }
        this.getScreen().getScreenManager().removeIcon(
                "/ind_connected.png");
        this.getScreen().getScreenManager().addIcon(
                "/ind_disconnected.png");
    }

    public final ConnectionManager getConnection() {
        return this.connection;
    }

    /**
     * The remainder is appended in tenths of a KB, cut not rounded: 1536 gives "1.5".
     */
    private static String formatKilobytes(long bytes) {
        String tmp = String.valueOf(bytes / 1024);
        if (bytes % 1024 != 0) {
            // Any non-zero remainder adds a decimal part, even when its tenths are 0: 1100 bytes
            // gives 1, and 76 * 10 / 1024 = 0, so "1.0".
            tmp += "." + String.valueOf(bytes % 1024 * 10 / 1024);
        }
        return tmp;
    }

    /**
     * The request goes through the main menu's manager, fetched from the screen. With a call
     * number set, call types 0, 1 and 2 build different requests and any other type sends nothing.
     * With no number, a fixed default request is sent.
     */
    private void placeCall() {

        MainMenuScreen menu = getScreen().getMainMenu();
        if (getScreen().getSettingsForm().getCallNumber() != null
                && !getScreen().getSettingsForm().getCallNumber().equals("")) {
            switch (getScreen().getSettingsForm().getCallType()) {
                case 0:
                    menu.connection.sendCallRequest("------", getScreen()
                            .getSettingsForm().getCallNumber(), 0);
                    break;
                case 1:

                    menu.connection.sendCallRequest(getScreen().getSettingsForm()
                            .getCallNumber(), "GATEWAY", 0);
                    break;

                case 2:

                    menu.connection.sendCallRequest(getScreen().getSettingsForm()
                            .getCallNumber(), "GATEWAY", 1);
                    break;
            }
        } else {
            menu.connection.sendCallRequest("------", "int_mspsi", 0);
        }

    }

    /**
     * Runs the action for the dialog menu's selected index. Each index is tested separately and
     * matches exactly one entry.
     */
    static void completeProgramFlow(MainMenuScreen mainMenu) {
        if (mainMenu.getDialogMenu().getSelectedIndex() == 0) {
            // Without a live connection, the status screen is shown with back disabled and
            // MenuLoginThread does the connecting. Once connected, the call is placed directly.
            if (mainMenu.connection.getConnection() == null
                    || !mainMenu.connection.getConnection().isConnected()) {
                mainMenu.getScreen().getConnectionForm().setInfoText(
                        LocalStrings.getInstance().get("UNI00002","Connecting..."));
                mainMenu.getScreen().getConnectionForm().setBackEnabled(false);
                mainMenu.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
                new MenuLoginThread(mainMenu).start();
            } else {
                mainMenu.placeCall();
            }
        }

        if (mainMenu.getDialogMenu().getSelectedIndex() == 1) {
            mainMenu.getScreen().getScreenManager().showScreen("FRM_SETTINGS");
        }
        if (mainMenu.getDialogMenu().getSelectedIndex() == 2) {
            mainMenu.getScreen().getScreenManager().showScreen("FRM_MESSAGES");
        }
        if (mainMenu.getDialogMenu().getSelectedIndex() == 3) {
            mainMenu.getScreen().getConnectionForm().setInfoText(
                    "Powered by Acme Labs");
            mainMenu.getScreen().getConnectionForm().setBackEnabled(true);
            mainMenu.getScreen().getConnectionForm().loadLogo(
                    "/newlogo.gif");
            mainMenu.getScreen().getConnectionForm().setBackText(
                    "Any queries contact Northwind Support");
            // History is cleared and the main menu shown first, so the status screen opens with
            // the main menu as the screen before it. Each refresh repaints the screen just shown.
            mainMenu.getScreen().getScreenManager().clearHistory();
            mainMenu.getScreen().getScreenManager().showScreen("FRM_MAIN_MENU");
            mainMenu.getScreen().refreshCurrentScreen();
            mainMenu.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
            mainMenu.getScreen().refreshCurrentScreen();
        }
        if (mainMenu.getDialogMenu().getSelectedIndex() == 4) {
            // get stats:

            String statsText = null;
            try {
                statsText = LocalStrings.getInstance().get("MMF00003","Received:") + " "
                        + formatKilobytes(mainMenu.bytesReceived) + " "
                        + LocalStrings.getInstance().get("MMF00004","KB");
                statsText += " " + LocalStrings.getInstance().get("MMF00005","Sent :") + " "
                        + formatKilobytes(mainMenu.bytesSent) + " "
                        + LocalStrings.getInstance().get("MMF00004","KB");
            } catch (Exception e) {
                // If building the text throws, fixed zero-value texts are shown instead.
                statsText = LocalStrings.getInstance().get("MMF00006","Received : 0 KB")
                        + LocalStrings.getInstance().get("MMF00007","Sent : 0 KB");
            }

            mainMenu.getScreen().getConnectionForm().setInfoText(statsText);
            mainMenu.getScreen().getConnectionForm().setBackEnabled(true);
            mainMenu.getScreen().getScreenManager().clearHistory();
            mainMenu.getScreen().getScreenManager().showScreen("FRM_MAIN_MENU");
            mainMenu.getScreen().refreshCurrentScreen();
            mainMenu.getScreen().getScreenManager().showScreen("FRM_CONNECTION_STATUS");
            mainMenu.getScreen().refreshCurrentScreen();
        }

        // exit
        if (mainMenu.getDialogMenu().getSelectedIndex() == 5) {

            // The disconnect thread starts only when connected, and the application ends right
            // after without waiting for it.
            if (mainMenu.connection.getConnection() != null
                    && mainMenu.connection.getConnection().isConnected()) {
                new DisconnectThread(mainMenu).start();
            }
            mainMenu.getScreen().getScreenManager().getMidlet().notifyDestroyed();
        }
    }

    static String getAppTitle() {
        return appTitle;
    }

    /**
     * Stores the flag and returns the stored value, so a call can be used as an expression.
     */
    static boolean setPending(MainMenuScreen mainMenu, boolean pending) {
        mainMenu.pending = pending;
        return pending;
    }

    static boolean isPending(MainMenuScreen mainMenu) {
        return mainMenu.pending;
    }

    /**
     * The state argument is not used here or in closeDialogMenu. Opening sets mode 2 and closing
     * sets mode 0.
     */
    static void openDialogMenu(MainMenuScreen mainMenu, int state) {
        mainMenu.setMode(2);
    }

    static void closeDialogMenu(MainMenuScreen mainMenu, int state) {
        mainMenu.setMode(0);
    }

    static boolean setConnecting(MainMenuScreen mainMenu, boolean connecting) {
        mainMenu.connecting = connecting;
        return connecting;
    }

    static void placeCallOf(MainMenuScreen mainMenu) {
        mainMenu.placeCall();
    }

    static boolean isConnecting(MainMenuScreen mainMenu) {
        return mainMenu.connecting;
    }

    /**
     * Adds to the running total and returns the new total, as addBytesSent does for sent bytes.
     */
    static long addBytesReceived(MainMenuScreen mainMenu, long bytes) {
        return mainMenu.bytesReceived += bytes;
    }

    static long addBytesSent(MainMenuScreen mainMenu, long bytes) {
        return mainMenu.bytesSent += bytes;
    }
}
