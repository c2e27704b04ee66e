/*
 * Serves as the startup canvas that builds the application's screens. The constructor loads local
 * strings, creates the screen manager and shows a loading form. loadResources must run afterwards:
 * it registers and loads the images, then builds the seven screens while advancing the loading
 * form's progress bar. It registers those screens under fixed names and shows the main menu. The
 * getters give other classes the manager and each screen, and each screen getter returns null
 * until loadResources has run.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AppDisplay extends Canvas {
    private MobileForm loadingForm;
    private AppContext screenManager;

    private MainMenuScreen mainMenu;
    private ConversationScreen conversationForm;
    private InfoScreen connectionForm;
    private SettingsForm settingsForm;
    private MessageListScreen messagesForm;
    private ComposePresenter editMessageForm;
    private DeleteConfirmScreen confirmForm;

    /**
     * After construction only the loading form exists and is shown; every other screen field stays
     * null until loadResources runs.
     */
    public AppDisplay(final MIDlet midlet) {
        super();
        this.screenManager = null;
        this.mainMenu = null;
        this.conversationForm = null;
        this.connectionForm = null;
        this.settingsForm = null;
        this.messagesForm = null;
        this.editMessageForm = null;
        this.confirmForm = null;
        LocalStrings.getInstance().load();
        this.screenManager = new AppContext(midlet);
        this.loadingForm = new MobileForm(this);
        this.screenManager.registerScreen(this.loadingForm, "FRM_LOADING");
        this.screenManager.showScreen("FRM_LOADING");
    }

    protected final void paint(final Graphics graphics) {
    }

    public final void loadResources() {
        // Uses the shorter screen side. The first logo spec is registered at twice that size in
        // both dimensions, so a 240x320 screen gives 480x480.
        int width = (this.getWidth() > this.getHeight()) ? this.getHeight() : this.getWidth();
        width -= 0 * Font.getDefaultFont().getHeight();
        ImageCache.getInstance().addImageSpec(new ImageSpec("/logo_MSPSI.gif", width * 2, width * 2, false, false));
        // scale the logo to the screen width minus a margin
        final double dRatio = (this.getWidth() - 15)/(double)ImageCache.getInstance().loadImageDirect("/logo_MSPSI.gif").getWidth();
        // The logo is loaded directly to read its natural size, and both sides are then scaled by
        // dRatio with rounding. On a 240-wide screen a 150x60 image gives dRatio 225/150 = 1.5, so
        // d = 225 and h = 90.
        final int logoWidth = ImageCache.getInstance().loadImageDirect("/logo_MSPSI.gif").getWidth();
        final int logoHeight = ImageCache.getInstance().loadImageDirect("/logo_MSPSI.gif").getHeight();
        final int d = (int)(logoWidth * dRatio + 0.5);
        final int h = (int)(logoHeight * dRatio + 0.5);
        // A second spec for the same file, with a '>IMG_LOGO' suffix on its path, carries the
        // scaled size d by h.
        ImageCache.getInstance().addImageSpec(new ImageSpec("/logo_MSPSI.gif>IMG_LOGO", d, h, false, false));
        // The status indicators and the conversation icon are sized from the default font height,
        // and newlogo is twice as wide as it is tall. The four-argument constructor marks each of
        // these specs as an indicator.
        ImageCache.getInstance().addImageSpec(new ImageSpec("/ind_connected.png", Font.getDefaultFont().getHeight(), Font.getDefaultFont().getHeight(), true));
        ImageCache.getInstance().addImageSpec(new ImageSpec("/ind_disconnected.png", Font.getDefaultFont().getHeight(), Font.getDefaultFont().getHeight(), true));
        ImageCache.getInstance().addImageSpec(new ImageSpec("/newlogo.gif", 2 * Font.getDefaultFont().getHeight(), Font.getDefaultFont().getHeight(), true));
        ImageCache.getInstance().addImageSpec(new ImageSpec("/conversation.png>IMG_CONVERSATION", Font.getDefaultFont().getHeight(), Font.getDefaultFont().getHeight(), true));
        this.loadingForm.setBottomText(LocalStrings.getInstance().get("AC000001", "Loading graphics..."));
        // The bar's maximum is the image spec count plus 11. The seven screen constructions below
        // each advance it by one. The ValueUpdateListener is attached to the image cache before
        // loadImages runs.
        this.loadingForm.getProgressBar().setMaxValue(ImageCache.getInstance().getImageSpecCount() + 11);
        ImageCache.getInstance().addListener(new ValueUpdateListener(this));
        ImageCache.getInstance().loadImages();
        this.loadingForm.setBottomText(LocalStrings.getInstance().get("AC000002", "Loading main components..."));
        this.mainMenu = new MainMenuScreen(this);
        this.loadingForm.getProgressBar().increment(1);
        this.conversationForm = new ConversationScreen(this);
        this.loadingForm.getProgressBar().increment(1);
        this.connectionForm = new InfoScreen(this);
        this.loadingForm.getProgressBar().increment(1);
        this.settingsForm = new SettingsForm(this);
        this.loadingForm.getProgressBar().increment(1);
        this.messagesForm = new MessageListScreen(this);
        this.loadingForm.getProgressBar().increment(1);
        this.editMessageForm = new ComposePresenter(this);
        this.loadingForm.getProgressBar().increment(1);
        this.confirmForm = new DeleteConfirmScreen(this);
        this.loadingForm.getProgressBar().increment(1);
        this.screenManager.registerScreen(this.mainMenu, "FRM_MAIN_MENU");
        this.screenManager.registerScreen(this.conversationForm, "FRM_CONVERSATION");
        this.screenManager.registerScreen(this.settingsForm, "FRM_SETTINGS");
        this.screenManager.registerScreen(this.messagesForm, "FRM_MESSAGES");
        this.screenManager.registerScreen(this.editMessageForm, "FRM_ADD_EDIT_MESSAGE");
        this.screenManager.registerScreen(this.confirmForm, "FRM_CONFIRM");
        this.screenManager.registerScreen(this.connectionForm, "FRM_CONNECTION_STATUS");
        // Clearing history drops the loading form, so the main menu becomes the only entry and
        // goBack from it does nothing.
        this.screenManager.clearHistory();
        this.screenManager.showScreen("FRM_MAIN_MENU");
    }

    public final AppContext getScreenManager() {
        return this.screenManager;
    }

    public final MainMenuScreen getMainMenu() {
        return this.mainMenu;
    }

    public final InfoScreen getConnectionForm() {
        return this.connectionForm;
    }

    public final ConversationScreen getConversationForm() {
        return this.conversationForm;
    }

    public final SettingsForm getSettingsForm() {
        return this.settingsForm;
    }

    public final ComposePresenter getEditMessageForm() {
        return this.editMessageForm;
    }

    public final MessageListScreen getMessagesForm() {
        return this.messagesForm;
    }

    public final DeleteConfirmScreen getConfirmForm() {
        return this.confirmForm;
    }

    /**
     * Every failure is swallowed, including the null that getCurrentScreen returns for an empty
     * history, so callers never see an exception.
     */
    public final void refreshCurrentScreen() {
        try {
            this.screenManager.getCurrentScreen().refresh();
            this.screenManager.getCurrentScreen().repaint();
        } catch (Exception ex) {
        }
    }

    /**
     * Static accessor that gives other classes in the package the loading form.
     */
    static MobileForm getLoadingForm(final AppDisplay appDisplay) {
        return appDisplay.loadingForm;
    }
}
