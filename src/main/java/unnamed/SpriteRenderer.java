package unnamed;

import javax.microedition.lcdui.Graphics;

/* Sprite sheet: frames placed from its images, their point rectangles, boxes and animations */
public class SpriteRenderer {

	/**
	 * Loops keep only 6 bits and the part count 10 bits.
	 */
	public int[] animations;      // Per animation: part offset << 16 | loops << 10 | part count
	public int[] frameData;       // Per part: frame << 22 | x << 12 | y << 2 | interpolation
	public byte[] frameFlags;     // Per part: state << 6 | duration index
	public char[] durations;      // Part durations in milliseconds
	public int[][] frames;        // Per frame: x, y, width, height, image
	public int[][][] points;      // Per frame: point rectangles x, y, width, height
	public int[][][] boxes;       // Per frame: boxes x, y, width, height, type
	private SpriteFrame[] images; // Images the frames show

	/* Set images of the frames */
	public void setImages(SpriteFrame[] images) {
		this.images = images;
	}

	/* Get frame with its box */
	public SpritePart getPart(int frame) {
		return new SpritePart(this, frame, frames[frame]);
	}

	/* Get frame of the animation's first part */
	public SpritePart getFramePart(int animation) {
		// The top 16 bits of the animation word are its first part's offset; the top 10 bits of
		// that part are the frame.
		return getPart(frameData[animations[animation] >>> 16] >>> 22);
	}

	/* Draw frame relative to x, y */
	public void drawFrame(Graphics g, int frame, int x, int y, int flipMode) {
		int[] f = frames[frame];
		// The frame's right edge is x + f[0] + f[2] because SpriteFrame draws from its top-right
		// corner. With x 10, f[0] 4 and f[2] 20 it sits at 34.
		images[f[4]].draw(g, x + f[0] + f[2], y + f[1], flipMode);
	}

	/* Copy point rectangle index of the frame, return number of point rectangles */
	public int fillPoints(int frame, int flipMode, int[] out, int index) {
		// Only the requested rectangle is copied, so out needs room for 4 ints; flipMode is
		// ignored.
		System.arraycopy(points[frame][index], 0, out, 0, 4);
		return points[frame].length;
	}

	/* Copy box index of the frame, or all boxes when index < 0, return number copied */
	public int fillBoxes(int frame, int flipMode, Box[] out, int index) {
		int[][] list = boxes[frame];
		// With index >= 0 the one box goes into out[0]. out must be long enough for count boxes;
		// empty slots are created.
		int count = index < 0 ? list.length : 1;
		for (int i = 0; i < count; i++) {
			int[] b = list[index < 0 ? i : index];
			if (out[i] == null) {
				out[i] = new Box();
			}
			out[i].x = b[0];
			out[i].y = b[1];
			out[i].width = b[2];
			out[i].height = b[3];
			out[i].result = b[4];
		}
		return count;
	}

	/* Get number of boxes of the frame */
	public int getBoxCount(int frame) {
		return boxes[frame].length;
	}

	/* Fill the rectangle at absolute x, y with a blend from colorA to colorB */
	public void paintSprite(Graphics g, int x, int y, int w, int h, int colorA, int colorB, boolean flag) {
		// Turns absolute coordinates into translated ones.
		x -= g.getTranslateX();
		y -= g.getTranslateY();
		for (int i = 0; i < h; i++) {
			int color = 0;
			for (int shift = 0; shift < 24; shift += 8) {
				int a = (colorA >> shift) & 0xff;
				int b = (colorB >> shift) & 0xff;
				// Row i is i / h of the way, so the last row never quite reaches colorB. For h = 4
				// a channel from 0 to 255 gives 0, 63, 127, 191. Bits above 24 are ignored, and h
				// of 0 draws nothing.
				color |= (a + (b - a) * i / h) << shift;
			}
			g.setColor(color);
			g.fillRect(x, y + i, w, 1);
		}
	}
}
