package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/* Text in font pages: a wrapped text and single labels, lines running leftwards */
public class TextPanel extends Scene {

	/* List attributes used by ListView */
	protected int[] items;
	protected int maxItems;
	protected int selectedIndex;
	protected int scrollOffset;
	protected int visibleCount;
	protected int originX;
	protected int originY;
	protected int listWidth;
	protected int listHeight;
	protected int itemWidth;
	protected int itemHeight;
	protected int spacing;
	protected int stepY;
	protected int cacheKey;
	protected int cacheIdA;
	protected int cacheIdB;
	protected SpritePart itemPart;
	protected boolean useCompact;
	protected boolean laidOut;
	protected int counterB;
	protected int counterC;
	protected int counterY;

	/* Wrapped text */
	private int style;
	private Vector textLines = new Vector();
	private int textX;
	private int textY;

	/* Labels */
	String[] lineTexts = new String[0];
	/**
	 * A label with width 0 is drawn uncentred at its x, y.
	 */
	private int[][] lineRects;   // x, y, width, height (0: not centred), style
	private int lineCount;

	/* Set font page of the wrapped text */
	public void setStyle(int style) {
		this.style = style;
	}

	/* Wrap text into the rectangle */
	public void setText(String text, int x, int y, int w, int h) {
		// The page is selected first so that widths are measured with this style's glyphs.
		GameEngine.instance.showPage(style);
		textLines.removeAllElements();
		// Lines run leftwards from the right edge x + w.
		textX = x + w;
		textY = y;
		StringBuffer line = new StringBuffer();
		String[] words = Cleanup.tokens(text);
		for (int i = 0; i < words.length; i++) {
			// Text runs down, so it wraps against h. A single word longer than h still gets a line
			// of its own.
			if (line.length() > 0 && GameEngine.font.textWidth(line.toString() + " " + words[i]) > h) {
				textLines.addElement(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(words[i]);
		}
		if (line.length() > 0) {
			textLines.addElement(line.toString());
		}
	}

	/* Set number of labels */
	public void setLineCount(int count) {
		// Drops all earlier labels.
		lineTexts = new String[count];
		lineRects = new int[count][5];
		lineCount = 0;
	}

	/* Set font page of label i */
	public void setLineStyle(int i, int style) {
		lineRects[i][4] = style;
	}

	/* Add label with its top-right corner at x, y */
	public void addLine(String text, int x, int y) {
		// Sets no width, so the label is not centred. placeLine, in contrast, does not advance
		// lineCount.
		lineTexts[lineCount] = text;
		lineRects[lineCount][0] = x;
		lineRects[lineCount][1] = y;
		lineCount++;
	}

	/* Change text of label i */
	public void setLine(int i, String text) {
		lineTexts[i] = text;
	}

	/* Set label i centred in the rectangle */
	public void placeLine(int i, String text, int x, int y, int w, int h) {
		lineTexts[i] = text;
		lineRects[i][0] = x;
		lineRects[i][1] = y;
		lineRects[i][2] = w;
		lineRects[i][3] = h;
	}

	/* Draw labels */
	public void drawLabels(Graphics g) {
		for (int i = 0; i < lineTexts.length; i++) {
			// Null labels are skipped; StageScreen hides the pause labels this way.
			if (lineTexts[i] != null) {
				int[] r = lineRects[i];
				GameEngine.instance.showPage(r[4]);
				int x = r[0];
				int y = r[1];
				if (r[2] > 0) {
					// x is the right edge of a column centred in the rectangle: x 150, w 20 and
					// glyph width 10 give 150 + 20 - 5 = 165.
					x += r[2] - (r[2] - GameEngine.font.getHeight()) / 2;
					y += (r[3] - GameEngine.font.textWidth(lineTexts[i])) / 2;
				}
				// drawText ignores the anchor.
				GameEngine.font.drawText(g, lineTexts[i], x, y, 20);
			}
		}
	}

	/* Draw wrapped text and labels */
	public void paint(Graphics g) {
		if (textLines.size() > 0) {
			GameEngine.instance.showPage(style);
			// Each further line moves left by the column width plus lineSpace.
			int step = GameEngine.font.getHeight() + GameEngine.font.lineSpace;
			for (int i = 0; i < textLines.size(); i++) {
				GameEngine.font.drawText(g, (String)textLines.elementAt(i), textX - i * step, textY, 20);
			}
		}
		drawLabels(g);
	}

	/* Set list item size */
	public void setItemSize(int width, int height) {
		itemWidth = width;
		itemHeight = height;
	}

	/* Per-frame work of the panel */
	public void think() {
	}

	public void update() {
	}

	public void enter() {
		think();
	}

	public void exit() {
	}

	public void release() {
	}
}
