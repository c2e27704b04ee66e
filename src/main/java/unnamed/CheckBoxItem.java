/*
 * Draws a check box as one of four icons, picked from the pressed state and the checked flag
 * inherited from CheckBoxBase, followed by its caption. The constructor loads all four icons once
 * through the shared ImageCache, so painting only reads them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBoxItem extends CheckBoxBase {

    private Image selectedPressedIcon = null;

    private Image selectedIcon = null;

    private Image unselectedPressedIcon = null;

    private Image unselectedIcon = null;

    /**
     * The icons have to be loaded here because paintContent uses them without null checks.
     */
    public CheckBoxItem() {
        super();
        // load the icons
        this.unselectedIcon = ImageCache.getInstance().loadImageDirect(
                "empty_r");
        this.unselectedPressedIcon = ImageCache.getInstance().loadImageDirect(
                "empty_p");
        this.selectedIcon = ImageCache.getInstance().loadImageDirect(
                "/tick_r.png");
        this.selectedPressedIcon = ImageCache.getInstance().loadImageDirect(
                "/tick_p.png");
        // set properties
        setClearBeforePaint(true);
        setHidden(4);
    }

    protected final void paintSelection(Graphics g) {
        if (screen != null) {
            PageCanvas.drawFrame(g, 0, 0, this.width - 1, this.height - 1);
        }
    }

    /**
     * State 1 uses the plain icons and state 0 the pressed ones. Any other state draws no icon but
     * still draws the caption. Icons sit at x 3, centred vertically: a height of 20 with an icon
     * height of 12 gives y 4.
     */
    protected final void paintContent(Graphics g) {
        if (this.state == 1 && !this.checked) {
            g.drawImage(this.unselectedIcon, 3,
                    (this.height - unselectedIcon.getHeight()) / 2, 0);
        } else if (this.state == 1 && this.checked == true) {
            g.drawImage(this.selectedIcon, 3,
                    (this.height - selectedIcon.getHeight()) / 2, 0);
        } else if (this.state == 0 && this.checked == false) {
            g.drawImage(this.unselectedPressedIcon, 3,
                    (this.height - unselectedPressedIcon.getHeight()) / 2, 0);
        } else if (this.state == 0 && this.checked == true) {
            g.drawImage(this.selectedPressedIcon, 3,
                    (this.height - selectedPressedIcon.getHeight()) / 2, 0);
        }
        g.setColor(this.getBackground().getRed(), this.getBackground()
                .getGreen(), this.getBackground().getBlue());
        // The caption starts at the checked icon's width plus 8, whichever icon was drawn, so the
        // text does not move when the box toggles.
        g.drawString(this.caption, selectedIcon.getWidth() + 8,
                (this.height - this.font.getHeight()) / 2, 0);
    }

}
