package unnamed;

import javax.microedition.lcdui.Graphics;

/* What a sprite layer draws: an image, a sheet frame or an animated sprite */
public interface Drawable {

	/* Return object identifier: 0 image, 1 frame, 2 sprite */
	int getKind();

	/* Display at location */
	void paintAt(Graphics g, int x, int y, int flipMode);

	/* Get width for flip mode */
	int getBoundA(int flipMode);

	/* Get height for flip mode */
	int getBoundB(int flipMode);
}
