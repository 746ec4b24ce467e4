package unnamed;

/* Collision rectangle with its type */
public class Box {

	public int x;          // Horizontal position
	public int y;          // Vertical position
	public int width;      // Width
	public int height;     // Height
	public int result;     // Box type
	public static Box lastHit;     // Own box of the last collision
	public static Box lastOther;   // Other box of the last collision

	/* Return an array of at least count boxes */
	public static Box[] ensureCapacity(Box[] boxes, int count) {
		// Grows only when too short, carrying the old boxes over, and fills every slot below
		// count, so callers can write into any of them without a null check.
		if (boxes == null || boxes.length < count) {
			Box[] temp = new Box[count];
			if (boxes != null) {
				System.arraycopy(boxes, 0, temp, 0, boxes.length);
			}
			boxes = temp;
		}
		for (int i = 0; i < count; i++) {
			if (boxes[i] == null) {
				boxes[i] = new Box();
			}
		}
		return boxes;
	}

	/* Check if box has no area */
	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	/* Check if boxes overlap */
	public boolean intersects(Box other) {
		// Edges are exclusive: two boxes that only share an edge do not overlap.
		return x < other.x + other.width && other.x < x + width
				&& y < other.y + other.height && other.y < y + height;
	}
}
