package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextEditor extends Widget {
    private int padding;
    private int topPadding;
    private int maxWidth;
    private int maxHeight;
    private int bottomLimit;
    private int linesPerPage;
    private String inputText;
    // One style marker per character of inputText: '\u0001' primary colour, '\u0002' secondary colour
    private String styles;
    private Color primaryColor;
    private Color secondaryColor;
    private int drawX;
    private int drawY;
    private int startIndex;
    private int firstLine;
    private String validChars;
    private boolean cursorVisible;

    public TextEditor() {
        this.padding = 0;
        this.topPadding = 0;
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.bottomLimit = 0;
        this.linesPerPage = 0;
        this.inputText = "";
        this.styles = "";
        this.primaryColor = Color.RED;
        this.secondaryColor = Color.WHITE;
        this.drawX = 0;
        this.drawY = 0;
        this.startIndex = 0;
        this.firstLine = 0;
        this.validChars = "1234567890 qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM \u00ac!\"\u00a3$%^&*()_+=-[]{};:'@#~<>,./?\\|\n\b\r";
        this.cursorVisible = true;
        new Vector();
        new T9Input();
        new BoardScreen();
        this.setClearBeforePaint(true);
        this.setForeground(Color.WHITE);
    }

    public final void setSize(int width, int height) {
        super.setSize(width, height);
        this.padding = 5;
        this.topPadding = 5;
        this.maxWidth = width - this.padding;
        this.maxHeight = height - this.padding;
        this.bottomLimit = this.maxHeight - this.topPadding;
        this.linesPerPage = this.bottomLimit / this.font.getHeight();
    }

    public final void setFont(Font font) {
        super.setFont(font);
        this.linesPerPage = this.bottomLimit / font.getHeight();
    }

    private boolean isValidChar(int c) {
        if ((c >= 32 && c <= 254 || c == 8 || c == 10 || c == 13) && this.validChars.indexOf(c) >= 0 || c >= 1569 && c <= 1756) {
            return true;
        }
        return false;
    }

    protected final void paintContent(Graphics g) {
        g.setColor(0, 0, 0);
        g.drawRect(2, 2, this.width - 5, this.height - 5);
        if (this.shown && this.screen != null) {
            PageCanvas.drawFrame(g, 0, 0, this.width - 1, this.height - 1);
        }

        this.drawX = this.padding;
        this.drawY = this.topPadding;

        int i;
        int charWidth;
        char c;
        Color textColor;
        for (i = this.startIndex; i < this.inputText.length(); ++i) {
            charWidth = this.font.charWidth(this.inputText.charAt(i));
            c = this.inputText.charAt(i);
            if (this.styles.charAt(i) == '\u0001') {
                textColor = this.primaryColor;
            } else if (this.styles.charAt(i) == '\u0002') {
                textColor = this.secondaryColor;
            } else {
                textColor = Color.BLACK;
            }

            boolean pageFull = false;
            if (c != '\n' && c != '\r') {
                if (this.drawX + charWidth > this.maxWidth) {
                    this.drawX = this.padding;
                    if (this.drawY + this.font.getHeight() > this.bottomLimit) {
                        pageFull = true;
                    } else {
                        this.drawY += this.font.getHeight();
                    }
                }
            } else {
                this.drawX = this.padding;
                if (this.drawY + this.font.getHeight() > this.bottomLimit) {
                    pageFull = true;
                } else {
                    this.drawY += this.font.getHeight();
                }
            }

            if (pageFull) {
                break;
            }

            if (c != '\n' && c != '\r') {
                g.setColor(textColor.getRed(), textColor.getGreen(), textColor.getBlue());
                g.drawChar(c, this.drawX, this.drawY, 0);
                this.drawX += charWidth;
            }
        }

        if (this.cursorVisible) {
            g.setColor(Palette.caretColor.getRed(), Palette.caretColor.getGreen(), Palette.caretColor.getBlue());
            g.drawLine(this.drawX, this.drawY + 2, this.drawX, this.drawY + this.font.getHeight() - 2);
        }
    }

    protected final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case -4:
            case 5:
                if (this.screen != null) {
                    this.screen.selectNext();
                    this.repaint();
                    return;
                }
                return;
            case -3:
            case 2:
                if (this.screen != null) {
                    this.screen.selectPrevious();
                    this.repaint();
                    return;
                }
                return;
            case -8:
                this.appendText("\b");
                this.repaint();
                return;
        }

        if (!this.isValidChar(keyCode)) {
            return;
        }

        if (this.cursorVisible) {
            this.appendText((char) keyCode + "");
            this.repaint();
        }
    }

    protected final void onPointerPressed(int x, int y) {
        if (this.containsPoint(x, y)) {
            this.screen.selectItem(this);
            this.repaint();
        }
    }

    private void appendText(String s) {
        String textToAppend = s;
        int firstVisibleLine = this.firstLine;
        int lineX = this.padding;
        Vector lineBreaks = new Vector();
        StringBuffer validCharsBuf = new StringBuffer();

        for (int i = 0; i < textToAppend.length(); i++) {
            char c = textToAppend.charAt(i);
            if (this.isValidChar(c)) {
                validCharsBuf.append(c);
            }
        }

        textToAppend = validCharsBuf.toString();
        if (textToAppend.length() > 0) {
            if (textToAppend.charAt(0) != '\b') {
                this.inputText = this.inputText + textToAppend;

                for (int i = 0; i < textToAppend.length(); i++) {
                    this.styles = this.styles + '\u0002';
                }
            } else {
                // Backspace: drop the last character and scroll back to the top
                this.firstLine = 0;
                firstVisibleLine = 0;
                if (this.inputText.length() > 1) {
                    this.inputText = this.inputText.substring(0, this.inputText.length() - 1);
                    this.styles = this.styles.substring(0, this.styles.length() - 1);
                } else {
                    this.inputText = "";
                    this.styles = "";
                }
            }
        }

        if (this.inputText.length() > 0) {
            for (int i = this.firstLine; i < this.inputText.length(); i++) {
                int charWidth = this.font.charWidth(this.inputText.charAt(i));
                char c;
                if ((c = this.inputText.charAt(i)) != '\n' && c != '\r') {
                    if (lineX + charWidth > this.maxWidth) {
                        lineBreaks.addElement(new Integer(i));
                        lineX = this.padding;
                    }
                } else {
                    if (i < this.inputText.length() - 1) {
                        lineBreaks.addElement(new Integer(i + 1));
                    } else {
                        lineBreaks.addElement(new Integer(i));
                    }

                    lineX = this.padding;
                }

                if (c == '\n' || c == '\r') {
                    continue;
                }

                lineX += charWidth;
            }

            // Scroll so that the last page of lines stays visible
            if (this.inputText.length() > 0 && lineBreaks.size() > 0 && lineBreaks.size() + 1 > this.linesPerPage) {
                firstVisibleLine = (Integer)lineBreaks.elementAt(lineBreaks.size() - this.linesPerPage);
            }
        }

        this.firstLine = firstVisibleLine;
        this.startIndex = this.firstLine;
        this.repaint();

        Vector eventArgs = new Vector();
        ActionTask task = new ActionTask(this, 501);
        eventArgs.addElement(s);
        task.setItems(eventArgs);
        this.listeners.dispatch(task);
    }
}
