package unnamed;

import javax.microedition.lcdui.Graphics;

/* Text drawn from a font page: glyph of char c is glyph c - 32, text runs down the screen */
public class TextFont {

	private SpriteFrame[] glyphs;
	public int lineSpace;   // Pixels between the lines of a wrapped text

	/* Set font page */
	public void setGlyphs(SpriteFrame[] glyphs) {
		this.glyphs = glyphs;
	}

	/* Set space between lines */
	public void setStyle(int space) {
		lineSpace = space;
	}

	/* Draw text column with its top-right corner at x, y */
	public void drawText(Graphics g, String text, int x, int y, int anchor) {
		for (int i = 0; i < text.length(); i++) {
			// Glyph 0 and characters outside the page are not drawn but still take their place.
			int c = text.charAt(i) - 32;
			if (c > 0 && c < glyphs.length) {
				glyphs[c].draw(g, x, y, 0);
			}
			// Text runs down the screen, and glyphs[0] sets the step for every character.
			y += glyphs[0].height;
		}
	}

	/* Get width of the text column */
	public int getHeight() {
		// Lines are turned, so a line's height across the screen is the glyph width.
		return glyphs[0].width;
	}

	/* Get length of the text down the screen */
	public int textWidth(String text) {
		return text.length() * glyphs[0].height;
	}
}
