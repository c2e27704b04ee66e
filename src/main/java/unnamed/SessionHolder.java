package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The program's start: keeps the MIDlet, builds the AppDisplay with its screens and hands on the
 * main menu, which holds the connection.
 */
public final class SessionHolder {
    private final MIDlet midlet;
    /**
     * Stays null until init. start checks for that, getSession does not.
     */
    private AppDisplay display = null;

    public SessionHolder(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Shows the loading screen, then loads the images and builds the other screens.
     */
    public final void init() {
        this.display = new AppDisplay(this.midlet);
        // The display must exist before its resources load.
        this.display.loadResources();
    }

    /**
     * Before init has built the display there is nothing to show yet.
     */
    public final void start() {
        if (this.display != null) {
            this.display.refreshCurrentScreen();
        }
    }

    public final MainMenuScreen getSession() {
        // Before init this throws NullPointerException, because display is still null.
        return this.display.getMainMenu();
    }
}
