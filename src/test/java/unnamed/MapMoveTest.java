/*
 * Moves the map cursor, whose place is counts[0] and counts[1]. Each move must land on an allowed
 * cell and scroll the map sprite, and the cursor must stop short of the closed first region.
 * SOFT_LEFT then toggles the cell icons.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MapMoveTest {

	@Test
	public void cursorMovesOntoAllowedCellsOnlyAndIconsToggle() {
		Emulator.startOnMap();
		SpriteLayer sprites = SceneManager.scene.sprites;
		assertEquals(10, GameData.counts[0]);
		assertEquals(5, GameData.counts[1]);
		int mapY = sprites.getSpriteY(0);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.UP);
		assertEquals(7, GameData.counts[0]);
		// Three UP presses take counts[0] from 10 to 7 and move the map, sprite 0, vertically.
		assertNotEquals(mapY, sprites.getSpriteY(0));

		/* Next cell lies in the first region, still closed */
		Emulator.press(Emulator.UP);
		assertEquals(7, GameData.counts[0]);
		Emulator.press(Emulator.RIGHT);
		assertEquals(4, GameData.counts[1]);
		Emulator.press(Emulator.DOWN);
		assertEquals(8, GameData.counts[0]);

		/* Icons show each cell by its own map position */
		int slot = 1;
		// Sprite 0 is the map and cells follow from slot 1 in cell order, one per non-empty cell,
		// so the slot of cell 5 * 20 + 9 is 1 plus the non-empty cells before it.
		for (int i = 0; i < 5 * 20 + 9; i++) {
			if (GameData.kinds[i / 20][i % 20] != 0) {
				slot++;
			}
		}
		GameData.used[5 * 20 + 9] = true;
		Emulator.press(Emulator.SOFT_LEFT);
		// With the cell marked used, the first toggle shows its kind as the icon and 13 on the
		// next slot; the second shows 14.
		assertEquals(GameData.cells[5 * 20 + 9][2], sprites.getSpriteType(slot));
		assertEquals(13, sprites.getSpriteType(slot + 1));
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(14, sprites.getSpriteType(slot));
	}
}
