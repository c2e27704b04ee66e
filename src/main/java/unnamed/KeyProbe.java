/*
 * Builds one hidden Canvas when the class loads, to sort the device keypad into a mode that
 * getKeyMode then returns unchanged. Mode 0 means key names threw or no letter code has a game
 * action. Mode 1 means a letter with a game action is one of twelve listed letters, or no digit
 * key has a game action. Mode 2 means letters and digits both have game actions. MainScreen turns
 * off key events when the mode is 1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class KeyProbe extends Canvas {
    private static final KeyProbe instance = new KeyProbe();
    private int keyMode = -1;

    private KeyProbe() {
        this.keyMode = this.detectKeyMode();
    }

    // Guesses the keypad layout from the key names and game actions of the letter and digit keys
    private int detectKeyMode() {
        // Stays true until some code from 65 to 90 has a game action; if none does, the mode is 0.
        boolean noKeysFound = true;

        int keyCode;
        try {
            // This first pass only checks that getKeyName works for codes 65 to 90; any exception
            // gives mode 0 before game actions are read.
            for(keyCode = 65; keyCode < 91; ++keyCode) {
                this.getKeyName(keyCode);
            }
        } catch (Exception e) {
            return 0;
        }

        try {
            keyCode = 65;

            while(true) {
                if (keyCode >= 91) {
                    if (noKeysFound) {
                        return 0;
                    }

                    // Reached only after all 26 codes were checked with no listed letter found. It
                    // returns 2 if any digit key 0 to 9 has a game action, else 1.
                    return this.getGameAction(KEY_NUM0) != 0 || this.getGameAction(KEY_NUM1) != 0 || this.getGameAction(KEY_NUM2) != 0 || this.getGameAction(KEY_NUM3) != 0 || this.getGameAction(KEY_NUM4) != 0 || this.getGameAction(KEY_NUM5) != 0 || this.getGameAction(KEY_NUM6) != 0 || this.getGameAction(KEY_NUM7) != 0 || this.getGameAction(KEY_NUM8) != 0 || this.getGameAction(KEY_NUM9) != 0 ? 2 : 1;
                }

                if (this.getGameAction(keyCode) != 0) {
                    noKeysFound = false;
                    // Only codes with a game action are tested here. The name is upper-cased, so a
                    // platform that reports "w" still matches "W".
                    if (this.getKeyName(keyCode).toUpperCase().equals("W") || this.getKeyName(keyCode).toUpperCase().equals("S") || this.getKeyName(keyCode).toUpperCase().equals("X") || this.getKeyName(keyCode).toUpperCase().equals("R") || this.getKeyName(keyCode).toUpperCase().equals("F") || this.getKeyName(keyCode).toUpperCase().equals("V") || this.getKeyName(keyCode).toUpperCase().equals("Y") || this.getKeyName(keyCode).toUpperCase().equals("H") || this.getKeyName(keyCode).toUpperCase().equals("N") || this.getKeyName(keyCode).toUpperCase().equals("I") || this.getKeyName(keyCode).toUpperCase().equals("K") || this.getKeyName(keyCode).toUpperCase().equals("P")) {
                        return 1;
                    }
                }

                ++keyCode;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    protected final void paint(Graphics graphics) {
    }

    public final int getKeyMode() {
        return this.keyMode;
    }

    public static KeyProbe getInstance() {
        return instance;
    }
}
