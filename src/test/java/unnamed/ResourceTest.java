/*
 * Loads test resources by id through Cleanup, with the host started once, and checks what each
 * loader builds. These are image frames with sizes and offsets, and a sprite sheet with parts,
 * points and boxes. Also checked are an animation that counts down its loops and a string table
 * read line by line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceTest {

	@BeforeClass
	public static void startHost() {
		Emulator.start(0);
	}

	@Test
	public void imagesOfBlocksAndCharacters() {
		// Resource 30721 holds four frames, and frame 3 is drawn with an x offset of -3.
		SpriteFrame[] images = Cleanup.loadFrames(30721);
		assertEquals(4, images.length);
		assertEquals(10, images[0].width);
		assertEquals(8, images[0].height);
		assertEquals(6, images[1].getBoundA(0));
		assertEquals(3, images[3].width);
		assertEquals(5, images[3].height);
		assertEquals(-3, images[3].offsetX);
	}

	@Test
	public void sheetFramesPointsAndBoxes() {
		SpriteRenderer sheet = Cleanup.loadSheet(30720);
		SpritePart part = sheet.getPart(0);
		assertEquals(10, part.getBoundA(0));
		assertEquals(8, part.getBoundB(0));
		int[] rect = new int[4];
		// fillPoints writes into rect and returns how many points it found, here 2, leaving rect
		// starting with -5 and 1.
		assertEquals(2, sheet.fillPoints(0, 0, rect, 1));
		assertEquals(-5, rect[0]);
		assertEquals(1, rect[1]);
		Box[] boxes = Box.ensureCapacity(null, 2);
		// The last argument selects the boxes: -1 fills both and 1 fills only one, whose x is -2.
		assertEquals(2, sheet.fillBoxes(0, 0, boxes, -1));
		assertEquals(7, boxes[1].result);
		assertEquals(1, sheet.fillBoxes(0, 0, boxes, 1));
		assertEquals(-2, boxes[0].x);
		assertEquals(0, sheet.getBoxCount(1));
		assertEquals(6, sheet.getFramePart(1).getBoundA(0));
	}

	@Test
	public void animationEndsAfterItsLoops() {
		SpriteRenderer sheet = Cleanup.loadSheet(30720);
		Sprite sprite = new Sprite();
		sprite.setSheet(sheet);
		sprite.setAnimation(0);
		// Animation 0 starts with two loops left; advance returns true while it runs and false
		// once the loops are used, leaving loops at 0 and frame 0 after steps of 60, 80 and 130.
		assertEquals(2, sprite.getLoops());
		assertEquals(0, sprite.getCurrentFrameId());
		assertTrue(sprite.advance(60));
		assertEquals(1, sprite.getCurrentFrameId());
		assertTrue(sprite.advance(80));
		assertEquals(1, sprite.getLoops());
		assertFalse(sprite.advance(130));
		assertEquals(0, sprite.getLoops());
		assertEquals(0, sprite.getCurrentFrameId());
		sprite.setAnimation(1);
		// Animation 1 still runs after 10000 and reports -1 loops.
		assertTrue(sprite.advance(10000));
		assertEquals(-1, sprite.getLoops());
	}

	@Test
	public void stringTableLineByLine() {
		LevelData strings = Cleanup.loadLevelData(30722);
		assertEquals("second", strings.get(1));
		assertEquals("", strings.get(2));
		assertEquals("fourth", strings.get(3));
	}
}
