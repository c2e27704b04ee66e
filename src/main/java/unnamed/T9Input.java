package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The T9Input class allows typing methods handling
 *
 */
public final class T9Input extends Widget {
	
	/** The key maps for each input mode */
    private static final String[] latinKeys = new String[] { " 0+-_=|'~\\@/", "1!?&,.$%;:\"", "abcABC2", "defDEF3", "ghiGHI4", "jklJKL5", "mnoMNO6", "pqrsPQRS7", "tuvTUV8", "wxyzWXYZ9", " *()[]{}<>", "\b\n#" };
    private static final String[] alternateKeys = new String[] { " 0", "erER1", "tyTY2", "uiUI3", "dfDF4", "ghGH5", "jkJK6", "cvCV7", "bnBN8", "mM9", " *()[]{}<>", "\b\n#", "qwQW!", "asAS?", "zxZX@", "opOP.", "lL," };
    private static final String[] arabicKeys = new String[] {" 0",
        "1!?&,.$%;:\"",
        String.valueOf('\u0628') + String.valueOf('\u062A') + String.valueOf('\u0629') + String.valueOf('\u062B') + "2",
        String.valueOf('\u0627') + String.valueOf('\u0623') + String.valueOf('\u0625') + String.valueOf('\u0622') + String.valueOf('\u0649') + String.valueOf('\u0624') + String.valueOf('\u0626') + String.valueOf('\u0621') + "3",
        String.valueOf('\u0633') + String.valueOf('\u0634') + String.valueOf('\u0635') + String.valueOf('\u0636') + "4",
        String.valueOf('\u062F') + String.valueOf('\u0630') + String.valueOf('\u0631') + String.valueOf('\u0632') + "5",
        String.valueOf('\u062C') + String.valueOf('\u062D') + String.valueOf('\u062E') + "6",
        String.valueOf('\u0646') + String.valueOf('\u0647') + String.valueOf('\u0648') + String.valueOf('\u064A') + "7",
        String.valueOf('\u0641') + String.valueOf('\u0642') + String.valueOf('\u0643') + String.valueOf('\u0644') + String.valueOf('\u0645') + "8",
        String.valueOf('\u0637') + String.valueOf('\u0638') + String.valueOf('\u0639') + String.valueOf('\u063A') + "9",
        "\t",
        "\b\n#"};
    /** The keyMap reference */
    private String[] keyMap = latinKeys;
	/** The lastKeyCode reference */
    private int lastKeyCode = 0;
	/** The lastChar reference */
    private char lastChar = '\u0000';
	/** The currentkeys reference */
    private String currentKeys = null;
	/** The commitTimer reference */
    private Timer commitTimer = null;
	/** The commitTask reference */
    private TimerTask commitTask = null;
	/** The listeners reference */
    private ListenerList listeners = new ListenerList();

    /**
     * Create a new T9Input
     */
    public T9Input() {
        setSelectable(false);
        this.setClearBeforePaint(true);
        this.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        if(KeyProbe.getInstance().getKeyMode() == 2) {
            this.keyMap = alternateKeys;
        }
         if(Settings.getInstance().containsKey("READ_RIGHT_TO_LEFT")) {
            if(Settings.getInstance().getBoolean("READ_RIGHT_TO_LEFT")){
                this.keyMap = arabicKeys;
            }
         }
    }

    /**
     * Adds the listener argument to internal list of listeners.
     *
     * @param listener The MessageListener
     */
    public final void addListener(MessageListener listener) {
        if(listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Commit the Pending reference
     */
    private void commitPending() {
        if(this.lastKeyCode != '\t' && this.lastKeyCode != '\r') {
            Vector items = new Vector();
            items.addElement(new Integer(this.lastKeyCode));
            ActionTask task = new ActionTask(this, 400);
            task.setItems(items);
            cancelCommitTimer();
            this.lastChar = '\u0000';
            this.lastKeyCode = 0;
            this.currentKeys = null;
            this.listeners.dispatch(task);
        }else {
            cancelCommitTimer();
            this.lastChar = '\u0000';
            this.lastKeyCode = 0;
            this.currentKeys = null;
        }
		this.repaint();
    }

    /**
     * Returns the characters mapped to the given key, or null
     */
    private String keysFor(char c) {
        int ix = -1;
        if(KeyProbe.getInstance().getKeyMode() == 2) {
            if(Character.isDigit(c))
                ix = Integer.parseInt(c + "");
            else if(c == '*')
                ix = 10;
            else if(c == '#')
                ix = 11;
            else if(c == 'q')
                ix = 12;
            else if(c == 'a')
                ix = 13;
            else if(c == 'z')
                ix = 14;
            else if(c == 'o')
                ix = 15;
            else if(c == 'l')
                ix = 16;
        }else {
            if(Character.isDigit(c))
                ix = Integer.parseInt(c + "");
            else if(c == '*')
                ix = 10;
            else if(c == '#')
                ix = 11;
        }
        if(ix >= 0 && ix < this.keyMap.length) {
            return this.keyMap[ix];
        }else {
            return null;
        }
    }

    /**
     * Handles a typed key and returns the current character
     */
    public final int typeKey(int keyCode) {
        if((KeyProbe.getInstance().getKeyMode() == 2 && (keyCode >= '0' && keyCode <= '9' || keyCode == 'q' || keyCode == 'a' || keyCode == 'z' || keyCode == 'o' || keyCode == 'l' || keyCode == '*' || keyCode == '#')) || (keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#')) {
            int ix = -1;
            if(this.currentKeys != null)
                ix = this.currentKeys.indexOf((char)keyCode + "");
            if(ix < 0) {
                if(this.lastChar != '\u0000') {
                    commitPending();
                    this.currentKeys = keysFor((char)keyCode);
                    this.lastKeyCode = this.lastChar = this.currentKeys != null ? this.currentKeys.charAt(0) : (char)keyCode;
                    startCommitTimer();
                }else {
                    startCommitTimer();
                    this.currentKeys = keysFor((char)keyCode);
                    this.lastKeyCode = this.lastChar = this.currentKeys != null ? this.currentKeys.charAt(0) : (char)keyCode;				
                }
            }else {
                cancelCommitTimer();
                startCommitTimer();
                ix = this.currentKeys.indexOf(this.lastChar + "");
                ix++;
                if(ix >= this.currentKeys.length())
                    ix = 0;				
                this.lastKeyCode = this.lastChar = this.currentKeys.charAt(ix);
            }
        }else {
            if(this.lastChar != '\u0000')
                commitPending();
            this.lastChar = (char)keyCode;
            this.lastKeyCode = keyCode;
            commitPending();
        }
        return this.lastChar;
    }

    /**
     * Starts the timer that commits the pending character
     */
    private void startCommitTimer() {
        if(this.commitTask == null) {
            this.commitTask = new PollTask(this);
            this.commitTimer = new Timer();
            this.commitTimer.schedule(this.commitTask, 1000L);            
        }
    }

    /**
     * Cancels the commit timer
     */
    private void cancelCommitTimer() {
        if(this.commitTask != null) {
            this.commitTask.cancel();
            this.commitTimer.cancel();
            this.commitTask = null;
            this.commitTimer = null;
        }
    }

    /**
     * Overrides Widget.paintContent()
     */
    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        g.setColor(Palette.highlightColor.getRed(), Palette.highlightColor.getGreen(), Palette.highlightColor.getBlue());
        g.fillRect(0, 0, this.width - 1, this.height - 1);
        g.setColor(Palette.separatorColor.getRed(), Palette.separatorColor.getGreen(), Palette.separatorColor.getBlue());
        g.drawRect(1, 1, this.width - 2, this.height - 2);
        if(this.lastChar != '\u0000') {
            if(this.currentKeys != null) {
                int ix = this.currentKeys.indexOf(this.lastChar);
                int xp = 4;
                int yp = (this.height - 2 - this.font.getHeight()) / 2;
                for(int i = 0; i < this.currentKeys.length(); i++) {
                    String item;
                    char c = this.currentKeys.charAt(i);
                    if(c == '\r')
                        item = " En ";
                    else if(c == '\t')
                        item = " Ar ";
                    else if(c == '\n')
                        item = " Ent ";
                    else if(c == '\b')
                        item = " Bck ";
                    else
                        item = String.valueOf(c);
                    if(ix == i) {
                        g.setColor(Palette.selectionColor.getRed(), Palette.selectionColor.getGreen(), Palette.selectionColor.getBlue());
                        g.fillRect(xp - 1, yp - 1, this.font.stringWidth(item) + 2, this.font.getHeight() + 2);
                        g.setColor(Palette.selectionTextColor.getRed(), Palette.selectionTextColor.getGreen(), Palette.selectionTextColor.getBlue());
                    }else {
                        g.setColor(Palette.textColor.getRed(), Palette.textColor.getGreen(), Palette.textColor.getBlue());
                    }
                    g.drawString(item, xp, yp, 0);
                    xp += this.font.stringWidth(item);                
                }
            }
        }
    }
	
	/**
     * Overrides Widget.onKeyPressed()
     */
    protected final void onKeyPressed(int key) {
        typeKey(key);
        this.repaint();
    }

    /**
     * Gets the last typed character
     */
    static char getLastChar(T9Input input) {
        return input.lastChar;
    }

    /**
     * Commits the pending character
     */
    static void commit(T9Input input) {
        input.commitPending();
    }

    /**
     * Cancels the commit timer
     */
    static void cancelTimer(T9Input input) {
        input.cancelCommitTimer();
    }

}
