/*
 * A shared image store that decodes resource images, resizes them and keeps the results under a
 * text key, announcing each new decode to its listeners. A path may be written as a path and a key
 * joined by '>': the key is tried as a resource first, the path serves as the fallback, and the
 * key names the cache entry. The constructor decodes the arrow images at once, then queues the
 * tick and empty images, which are decoded only when loadImages is next called. Although the class
 * extends Canvas, it paints nothing.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCache extends Canvas {
	/**
	 * Created when the class loads, so the arrow images are decoded at that point.
	 */
	private static final ImageCache instance = new ImageCache();
	private ListenerList listeners = new ListenerList();
	private Vector imageSpecs = new Vector();
	/**
	 * Each entry pairs an image with its key; lookups scan the entries in order and return the
	 * first match.
	 */
	private Vector cache = new Vector();

	public ImageCache() {
		this.imageSpecs = new Vector();
		addImageSpec(new ImageSpec("/up_r.png", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
		addImageSpec(new ImageSpec("/up_p.png", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
		addImageSpec(new ImageSpec("/down_r.png", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
		addImageSpec(new ImageSpec("/down_p.png", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
		// Only the four arrow specs are loaded here; the list is then emptied, so the next
		// loadImages sees only the specs added below.
		loadImages();
		this.imageSpecs.removeAllElements();
		addImageSpec(new ImageSpec("/tick_r.png", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
		addImageSpec(new ImageSpec("/tick_p.png", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
		addImageSpec(new ImageSpec("/empty_r.png>empty_r", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
		addImageSpec(new ImageSpec("/empty_p.png>empty_p", Font.getDefaultFont().getHeight(),
				Font.getDefaultFont().getHeight(), true));
	}

	public final void addListener(MessageListener listener) {
		if (listener != null) {
			this.listeners.add(listener);
		}
	}

	public static ImageCache getInstance() {
		return instance;
	}

	public final void loadImages() {
		// Specs already cached under their key (the part after '>', else the path) are skipped, so
		// calling this repeatedly decodes each image only once.
		for (int i = 0; i < this.imageSpecs.size(); i++) {
			ImageSpec spec = (ImageSpec) this.imageSpecs.elementAt(i);
			if (!isCached(spec.getPath().substring(spec.getPath().indexOf('>') + 1))) {
				decodeImage(spec.getPath(), spec.getWidth(), spec.getHeight(),
						spec.isIndicator(), spec.isTransparent());
			}
		}
	}

	public final void addImageSpec(ImageSpec spec) {
		this.imageSpecs.addElement(spec);
	}

	public final int getImageSpecCount() {
		return this.imageSpecs.size();
	}

	private Image findCached(String label) {
		for (int i = 0; i < this.cache.size(); i++) {
			LabeledImage entry;
			if ((entry = (LabeledImage) this.cache.elementAt(i)).getText().equals(label)) {
				return entry.getImage();
			}
		}

		return null;
	}

	public final boolean isCached(String label) {
		return (findCached(label) != null);
	}

	/**
	 * Decodes with nearest-neighbour resizing and without grey conversion.
	 */
	public final Image loadImage(String path, int width, int height, boolean preserveRatio) {
		return decodeImage(path, width, height, true, false);
	}

	private Image decodeImage(String requestedPath, int requestedWidth, int requestedHeight,
			boolean scaleProportionally, boolean convertToGrayscale) {
		// Con "ruta>clave" se intenta primero la clave y, si falla, la ruta
		Tokenizer parser = new Tokenizer(requestedPath, ">", false);
		String fallbackPath = parser.nextToken();
		String primaryPath;

		if (parser.hasMoreTokens()) {
			primaryPath = parser.nextToken();
		} else {
			// Without '>', the whole string serves as both the key and the fallback path.
			primaryPath = requestedPath;
			fallbackPath = requestedPath;
		}

		// A cached key is used as the source and resized again; the result is appended as another
		// entry under the same key.
		Image originalImage = findCached(primaryPath);

		if (originalImage == null) {
			try {
				originalImage = Image.createImage(primaryPath);
			} catch (Exception err) {
				originalImage = null;
			}
		}

		// If both attempts fail, null is returned and nothing is cached or announced.
		if (originalImage == null) {
			try {
				originalImage = Image.createImage(fallbackPath);
			} catch (IOException err) {
				err.printStackTrace();
			}
		}

		if (originalImage != null) {
			int sourceWidth = originalImage.getWidth();
			int sourceHeight = originalImage.getHeight();
			// Requests larger than the source are clamped to the source size; a height of -1
			// passes the clamp and is replaced below.
			int targetWidth = (requestedWidth <= originalImage.getWidth()) ? requestedWidth
					: originalImage.getWidth();
			int targetHeight = (requestedHeight <= originalImage.getHeight()) ? requestedHeight
					: originalImage.getHeight();

			if (targetHeight == -1) {
				// Keeps the source aspect ratio: a 32-by-64 source asked for width 16 gets height
				// 16 * 64 / 32 = 32.
				targetHeight = targetWidth * sourceHeight / sourceWidth;
			}

			// Si se requiere escala de grises
			if (convertToGrayscale) {
				int[] pixels = new int[originalImage.getWidth() * originalImage.getHeight()];
				originalImage.getRGB(pixels, 0, originalImage.getWidth(), 0, 0,
						originalImage.getWidth(), originalImage.getHeight());

				for (int p = 0; p < pixels.length; p++) {
					int r = (pixels[p] >> 16) & 0xFF;
					int g = (pixels[p] >> 8) & 0xFF;
					int b = (pixels[p]) & 0xFF;
					// A plain average of the three channels: 30, 60, 90 gives 60. The alpha bits
					// are dropped, and the new image is built without alpha.
					int gray = (r + g + b) / 3;
					pixels[p] = (gray << 16) + (gray << 8) + gray;
				}

				originalImage = Image.createRGBImage(pixels, originalImage.getWidth(),
						originalImage.getHeight(), false);
			}

			Image scaledImage;

			if (!scaleProportionally) {
				// Escala píxel a píxel dibujando con recortes de 1x1
				Image scaleCanvas = Image.createImage(targetWidth, targetHeight);
				Graphics g = scaleCanvas.getGraphics();

				for (int y = 0; y < targetHeight; y++) {
					for (int x = 0; x < targetWidth; x++) {
						g.setClip(x, y, 1, 1);
						int srcX = x - (x * sourceWidth / targetWidth);
						int srcY = y - (y * sourceHeight / targetHeight);
						g.drawImage(originalImage, srcX, srcY, Graphics.TOP | Graphics.LEFT);
					}
				}

				scaledImage = Image.createImage(scaleCanvas);
			} else {
				// Escala por vecino más cercano sobre los píxeles RGB
				int[] pixels = new int[originalImage.getWidth() * originalImage.getHeight()];
				originalImage.getRGB(pixels, 0, originalImage.getWidth(), 0, 0,
						originalImage.getWidth(), originalImage.getHeight());

				int[] resizedPixels = new int[targetWidth * targetHeight];

				for (int row = 0; row < targetHeight; row++) {
					// Nearest neighbour: halving a 32-row source maps target row 5 to source row
					// 10.
					int srcRow = row * sourceHeight / targetHeight;
					for (int col = 0; col < targetWidth; col++) {
						int srcCol = col * sourceWidth / targetWidth;
						resizedPixels[row * targetWidth + col] = pixels[srcRow * sourceWidth + srcCol];
					}
				}

				// This path keeps the source's alpha values.
				scaledImage = Image.createRGBImage(resizedPixels, targetWidth, targetHeight, true);
			}

			this.cache.addElement(new LabeledImage(scaledImage, primaryPath));

			// After the image is stored, listeners receive the cache key as the only item, so they
			// can look the image up.
			ActionTask task = new ActionTask(this, 900);
			Vector args = new Vector();
			args.addElement(primaryPath);
			task.setItems(args);
			this.listeners.dispatch(task);

			return scaledImage;
		}

		return null;
	}

	public final Image loadImageDirect(String label) {
		// Loads by exact resource name, with no resizing, and caches under that same name; a
		// failed load returns null and caches nothing.
		Image image = findCached(label);

		if (image == null) {
			try {
				System.out.println("1");
				image = Image.createImage(label);
				System.out.println("2");
				this.cache.addElement(new LabeledImage(image, label));
				System.out.println("3");
			} catch (Exception ex) {
				image = null;
			}
		}

		return image;
	}

	protected final void paint(Graphics graphics) {
	}
}
