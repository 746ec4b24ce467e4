package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* One image, drawn from its top-right corner */
public class SpriteFrame implements Drawable {

	public final Image image;
	public final int offsetX;   // Left edge from the drawing point
	public final int offsetY;   // Top edge from the drawing point
	public final int boxA;      // Horizontal position of the box in the image
	public final int boxB;      // Vertical position of the box in the image
	public final int width;
	public final int height;

	public SpriteFrame(Image image) {
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
		// Drawn from the top-right corner, so the left edge lies width pixels left of the drawing
		// point.
		this.offsetX = -width;
		this.offsetY = 0;
		this.boxA = 0;
		this.boxB = 0;
	}

	/* Draw image with its top-right corner at x, y */
	public void draw(Graphics g, int x, int y, int mode) {
		// Anchor RIGHT places the image left of x. mode is ignored, so frames are never flipped
		// here.
		g.drawImage(image, x, y, Graphics.TOP | Graphics.RIGHT);
	}

	public void paintAt(Graphics g, int x, int y, int flipMode) {
		draw(g, x, y, flipMode);
	}

	/**
	 * Bounds do not depend on the flip mode.
	 */
	public int getBoundA(int flipMode) {
		return width;
	}

	public int getBoundB(int flipMode) {
		return height;
	}

	/* Return object identifier */
	public int getKind() {
		return 0;
	}
}
