/*
 * Checks GameData mostly on its own: a stored game read back by the constructor, cell building,
 * level filling and the category chosen from three stats. The host is started once at state 0 so
 * the engine exists for the round trip. The tests set static fields directly and share them, so
 * values carry over from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameDataTest {

	@BeforeClass
	public static void startHost() {
		Emulator.start(0);
	}

	@Test
	public void storedGameIsReadBack() {
		// Each value is stored by unload and then overwritten, so the asserts after new GameData
		// pass only if the constructor reloads the stored ones.
		GameData.coins = 345;
		GameData.stats[3] = 4;
		GameData.counts[0] = 7;
		GameData.enabled[1] = true;
		GameData.selected = 10;
		GameData.used[131] = true;
		GameData.cells[131][0] = 9;
		GameData.slots[2][1] = 17;
		GameEngine.gameData.unload();

		GameData.coins = 0;
		GameData.stats[3] = 1;
		GameData.counts[0] = 0;
		GameData.enabled[1] = false;
		GameData.used[131] = false;
		GameData.cells[131][0] = 0;
		GameData.slots[2][1] = 0;
		new GameData();
		assertEquals(345, GameData.coins);
		assertEquals(4, GameData.stats[3]);
		assertEquals(7, GameData.counts[0]);
		assertTrue(GameData.enabled[1]);
		assertEquals(10, GameData.selected);
		assertTrue(GameData.used[131]);
		assertEquals(9, GameData.cells[131][0]);
		assertEquals(17, GameData.slots[2][1]);
	}

	@Test
	public void kindTwelveCellWithoutTheRegionHasNoLink() {
		int built = 0;
		// Maps are rebuilt up to 50 times until one has a kind 12 cell with 2 in field 4; cell i
		// sits at kinds[i / 20][i % 20], so i = 109 is row 5, column 9.
		while (built < 50) {
			GameData.buildCells();
			built++;
			for (int i = 0; i < 260; i++) {
				if (GameData.kinds[i / 20][i % 20] == 12 && GameData.cells[i][4] == 2) {
					assertEquals(-1, GameData.cells[i][5]);
					return;
				}
			}
		}
		throw new AssertionError("no kind 12 cell without the region in " + built + " maps");
	}

	@Test
	public void levelsStayAtLeastOne() {
		GameData.buildCells();
		// With stats[8] at 1, the level of cell 4 * 20 + 3 must not drop below 1.
		GameData.stats[8] = 1;
		GameData.fillLevels();
		assertEquals(1, GameData.cells[4 * 20 + 3][0]);
	}

	@Test
	public void classifyByStats() {
		// Each row holds stats[2], stats[4], stats[6] and the category classify should pick; all
		// results go into one array assert so every failing row shows at once.
		int[][] cases = {
				{1, 1, 3, 6}, {10, 10, 10, 21}, {7, 8, 9, 20}, {10, 2, 2, 2},
				{4, 4, 4, 19}, {5, 2, 2, 1}, {2, 6, 6, 4}, {2, 2, 2, 18}, {3, 1, 1, 0}};
		int[] categories = new int[cases.length];
		int[] expected = new int[cases.length];
		for (int i = 0; i < cases.length; i++) {
			GameData.stats[2] = cases[i][0];
			GameData.stats[4] = cases[i][1];
			GameData.stats[6] = cases[i][2];
			GameData.classify();
			categories[i] = GameData.category;
			expected[i] = cases[i][3];
		}
		assertArrayEquals(expected, categories);
	}
}
