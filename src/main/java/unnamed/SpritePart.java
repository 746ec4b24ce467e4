package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpritePart extends SpriteBase {

	/* Initialize attributes */
	private final SpriteRenderer sheet;
	private final short partIndex;
	public final short boxA;
	public final short boxB;
	public final short boxC;
	public final short boxD;

	/* Create part with its box */
	SpritePart(SpriteRenderer sheet, int partIndex, int[] offsets) {
		this.sheet = sheet;
		this.partIndex = (short)partIndex;
		this.boxA = (short)offsets[0];
		this.boxB = (short)offsets[1];
		this.boxC = (short)offsets[2];
		this.boxD = (short)offsets[3];
	}

	/* Get horizontal offset for flip mode */
	public int getOffsetA(int flipMode) {
		// Bit 4 swaps the axes. A mirrored offset is -(offset + size), so the box covers the same
		// pixels: boxA 3 with boxC 10 becomes -13, spanning -13 to -3.
		return (flipMode & 4) != 0
		? (flipMode & 1) == 0 ? boxB : -(boxB + boxD)
		: (flipMode & 2) == 0 ? boxA : -(boxA + boxC);
	}

	/* Get vertical offset for flip mode */
	public int getOffsetB(int flipMode) {
		return (flipMode & 4) != 0
		? (flipMode & 2) == 0 ? boxA : -(boxA + boxC)
		: (flipMode & 1) == 0 ? boxB : -(boxB + boxD);
	}

	/* Get width for flip mode */
	public int getBoundA(int flipMode) {
		// Width and height swap when bit 4 rotates the part.
		return (flipMode & 4) == 0
		? boxC : boxD;
	}

	/* Get height for flip mode */
	public int getBoundB(int flipMode) {
		return (flipMode & 4) == 0
		? boxD : boxC;
	}

	/* Display sprite part */
	public void paintAt(Graphics g, int x, int y, int flipMode) {
		sheet.drawFrame(g, partIndex, x, y, flipMode);
	}

	/* Fill collidable points */
	public int fillPoints(int partIndex, int[] points, int count) {
		return sheet.fillPoints(this.partIndex, partIndex, points, count);
	}

	/* Fill collidable rectangles */
	public int fillObjects(int flipMode, Box[] boxes, int count) {
		return sheet.fillBoxes(partIndex, flipMode, boxes, count);
	}

	/* Get number of boxes */
	public int getBoxCount() {
		// A negative part index means the part has no boxes.
		return partIndex < 0 ? 0 : sheet.getBoxCount(partIndex);
	}

	/* Return object identifier */
	public int getKind() {
		return 1;
	}
}
