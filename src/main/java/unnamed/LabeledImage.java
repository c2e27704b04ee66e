/*
 * Pairs an image with a text label. Both are set once in the constructor and only read afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LabeledImage {

    private Image image;

    private String text;

    public LabeledImage(Image image, String lbl) {
        this.image = image;
        this.text = lbl;
    }

    public final Image getImage() {
        return image;
    }

    public final String getText() {
        return text;
    }

}
