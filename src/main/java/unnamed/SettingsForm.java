/*
 * Builds a settings screen that edits account credentials, message colours, font and notification
 * toggles. It also holds an optional advanced connection block and server and call options, which
 * are enabled only in engineer mode. The constructor lays out every control and then calls
 * loadSettings, which fills the controls from SettingsRecordStore, checks the stored application
 * version and pushes the connection suffix through applySettings(false). onShow repeats that load.
 * storeSettings writes the control values back, lets applySettings(true) add the advanced keys and
 * then saves the store, while the getters turn the current choices into a font, colours, address,
 * port and call type.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

public final class SettingsForm extends ScreenView
                                implements CommandListener {
    /**
     * Colour palette shared by both colour lists; both lists are filled from it in this order, so
     * a list index maps straight to an entry here, and getIncomingColour, getOutgoingColour and
     * the stored incomingColour/outgoingColour ints all rely on indexes 0 to 8.
     */
    private static Color[] COLOURS ={
        Color.BLACK,
        Color.BLUE,
        Color.GRAY,
        Color.BROWN,
        Color.YELLOW,
        Color.MAGENTA,
        Color.RED,
        Color.CYAN,
        Color.ORANGE
    };

    /**
     * Set by loadSettings from the loaded login and password contents; when true the server, port,
     * separator, number and call type items are enabled, otherwise they stay disabled.
     */
    private boolean engineerMode    = false;
    private TextLabel loginLabel 		 = new TextLabel();
    private TextLabel passwordLabel  = new TextLabel();
    private TextLabel incomingLabel  = new TextLabel();
    private TextLabel outgoingLabel  = new TextLabel();
    private TextLabel fontSizeLabel  = new TextLabel();
    private TextLabel fontStyleLabel = new TextLabel();
    private SuggestTextField loginField   = new SuggestTextField();
    private SuggestTextField passwordField   = new SuggestTextField();
    private ColorList incomingColourChoice = new ColorList();
    private ColorList outgoingColourChoice = new ColorList();
    private ScrollableListPanel fontSizeChoice = new ScrollableListPanel();
    private ScrollableListPanel fontStyleChoice = new ScrollableListPanel();
    private CheckBoxItem soundToggle = new CheckBoxItem();
    private CheckBoxItem vibrationToggle = new CheckBoxItem();
    private CheckBoxItem lightToggle = new CheckBoxItem();
    private CheckBoxItem advancedToggle = new CheckBoxItem();
    private TextLabel operatorLabel = new TextLabel();
    private ScrollableListPanel carrierChoice = new ScrollableListPanel();
    private TextLabel apnLabel = new TextLabel();
    private TextLabel apnUsernameLabel = new TextLabel();
    private TextLabel apnPasswordLabel = new TextLabel();
    private SuggestTextField apnField = new SuggestTextField();
    private SuggestTextField apnUsernameField = new SuggestTextField();
    private SuggestTextField apnPasswordField = new SuggestTextField();
    private SeparatorItem separator = new SeparatorItem();
    private TextLabel serverAddressLabel = new TextLabel();
    private TextLabel serverPortLabel = new TextLabel();
    private SuggestTextField serverPortField = new SuggestTextField();
    private SuggestTextField serverAddressField = new SuggestTextField();
    private TextLabel numberLabel = new TextLabel();
    private TextLabel callTypeLabel = new TextLabel();
    private SuggestTextField numberField = new SuggestTextField();
    private ScrollableListPanel callTypeChoice = new ScrollableListPanel();
	/**
	 * Bold proportional font, small on screens 240 pixels wide or less and medium otherwise; its
	 * height plus 12 sets the row height of the colour and font choice lists.
	 */
	private Font labelFont;
	/**
	 * Last size handled by sizeChanged, so a callback with unchanged dimensions does no relayout.
	 */
	private int lastWidth;
	private int lastHeight;
	/**
	 * Becomes true once loadSettings reads the stored server address; while it is false, each load
	 * compares the stored version and may overwrite the stored address and port.
	 */
	private boolean updateChecked;

    /**
     * Builds the form in one pass: controls are added with their label widths as x offsets, the
     * six top controls are then aligned to a common width, labels are placed against their
     * controls, and stored values are loaded last so they replace the placeholder texts and
     * defaults set here.
     */
    public SettingsForm(AppDisplay display) {
        super(display);
		this.labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, (getWidth() <= 240)? Font.SIZE_SMALL: Font.SIZE_MEDIUM);
		this.lastWidth = getWidth();
		this.lastHeight = getHeight();
		this.updateChecked = false;
		{
			setControlsEnabled(true);
			setTitle(LocalStrings.getInstance().get("SF000026", "Application settings"));
			showTitleBar(true);
			setCommands(LocalStrings.getInstance().get("UNI00016", "Save"), LocalStrings.getInstance().get("UNI00001", "Back"));
			addListener(new EventHandlerForOwner(this));
			// Starts at the screen width and is lowered to the narrowest of the six top controls
			// as each is added, so after the last check it holds their minimum width, which is
			// applied to all six below.
			int width = getWidth();
			this.loginLabel.setLabel(LocalStrings.getInstance().get("SF000005", "User :") + " ");
			this.loginLabel.fitToText();
			// Height is the default font's height plus 10 pixels of padding; the width value -1 is
			// passed to the item and the resulting width is read back with getWidth after addItem.
			this.loginField.setSize(-1 , Font.getDefaultFont().getHeight() + 10);
			this.loginField.setPosition(this.loginLabel.getWidth() + 2 , 0);
			this.loginField.setScrollBarVisible(false);
			this.loginField.setHighlighted(true);
			this.loginField.disableSuggestions(false);
			this.loginField.setText(LocalStrings.getInstance().get("SF000034", "Enter your account login"));
			// Allowed set is ASCII letters, digits and underscore, plus backspace and space
			// characters appended to the string.
			this.loginField.setAllowedChars("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789"+'\b'+' ');
			addItem(this.loginField);
			if(width > this.loginField.getWidth())
				width = this.loginField.getWidth();
			this.passwordLabel.setLabel(LocalStrings.getInstance().get("SF000010", "Password :") + " ");
			this.passwordLabel.fitToText();
			this.passwordField.setSize(-1 , Font.getDefaultFont().getHeight() + 10);
			// The field's y is set 5 above its label's current y; the colour and font lists use
			// the same offset, and the labels are later moved to control y plus 5, keeping that 5
			// pixel gap.
			this.passwordField.setPosition(this.passwordLabel.getWidth() + 2 , this.passwordLabel.getY() - 5);
			this.passwordField.setScrollBarVisible(false);
			this.passwordField.setHighlighted(true);
			this.passwordField.setPasswordMode(true);
			this.passwordField.disableSuggestions(false);
			this.passwordField.setText(LocalStrings.getInstance().get("SF000030", "Enter your account password"));
			this.passwordField.setAllowedChars("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789"+'\b'+' ');
			addItem(this.passwordField);
			if(width > this.passwordField.getWidth())
				width = this.passwordField.getWidth();
			this.incomingLabel.setLabel(LocalStrings.getInstance().get("SF000027", "Incoming text :") + " ");
			this.incomingLabel.fitToText();
			// Both colour lists get all nine palette entries in array order; the index they return
			// later is used directly as an index into COLOURS.
			for(int i = 0; i < this.COLOURS.length; i++) {
				this.incomingColourChoice.addItem(this.COLOURS[i]);
			}
			this.incomingColourChoice.setSize(-1 , this.labelFont.getHeight() + 12);
			this.incomingColourChoice.setPosition(this.incomingLabel.getWidth() + 2 , this.incomingLabel.getY() - 5);
			this.incomingColourChoice.setText(LocalStrings.getInstance().get("SF000006", "Select incoming text color"));
			this.incomingColourChoice.setHighlighted(true);
			addItem(this.incomingColourChoice);
			if(width > this.incomingColourChoice.getWidth())
				width = this.incomingColourChoice.getWidth();
			this.outgoingLabel.setLabel(LocalStrings.getInstance().get("SF000021", "Outgoing text :") + " ");
			this.outgoingLabel.fitToText();
			for(int i = 0; i < this.COLOURS.length; i++) {
				this.outgoingColourChoice.addItem(this.COLOURS[i]);
			}
			this.outgoingColourChoice.setSize(-1 , this.labelFont.getHeight() + 12);
			this.outgoingColourChoice.setPosition(this.outgoingLabel.getWidth() + 2 , this.outgoingLabel.getY() - 5);
			this.outgoingColourChoice.setText(LocalStrings.getInstance().get("SF000008", "Select outgoing text color"));
			this.outgoingColourChoice.setHighlighted(true);
			addItem(this.outgoingColourChoice);
			if(width > this.outgoingColourChoice.getWidth())
				width = this.outgoingColourChoice.getWidth();
			this.fontSizeLabel.setLabel(LocalStrings.getInstance().get("SF000025", "Font size :") + " ");
			this.fontSizeLabel.fitToText();
			this.fontSizeChoice.addItem(LocalStrings.getInstance().get("SF000011", "Small"));
			this.fontSizeChoice.addItem(LocalStrings.getInstance().get("SF000012", "Medium"));
			this.fontSizeChoice.addItem(LocalStrings.getInstance().get("SF000013", "Large"));
			this.fontSizeChoice.setSize(-1 , this.labelFont.getHeight() + 12);
			this.fontSizeChoice.setPosition(this.fontSizeLabel.getWidth() + 2 , this.fontSizeLabel.getY() - 5);
			this.fontSizeChoice.setText(LocalStrings.getInstance().get("SF000004", "Select font size"));
			this.fontSizeChoice.setHighlighted(true);
			addItem(this.fontSizeChoice);
			if(width > this.fontSizeChoice.getWidth())
				width = this.fontSizeChoice.getWidth();
			this.fontStyleLabel.setLabel(LocalStrings.getInstance().get("SF000035", "Font style :") + " ");
			this.fontStyleLabel.fitToText();
			this.fontStyleChoice.addItem(LocalStrings.getInstance().get("SF000014", "Plain"));
			this.fontStyleChoice.addItem(LocalStrings.getInstance().get("SF000016", "Bold"));
			this.fontStyleChoice.addItem(LocalStrings.getInstance().get("SF000015", "Italic"));
			this.fontStyleChoice.addItem(LocalStrings.getInstance().get("SF000017", "Bold italic"));
			this.fontStyleChoice.setSize(-1 , this.labelFont.getHeight() + 12);
			this.fontStyleChoice.setPosition(this.fontStyleLabel.getWidth() + 2 , this.fontStyleLabel.getY() - 5);
			this.fontStyleChoice.setText(LocalStrings.getInstance().get("SF000007", "Select font style"));
			this.fontStyleChoice.setHighlighted(true);
			addItem(this.fontStyleChoice);
			if(width > this.fontStyleChoice.getWidth())
				width = this.fontStyleChoice.getWidth();
			// Aligns the six controls to the shared minimum width while keeping their right edges:
			// x grows by the control's own width minus the minimum. For example a control at x 60
			// with width 180 and a minimum of 150 moves to x 90, keeping its right edge at 240.
			// Positions are adjusted before the widths shrink because each shift reads the
			// control's old width.
			this.fontStyleChoice.setPosition(this.fontStyleChoice.getX() + this.fontStyleChoice.getWidth() - width , this.fontStyleChoice.getY());
			this.fontSizeChoice.setPosition(this.fontSizeChoice.getX() + this.fontSizeChoice.getWidth() - width , this.fontSizeChoice.getY());
			this.outgoingColourChoice.setPosition(this.outgoingColourChoice.getX() + this.outgoingColourChoice.getWidth() - width , this.outgoingColourChoice.getY());
			this.incomingColourChoice.setPosition(this.incomingColourChoice.getX() + this.incomingColourChoice.getWidth() - width , this.incomingColourChoice.getY());
			this.passwordField.setPosition(this.passwordField.getX() + this.passwordField.getWidth() - width , this.passwordField.getY());
			this.loginField.setPosition(this.loginField.getX() + this.loginField.getWidth() - width , this.loginField.getY());
			// Widths are set to the shared minimum only now; doing this before the shifts above
			// would make every offset zero.
			this.fontStyleChoice.setSize(width , this.labelFont.getHeight() + 12);
			this.fontSizeChoice.setSize(width , this.labelFont.getHeight() + 12);
			this.outgoingColourChoice.setSize(width , this.labelFont.getHeight() + 12);
			this.incomingColourChoice.setSize(width , this.labelFont.getHeight() + 12);
			this.passwordField.setSize(width , Font.getDefaultFont().getHeight() + 10);
			this.loginField.setSize(width , Font.getDefaultFont().getHeight() + 10);
			// Toggles start unchecked; loadSettings overwrites each one only when its useSound,
			// useLight or useVibration key exists.
			this.soundToggle.setChecked(false);
			this.soundToggle.setHighlighted(true);
			this.soundToggle.setCaption(LocalStrings.getInstance().get("SF000018", "Sound notification"));
			this.soundToggle.setText(LocalStrings.getInstance().get("SF000019", "Ring on incoming call"));
			addItem(this.soundToggle);
			this.lightToggle.setChecked(false);
			this.lightToggle.setHighlighted(true);
			this.lightToggle.setCaption(LocalStrings.getInstance().get("SF000032", "Light notification"));
			this.lightToggle.setText(LocalStrings.getInstance().get("SF000020", "Blink on incoming call"));
			addItem(this.lightToggle);
			this.vibrationToggle.setChecked(false);
			this.vibrationToggle.setHighlighted(true);
			this.vibrationToggle.setCaption(LocalStrings.getInstance().get("SF000033", "Vibration"));
			this.vibrationToggle.setText(LocalStrings.getInstance().get("SF000031", "Vibrate on incoming call"));
			addItem(this.vibrationToggle);
			// Labels are placed after alignment because their width comes from the login field's
			// final x. Each label sits 5 pixels below its control's top and ends 2 pixels left of
			// the login field, so all six labels share one width and take their height from the
			// login label.
			this.loginLabel.setPosition(0 , this.loginField.getY() + 5);
			this.loginLabel.setSize(this.loginField.getX() - 2 , this.loginLabel.getHeight());
			addItem(this.loginLabel);
			this.passwordLabel.setPosition(0 , this.passwordField.getY() + 5);
			this.passwordLabel.setSize(this.loginField.getX() - 2 , this.loginLabel.getHeight());
			addItem(this.passwordLabel);
			this.incomingLabel.setPosition(0 , this.incomingColourChoice.getY() + 5);
			this.incomingLabel.setSize(this.loginField.getX() - 2 , this.loginLabel.getHeight());
			addItem(this.incomingLabel);
			this.outgoingLabel.setPosition(0 , this.outgoingColourChoice.getY() + 5);
			this.outgoingLabel.setSize(this.loginField.getX() - 2 , this.loginLabel.getHeight());
			addItem(this.outgoingLabel);
			this.fontSizeLabel.setPosition(0 , this.fontSizeChoice.getY() + 5);
			this.fontSizeLabel.setSize(this.loginField.getX() - 2 , this.loginLabel.getHeight());
			addItem(this.fontSizeLabel);
			this.fontStyleLabel.setPosition(0 , this.fontStyleChoice.getY() + 5);
			this.fontStyleLabel.setSize(this.loginField.getX() - 2 , this.loginLabel.getHeight());
			addItem(this.fontStyleLabel);
			this.separator.setHighlighted(true);
			addItem(this.separator);
			this.advancedToggle.setChecked(false);
			this.advancedToggle.setHighlighted(true);
			this.advancedToggle.setCaption("Advanced settings");
			this.advancedToggle.setText("Advanced settings");
			// A RepaintListener for this form is attached to the advanced toggle; loadSettings
			// separately calls updateCarrierFields after reading the stored toggle state.
			this.advancedToggle.addListener(new RepaintListener(this));
			addItem(this.advancedToggle);
			this.operatorLabel.setLabel("Operator");
			this.operatorLabel.fitToText();
			this.carrierChoice.addItem("Vodafone");
			this.carrierChoice.addItem("Movistar");
			this.carrierChoice.addItem("Custom");
			// The carrier list and the three APN fields copy the login field's final width, height
			// and x so they line up with the aligned top block, while their y comes from their own
			// current position.
			this.carrierChoice.setSize(this.loginField.getWidth() , this.loginField.getHeight());
			this.carrierChoice.setPosition(this.loginField.getX() , this.carrierChoice.getY());
			this.carrierChoice.setText("Select the operator");
			this.carrierChoice.setHighlighted(true);
			this.carrierChoice.addListener(new RepaintHandler(this));
			addItem(this.carrierChoice);
			this.operatorLabel.setPosition(0 , this.carrierChoice.getY() + 5);
			this.operatorLabel.setSize(this.carrierChoice.getX() - 2 , this.operatorLabel.getHeight());
			addItem(this.operatorLabel);
			// Advanced items start disabled. updateCarrierFields enables them when the advanced
			// toggle is checked.
			this.carrierChoice.setEnabled(false);
			this.operatorLabel.setEnabled(false);
			this.apnLabel.setLabel("APN:");
			this.apnLabel.fitToText();
			this.apnField.setSize(this.loginField.getWidth() , this.loginField.getHeight());
			this.apnField.setPosition(this.loginField.getX() , this.apnField.getY());
			this.apnField.setScrollBarVisible(false);
			this.apnField.setHighlighted(true);
			this.apnField.disableSuggestions(false);
			this.apnField.setText("Enter the APN address");
			addItem(this.apnField);
			this.apnLabel.setPosition(0 , this.apnField.getY() + 5);
			this.apnLabel.setSize(this.apnField.getX() - 2 , this.apnLabel.getHeight());
			addItem(this.apnLabel);
			this.apnLabel.setEnabled(false);
			this.apnField.setEnabled(false);
			this.apnUsernameLabel.setLabel("Username:");
			this.apnUsernameLabel.fitToText();
			this.apnUsernameField.setSize(this.loginField.getWidth() , this.loginField.getHeight());
			this.apnUsernameField.setPosition(this.loginField.getX() , this.apnField.getY());
			this.apnUsernameField.setScrollBarVisible(false);
			this.apnUsernameField.setHighlighted(true);
			this.apnUsernameField.disableSuggestions(false);
			this.apnUsernameField.setText("Enter the APN username");
			addItem(this.apnUsernameField);
			this.apnUsernameLabel.setPosition(0 , this.apnUsernameField.getY() + 5);
			this.apnUsernameLabel.setSize(this.apnUsernameField.getX() - 2 , this.apnUsernameLabel.getHeight());
			addItem(this.apnUsernameLabel);
			this.apnUsernameLabel.setEnabled(false);
			this.apnUsernameField.setEnabled(false);
			this.apnPasswordLabel.setLabel("Password:");
			this.apnPasswordLabel.fitToText();
			this.apnPasswordField.setSize(this.loginField.getWidth() , this.loginField.getHeight());
			this.apnPasswordField.setPosition(this.loginField.getX() , this.apnField.getY());
			this.apnPasswordField.setScrollBarVisible(false);
			this.apnPasswordField.setHighlighted(true);
			this.apnPasswordField.disableSuggestions(false);
			this.apnPasswordField.setText("Enter the APN password");
			addItem(this.apnPasswordField);
			this.apnPasswordLabel.setPosition(0 , this.apnPasswordField.getY() + 5);
			this.apnPasswordLabel.setSize(this.apnPasswordField.getX() - 2 , this.apnPasswordLabel.getHeight());
			addItem(this.apnPasswordLabel);
			this.apnPasswordLabel.setEnabled(false);
			this.apnPasswordField.setEnabled(false);
			// The server, port, number and call type rows use their label width directly as the x
			// offset and take no part in the width alignment above.
			this.serverAddressLabel.setLabel(LocalStrings.getInstance().get("SF000023", "Server address :") + " ");
			this.serverAddressLabel.fitToText();
			this.serverAddressField.setSize(-1 , Font.getDefaultFont().getHeight() + 10);
			this.serverAddressField.setPosition(this.serverAddressLabel.getWidth() + 2 , 0);
			this.serverAddressField.setScrollBarVisible(false);
			this.serverAddressField.setHighlighted(true);
			this.serverAddressField.disableSuggestions(false);
			this.serverAddressField.setText(LocalStrings.getInstance().get("SF000028", "Enter server address"));
			addItem(this.serverAddressField);
			this.serverAddressLabel.setPosition(0 , this.serverAddressField.getY() + 5);
			addItem(this.serverAddressLabel);
			this.serverPortLabel.setLabel(LocalStrings.getInstance().get("SF000022", "Server port :") + " ");
			this.serverPortLabel.fitToText();
			this.serverPortField.setSize(-1 , Font.getDefaultFont().getHeight() + 10);
			this.serverPortField.setPosition(this.serverPortLabel.getWidth() + 2 , 0);
			this.serverPortField.setScrollBarVisible(false);
			this.serverPortField.setHighlighted(true);
			this.serverPortField.disableSuggestions(false);
			this.serverPortField.setText(LocalStrings.getInstance().get("SF000029", "Enter server port"));
			// Only digits and backspace are in the allowed set, but the field can still be empty,
			// and an empty or over-long value makes each Integer.parseInt that reads it throw
			// NumberFormatException.
			this.serverPortField.setAllowedChars("0123456789"+'\b');
			addItem(this.serverPortField);
			this.serverPortLabel.setPosition(0 , this.serverPortField.getY() + 5);
			addItem(this.serverPortLabel);
			this.numberLabel.setLabel(LocalStrings.getInstance().get("SF000023--", "Number/group name :") + " ");
			this.numberLabel.fitToText();
			this.numberField.setSize(-1 , Font.getDefaultFont().getHeight() + 10);
			this.numberField.setPosition(this.numberLabel.getWidth() + 2 , 0);
			this.numberField.setScrollBarVisible(false);
			this.numberField.setHighlighted(true);
			this.numberField.disableSuggestions(false);
			this.numberField.setText(LocalStrings.getInstance().get("SF000028--", "Enter number"));
			addItem(this.numberField);
			this.numberLabel.setPosition(0 , this.numberField.getY() + 5);
			addItem(this.numberLabel);
			this.callTypeLabel.setLabel(LocalStrings.getInstance().get("SF000022--", "Call type :") + " ");
			this.callTypeLabel.fitToText();
			this.callTypeChoice.addItem("Group Internet");
			this.callTypeChoice.addItem("PSTN");
			this.callTypeChoice.addItem("User");
			this.callTypeChoice.setSize(-1 , Font.getDefaultFont().getHeight() + 10);
			this.callTypeChoice.setPosition(this.callTypeLabel.getWidth() + 2 , 0);
			this.callTypeChoice.setHighlighted(true);
			this.callTypeChoice.setText(LocalStrings.getInstance().get("SF000029--", "Enter call type"));
			addItem(this.callTypeChoice);
			this.callTypeLabel.setPosition(0 , this.callTypeChoice.getY() + 5);
			addItem(this.callTypeLabel);
			// Default port and address; the version check in loadSettings stores these field
			// values on first run or after a version change, and stored address and port values
			// replace them otherwise.
			this.serverPortField.replaceText("1027");
			this.serverAddressField.replaceText("server.example");
			this.lastWidth = getWidth();
			this.lastHeight = getHeight();
		}
        // Focus goes to the login field before loading; loadSettings does not change the
        // selection.
        selectItem(this.loginField);
		this.loadSettings();
    }

	/**
	 * Enables the carrier list and operator label to match the advanced toggle, then does the same
	 * for the APN rows, so one call syncs the whole advanced block.
	 */
	private void updateCarrierFields() {
		this.carrierChoice.setEnabled(this.advancedToggle.isChecked());
		this.operatorLabel.setEnabled(this.advancedToggle.isChecked());
		this.updateApnFields();
	}

	/**
	 * Sets the enabled state of the APN, username and password labels and fields from the advanced
	 * toggle's current checked state.
	 */
	private void updateApnFields() {
		this.apnLabel.setEnabled(this.advancedToggle.isChecked());
		this.apnField.setEnabled(this.advancedToggle.isChecked());
		this.apnUsernameLabel.setEnabled(this.advancedToggle.isChecked());
		this.apnUsernameField.setEnabled(this.advancedToggle.isChecked());
		this.apnPasswordLabel.setEnabled(this.advancedToggle.isChecked());
		this.apnPasswordField.setEnabled(this.advancedToggle.isChecked());
	}

    /**
     * Relayouts only when the size really changed. Every SuggestTextField and ScrollableListPanel
     * in items is widened to reach the right screen edge from its current x; for example at width
     * 320 a field at x 90 becomes 230 wide. The base class then handles the change, and the new
     * size is recorded last.
     */
    protected final void sizeChanged(int newWidth, int newHeight) {
		if((newWidth != this.lastWidth) || (newHeight != this.lastHeight)) {
			{
				for(int i = 0; i < this.items.size(); i++) {
					if(this.items.elementAt(i) instanceof SuggestTextField) {
						SuggestTextField field;
						(field = (SuggestTextField)this.items.elementAt(i)).setSize((getWidth() - field.getX()) , field.getHeight());
					} else if(this.items.elementAt(i) instanceof ScrollableListPanel) {
						ScrollableListPanel panel;
						(panel = (ScrollableListPanel)this.items.elementAt(i)).setSize((getWidth() - panel.getX()) , panel.getHeight());
					}
				}
				super.sizeChanged(newWidth, newHeight);
			}
			this.lastWidth = newWidth;
			this.lastHeight = newHeight;
		}
    }

    /**
     * Reloads stored values before selecting the login field, so edits not written by
     * storeSettings are replaced by stored values each time this runs.
     */
    protected final void onShow() {
		this.loadSettings();
        selectItem(this.loginField);
    }

	/**
	 * Builds the text font from the two choice lists: size indexes 0, 1, 2 give small, medium,
	 * large and style indexes 0 to 3 give plain, bold, italic and bold italic. Any other index
	 * falls back to medium size and plain style; for example size index 2 with style index 3 gives
	 * a large bold italic proportional font.
	 */
	public final Font getTextFont() {
		int fontSize = Font.SIZE_MEDIUM;
		switch(this.fontSizeChoice.getIndex()){
			case 0:
				fontSize = Font.SIZE_SMALL;
				break;
			case 1:
				fontSize = Font.SIZE_MEDIUM;
				break;
			case 2:
				fontSize = Font.SIZE_LARGE;
				break;
			default:
				break;
		}
		int fontStyle = Font.STYLE_PLAIN;
		switch(this.fontStyleChoice.getIndex()){
			default: case 0:
				fontStyle = Font.STYLE_PLAIN;
				break;
			case 1:
				fontStyle = Font.STYLE_BOLD;
				break;
			case 2:
				fontStyle = Font.STYLE_ITALIC;
				break;
			case 3:
				fontStyle = (Font.STYLE_BOLD | Font.STYLE_ITALIC);
				break;
		}
		return Font.getFont(Font.FACE_PROPORTIONAL , fontStyle , fontSize);
	}

    /**
     * Returns the palette entry at the list's current index; an index outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Color getIncomingColour() {
        return this.COLOURS[this.incomingColourChoice.getIndex()];
    }

    public final Color getOutgoingColour() {
        return this.COLOURS[this.outgoingColourChoice.getIndex()];
    }

	public final String getServerAddress() {
		return this.serverAddressField.getInputText();
	}

	/**
	 * Parses the port field text; throws NumberFormatException if the field is empty or the digits
	 * exceed int range.
	 */
	public final int getServerPort() {
		return Integer.parseInt(this.serverPortField.getInputText());
	}

	public final String getCallNumber() {
		return this.numberField.getInputText();
	}

	/**
	 * Returns the raw list index: 0, 1 or 2 in the order Group Internet, PSTN, User as added in
	 * the constructor.
	 */
	public final int getCallType() {
		return this.callTypeChoice.getIndex();
	}

	/**
	 * Pushes the advanced connection settings to ConnectionFactory and, only when save is true,
	 * writes advanced_settings, carrier and the three APN strings into the settings map. With the
	 * toggle off the suffix is cleared and no carrier or APN keys are written, so APN values from
	 * an earlier save remain stored.
	 */
	private void applySettings(boolean save) {
		if(save)
			SettingsRecordStore.getInstance().getSettings().putBoolean("advanced_settings" , this.advancedToggle.isChecked());
		if(this.advancedToggle.isChecked()){
			if(save)
				SettingsRecordStore.getInstance().getSettings().putInt("carrier" , this.carrierChoice.getIndex());
			// Example: APN internet, username u and an empty password give
			// ;deviceside=true;APN=internet;tunnelauthusername=u. Empty username or password parts
			// are left out, while the APN part is always present even when empty.
			String suffix = ";deviceside=true;APN=" + this.apnField.getInputText();
			if(this.apnUsernameField.getInputText().length() > 0)
				suffix = suffix + ";tunnelauthusername=" + this.apnUsernameField.getInputText();
			if(this.apnPasswordField.getInputText().length() > 0)
				suffix = suffix + ";tunnelauthpassword=" + this.apnPasswordField.getInputText();
			// The suffix is set whether or not save is true, which lets loadSettings apply stored
			// values without writing them back.
			ConnectionFactory.getInstance().setSuffix(suffix);
			if(save) {
				SettingsRecordStore.getInstance().getSettings().putString("apn_configuration" , this.apnField.getInputText());
				SettingsRecordStore.getInstance().getSettings().putString("apn_login" , this.apnUsernameField.getInputText());
				SettingsRecordStore.getInstance().getSettings().putString("apn_psd" , this.apnPasswordField.getInputText());
			}
		} else
			ConnectionFactory.getInstance().setSuffix("");
	}

	/**
	 * Copies each stored key into its control. Missing keys leave the control as it is, except
	 * login and password, which fall back to a default login text and an empty password. Order
	 * matters: engineer mode is computed only after login and password are loaded, and
	 * applySettings runs last so the suffix uses the loaded APN values.
	 */
	private void loadSettings() {
		if(SettingsRecordStore.getInstance().getSettings().containsKey("login")){
			String username = SettingsRecordStore.getInstance().getSettings().getString("login");
			// The editor is cleared before replaceText so the stored text replaces the placeholder
			// or earlier contents.
			this.loginField.editor.clear();
			this.loginField.replaceText(username);
		} else {
			this.loginField.editor.clear();
			this.loginField.replaceText(LocalStrings.getInstance().get("SF000009", "user"));
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("password")){
			String password = SettingsRecordStore.getInstance().getSettings().getString("password");
			this.passwordField.editor.clear();
			this.passwordField.replaceText(password);
		} else {
			this.passwordField.editor.clear();
			this.passwordField.replaceText("");
		}
		// Stored colour, font and call-type indexes go straight into setIndex with no range check
		// here.
		if(SettingsRecordStore.getInstance().getSettings().containsKey("incomingColour")){
			int colour = SettingsRecordStore.getInstance().getSettings().getInt("incomingColour");
			this.incomingColourChoice.setIndex(colour);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("outgoingColour")){
			int colour = SettingsRecordStore.getInstance().getSettings().getInt("outgoingColour");
			this.outgoingColourChoice.setIndex(colour);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("fontSize")){
			int size = SettingsRecordStore.getInstance().getSettings().getInt("fontSize");
			this.fontSizeChoice.setIndex(size);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("fontStyle")){
			int style = SettingsRecordStore.getInstance().getSettings().getInt("fontStyle");
			this.fontStyleChoice.setIndex(style);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("useSound")){
			boolean use = SettingsRecordStore.getInstance().getSettings().getBoolean("useSound");
			this.soundToggle.setChecked(use);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("useVibration")){
			boolean use = SettingsRecordStore.getInstance().getSettings().getBoolean("useVibration");
			this.vibrationToggle.setChecked(use);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("useLight")){
			boolean use = SettingsRecordStore.getInstance().getSettings().getBoolean("useLight");
			this.lightToggle.setChecked(use);
		}
		// On first run or after a version change, store the current server address and port
		if(this.updateChecked == false && SettingsRecordStore.getInstance().getSettings().containsKey("update") == false){
			// First run: no version key, so the MIDlet-Version application property is recorded
			// together with the current address and port field contents, which on the first load
			// are the constructor defaults; updateChecked stays false here.
			SettingsRecordStore.getInstance().getSettings().putString("update", this.getScreen().getScreenManager().getMidlet().getAppProperty("MIDlet-Version").toString());
			SettingsRecordStore.getInstance().getSettings().putString("address", this.serverAddressField.getInputText());
			SettingsRecordStore.getInstance().getSettings().putInt("port", Integer.parseInt(this.serverPortField.getInputText()));
		} else if(this.updateChecked == false && !SettingsRecordStore.getInstance().getSettings().getString("update").equals(this.getScreen().getScreenManager().getMidlet().getAppProperty("MIDlet-Version").toString())){
			// Stored version differs from the running one: the version is updated and the stored
			// address and port are overwritten with the field contents, which on the first load
			// are the constructor defaults.
			SettingsRecordStore.getInstance().getSettings().putString("update", this.getScreen().getScreenManager().getMidlet().getAppProperty("MIDlet-Version").toString());
			SettingsRecordStore.getInstance().getSettings().putString("address", this.serverAddressField.getInputText());
			SettingsRecordStore.getInstance().getSettings().putInt("port", Integer.parseInt(this.serverPortField.getInputText()));
		} else if(SettingsRecordStore.getInstance().getSettings().containsKey("address")){
			// Only this branch sets updateChecked, so after a version write the next load, where
			// the versions now match, reaches here and reads the address back; once true, both
			// earlier branches are skipped for the life of this form.
			this.updateChecked = true;
			String address = SettingsRecordStore.getInstance().getSettings().getString("address");
			this.serverAddressField.editor.clear();
			this.serverAddressField.replaceText(address);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("callNumber")){
			String number = SettingsRecordStore.getInstance().getSettings().getString("callNumber");
			this.numberField.editor.clear();
			this.numberField.replaceText(number);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("CallingMode")){
			int mode = SettingsRecordStore.getInstance().getSettings().getInt("CallingMode");
			this.callTypeChoice.setIndex(mode);
		}
		// The port is read whenever the key exists, independent of the version branches above, so
		// a port written there is loaded straight back into the field.
		if(SettingsRecordStore.getInstance().getSettings().containsKey("port")){
			int port = SettingsRecordStore.getInstance().getSettings().getInt("port");
			this.serverPortField.editor.clear();
			this.serverPortField.replaceText(Integer.toString(port));
		}
		// Engineer mode shows the server and call settings
		this.engineerMode = (this.passwordField.getInputText().equals("3891") && this.loginField.getInputText().equals("enmode"));
		// Engineer mode depends on the loaded field contents, so it is recomputed on every load,
		// and these nine items follow it.
		this.serverAddressLabel.setEnabled(this.engineerMode);
		this.serverAddressField.setEnabled(this.engineerMode);
		this.serverPortLabel.setEnabled(this.engineerMode);
		this.serverPortField.setEnabled(this.engineerMode);
		this.separator.setEnabled(this.engineerMode);
		this.numberLabel.setEnabled(this.engineerMode);
		this.numberField.setEnabled(this.engineerMode);
		this.callTypeChoice.setEnabled(this.engineerMode);
		this.callTypeLabel.setEnabled(this.engineerMode);
		// updateCarrierFields runs only when the key exists; otherwise the advanced block keeps
		// its current enabled state, which the constructor set to disabled.
		if(SettingsRecordStore.getInstance().getSettings().containsKey("advanced_settings")){
			this.advancedToggle.setChecked(SettingsRecordStore.getInstance().getSettings().getBoolean("advanced_settings"));
			this.updateCarrierFields();
		}
		// The carrier index is loaded even when advanced settings are off, though applySettings
		// writes it back only when the toggle is on.
		if(SettingsRecordStore.getInstance().getSettings().containsKey("carrier"))
			this.carrierChoice.setIndex(SettingsRecordStore.getInstance().getSettings().getInt("carrier"));
		// For each APN key the field is cleared and then filled with appendText; a null stored
		// value leaves the field empty.
		if(SettingsRecordStore.getInstance().getSettings().containsKey("apn_configuration")){
			String value = SettingsRecordStore.getInstance().getSettings().getString("apn_configuration");
			this.apnField.editor.clear();
			if(value != null)
				this.apnField.appendText(value);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("apn_login")){
			String value = SettingsRecordStore.getInstance().getSettings().getString("apn_login");
			this.apnUsernameField.editor.clear();
			if(value != null)
				this.apnUsernameField.appendText(value);
		}
		if(SettingsRecordStore.getInstance().getSettings().containsKey("apn_psd")){
			String value = SettingsRecordStore.getInstance().getSettings().getString("apn_psd");
			this.apnPasswordField.editor.clear();
			if(value != null)
				this.apnPasswordField.appendText(value);
		}
		// With save false only ConnectionFactory gets the suffix built from the values just
		// loaded; nothing is written to the store.
		this.applySettings(false);
	}
	
	/**
	 * Writes each control's value into the shared settings map, then lets applySettings(true) add
	 * the advanced keys and set the connection suffix, and calls saveSettings last so the advanced
	 * keys are already in the map when it is saved.
	 */
	static void storeSettings(SettingsForm settings) {
		SettingsRecordStore.getInstance().getSettings().putString("login", settings.loginField.getInputText());
		SettingsRecordStore.getInstance().getSettings().putString("password", settings.passwordField.getInputText());
		SettingsRecordStore.getInstance().getSettings().putInt("incomingColour", settings.incomingColourChoice.getIndex());
		SettingsRecordStore.getInstance().getSettings().putInt("outgoingColour", settings.outgoingColourChoice.getIndex());
		SettingsRecordStore.getInstance().getSettings().putInt("fontSize", settings.fontSizeChoice.getIndex());
		SettingsRecordStore.getInstance().getSettings().putInt("fontStyle", settings.fontStyleChoice.getIndex());
		SettingsRecordStore.getInstance().getSettings().putBoolean("useSound", settings.soundToggle.isChecked());
		SettingsRecordStore.getInstance().getSettings().putBoolean("useVibration", settings.vibrationToggle.isChecked());
		SettingsRecordStore.getInstance().getSettings().putBoolean("useLight", settings.lightToggle.isChecked());
		SettingsRecordStore.getInstance().getSettings().putString("address", settings.serverAddressField.getInputText());
		// If the port field is empty or too large, parseInt throws here, after the keys above are
		// put but before applySettings and saveSettings run.
		SettingsRecordStore.getInstance().getSettings().putInt("port", Integer.parseInt(settings.serverPortField.getInputText()));
		SettingsRecordStore.getInstance().getSettings().putString("callNumber", settings.numberField.getInputText());
		SettingsRecordStore.getInstance().getSettings().putInt("CallingMode", settings.callTypeChoice.getIndex());
		settings.applySettings(true);
		SettingsRecordStore.getInstance().saveSettings();
	}

	/**
	 * Static entry that lets other code in the package run the private updateCarrierFields on a
	 * given form.
	 */
	static void updateCarrierFieldsOf(SettingsForm form) {
		form.updateCarrierFields();
	}

	/**
	 * Static entry that lets other code in the package run the private updateApnFields on a given
	 * form.
	 */
	static void updateApnFieldsOf(SettingsForm form) {
		form.updateApnFields();
	}
}
