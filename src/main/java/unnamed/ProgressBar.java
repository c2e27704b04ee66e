/*
 * Draws a horizontal bar inside a black border inset by 2 pixels. The filled width is the current
 * value as a share of the maximum. Values changed through increment are only clamped into
 * 0..maxValue when the bar is next painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Widget {

    private int maxValue = 100;

    private int currentValue = 0;

    private float percent = 0;

    public ProgressBar() {
        super();
        // set attributes
        setClearBeforePaint(true);
        setBackground(Palette.selectionColor);
        setSelectable(false);
    }

    protected final void paintExtras(Graphics g) {
        g.setColor(0x00, 0x00, 0x00);
        g.drawRect(2, 2, this.width - 5, this.height - 5);
    }

    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        g
                .setColor(getBackground().getRed(), getBackground().getGreen(),
                        getBackground().getBlue());

        if (this.currentValue > maxValue) {
            setCurrentValue(maxValue);
        }
        if (this.currentValue < 0) {
            setCurrentValue(0);
        }

        // Float division keeps the share fractional: a width of 106, maximum 100 and value 50 fill
        // (106 - 6) * 0.5 = 50 pixels. A maximum of 0 gives NaN, which casts to 0, so nothing is
        // filled. Afterwards, percent holds 0 to 100.
        percent = (1.0f * currentValue) / maxValue;
        int newWidth = (int) ((width - 6) * percent);
        percent = percent * 100;
        g.fillRect(3, 3, newWidth, height - 6);
    }

    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        repaint();
    }

    private void setCurrentValue(int cValue) {
        this.currentValue = cValue;
        repaint();
    }

    public final void increment(int inc) {
        this.currentValue += inc;
        repaint();
    }
}
