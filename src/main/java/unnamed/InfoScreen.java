package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The InfoScreen class
 */
public final class InfoScreen extends ScreenView {
	/** The infoBox reference */
	private TextLabel infoBox = new TextLabel();
	/** The backBox reference */
	private TextLabel backBox = new TextLabel();
	/** The backEnabled reference */
	private boolean backEnabled = false;
	/** The logo reference */
	private ImagePanel logo = new ImagePanel();

	/**
	 * Create a new InfoScreen
	 * @param display The display
	 */
    public InfoScreen(AppDisplay display) {
        super(display);
        // No commands until setBackEnabled(true) adds Back.
        setCommands("", "");
        setTitle(LocalStrings.getInstance().get("CSF00001", "Information"));
        this.showTitleBar(true);
        setControlsEnabled(false);
		addListener(new InfoScreenBackHandler(this));
        this.infoBox.setSize(getWidth(), getHeight() / 3);
        this.infoBox.setLabel(LocalStrings.getInstance().get("CSF00002", "Info ..."));
        this.infoBox.setScreen(this);
        this.addItem(this.infoBox);
        this.logo.setHighlighted(true);
        // Centres the 127-pixel logo roughly; for a 240-pixel width it spans x 60 to 187.
        this.logo.setPosition(getWidth() / 2 - 60, this.logo.getY());
        this.logo.setSize(127, 47);
        String name = "/newlogo.gif";
        try {
            // The same image serves all three states; if loading fails, the logo stays without an
            // image.
            this.logo.setImages(Image.createImage(name),Image.createImage(name), Image.createImage(name));
        }catch(IOException ex) {
            ex.printStackTrace();
        }
        // The logo is only enabled once loadLogo loads an image.
        this.logo.setEnabled(false);
        this.addItem(this.logo);
        this.backBox.setSize(getWidth(), getHeight() / 3);
        // Placed 5 pixels below the logo, so the logo size must be set before this line.
        this.backBox.setPosition(0, this.logo.getY() + this.logo.getHeight() + 5);
        this.backBox.setScreen(this);
        this.addItem(this.backBox);
    }

	/**
	 * Sets the info text
	 * @param text The text to set
	 */
    public final void setInfoText(String text) {
        infoBox.setLabel(text);
        infoBox.repaint();
    }

	/**
	 * Sets the back text
	 * @param text The text to set
	 */
    public final void setBackText(String text) {
        backBox.setLabel(text);
        backBox.repaint();
    }

	/**
	 * Enables the back command
	 * @param enabled The enabled to set
	 */
    public final void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
        // Passing false leaves any Back command already set in place.
        if(this.backEnabled)
            setCommands("", LocalStrings.getInstance().get("UNI00001", "Back"));
    }

	/**
	 * Loads specified logo
	 * @param name The name of the logo
	 */
    public final void loadLogo(String name) {
        try {
            this.logo.setImages(Image.createImage(name),Image.createImage(name), Image.createImage(name));
            this.logo.setEnabled(true);
        }catch(IOException ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Tells whether the back command is enabled
	 * @param screen The screen
	 * @return the back enabled flag
	 */
    static boolean isBackEnabled(InfoScreen screen) {
        return screen.backEnabled;
    }

	/**
	 * Gets the logo panel
	 * @param screen The screen
	 * @return the logo panel
	 */
    static ImagePanel getLogo(InfoScreen screen) {
        return screen.logo;
    }

	/**
	 * Gets the back text label
	 * @param screen The screen
	 * @return the back text label
	 */
    static TextLabel getBackBox(InfoScreen screen) {
        return screen.backBox;
    }

}
