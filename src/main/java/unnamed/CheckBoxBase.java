/*
 * Draws a captioned check box in three styles: a sunken square, a round dot and a flat square,
 * each with the caption at x 20. checked holds the state, and setChecked changes it and repaints.
 * The constructor sizes the control to the font height plus 10 and registers an ActionHandler on
 * itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CheckBoxBase
    extends Button
{
    
    protected boolean checked;
    
    public CheckBoxBase()
    {
        checked = false;
        setForeground(Color.WHITE);
        setSize(-1, getFont().getHeight() + 10);
        addListener(new ActionHandler(this));
    }

    protected final void fillBackground(Graphics g)
    {
        // Centres the 10-pixel box: with a 16-pixel font, height is 26, yy is 8 and the box spans
        // y 8 to 18, while the caption lands at y 2 + (21 - 16) / 2 = 4.
        int yy = (height - 10) / 2;
        // The light right and bottom edges against shadowed top and left edges give a sunken look;
        // fillRectBackground draws all four in shadowColor.
        g.setColor(Palette.whiteColor.getRed(), Palette.whiteColor.getGreen(), Palette.whiteColor.getBlue());
        g.drawLine(13, yy, 13, yy + 10);
        g.drawLine(3, yy + 10, 13, yy + 10);
        g.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(), Palette.shadowColor.getBlue());
        g.drawLine(3, yy, 13, yy);
        g.drawLine(3, yy, 3, yy + 10);
        g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
        g.drawString(caption, 20, 2 + ((height - 5) - font.getHeight()) / 2, 0);
        if(checked)
        {
            g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
            g.drawLine(5, yy + 2, 10, yy + 8);
            g.drawLine(5, yy + 8, 10, yy + 2);
            g.drawLine(6, yy + 2, 11, yy + 8);
            g.drawLine(6, yy + 8, 11, yy + 2);
        }
        // The frame is drawn only while shown is set and a screen is attached.
        if(shown && screen != null)
            PageCanvas.drawFrame(g, 0, 0, width - 1, height - 1);
    }

    protected final void fillRoundedBackground(Graphics g)
    {
        // Uses 11 so the 11-pixel outer disc centres; height 26 gives yy 7. The 9-pixel foreground
        // disc inside it leaves a one-pixel shadow ring.
        int yy = (height - 11) / 2;
        g.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(), Palette.shadowColor.getBlue());
        g.fillArc(3, yy, 11, 11, 0, 360);
        g.setColor(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue());
        g.fillArc(4, yy + 1, 9, 9, 0, 360);
        g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
        g.drawString(caption, 20, 2 + ((height - 5) - font.getHeight()) / 2, 0);
        if(checked)
        {
            g.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(), Palette.shadowColor.getBlue());
            g.fillArc(5, yy + 2, 7, 7, 0, 360);
        }
        if(shown && screen != null)
        {
            g.setColor(Palette.selectionFrameColor.getRed(), Palette.selectionFrameColor.getGreen(), Palette.selectionFrameColor.getBlue());
            // Corner arcs of half the height round off the ends, for example 12 for height 26.
            g.drawRoundRect(0, 0, width - 1, height - 1, (height - 1) / 2, (height - 1) / 2);
        }
    }

    protected final void fillRectBackground(Graphics g)
    {
        int yy = (height - 10) / 2;
        g.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(), Palette.shadowColor.getBlue());
        g.drawLine(13, yy, 13, yy + 10);
        g.drawLine(3, yy + 10, 13, yy + 10);
        g.drawLine(3, yy, 13, yy);
        g.drawLine(3, yy, 3, yy + 10);
        g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
        g.drawString(caption, 20, 2 + ((height - 5) - font.getHeight()) / 2, 0);
        if(checked)
        {
            g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
            g.drawLine(5, yy + 2, 10, yy + 8);
            g.drawLine(5, yy + 8, 10, yy + 2);
            g.drawLine(6, yy + 2, 11, yy + 8);
            g.drawLine(6, yy + 8, 11, yy + 2);
        }
        if(shown && screen != null)
            PageCanvas.drawFrame(g, 0, 0, width - 1, height - 1);
    }

    public final boolean isChecked()
    {
        return checked;
    }

    public final void setChecked(boolean checkValue)
    {
        checked = checkValue;
        repaint();
    }
}
