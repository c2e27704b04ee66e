/*
 * Immutable description of an image to load: a resource path, a target width and height, and two
 * flags. The four-argument constructor always sets indicator to true, and the five-argument one
 * always sets it to false. Neither stores its boolean arguments, so transparent is false in every
 * instance. The fields are first given defaults and then overwritten.
 */
package unnamed;

public final class ImageSpec {
    private String path;
    private int width;
    private int height;
    private boolean indicator;
    private boolean transparent;

    public ImageSpec(final String path, final int width, final int height, final boolean indicator) {
        super();
        this.path = "";
        this.width = 0;
        this.height = 0;
        this.indicator = false;
        this.transparent = false;
        this.path = path;
        this.width = width;
        this.height = height;
        this.indicator = true;
    }

    public ImageSpec(final String path, final int width, final int height, final boolean smooth, final boolean transparent) {
        super();
        this.path = "";
        this.width = 0;
        this.height = 0;
        this.indicator = false;
        this.transparent = false;
        this.path = path;
        this.width = width;
        this.height = height;
        this.indicator = false;
        this.transparent = false;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean isIndicator() {
        return this.indicator;
    }

    public final boolean isTransparent() {
        return this.transparent;
    }
}
