/*
 * Buys from home on the map: with 250 coins one purchase costs 100 and raises stats 1, 2 and 8 and
 * the level of cell 5 * 20 + 9 to 2, leaves cell 4 * 20 + 3 at 1 and is stored; two more purchases
 * are then refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HomeTest {

	@Test
	public void purchaseRaisesTheStatPairAndTheLevelsUnlessRefused() {
		Emulator.startOnMap();
		GameData.coins = 250;
		GameData.stats[6] = 1;
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(44);
		// Entering state 44 raises stats[6], set to 1 just before, to match stats[5].
		assertEquals(GameData.stats[5], GameData.stats[6]);
		Emulator.press(Emulator.FIRE);
		// 250 - 100 = 150, and the label line shows the new total.
		assertEquals(150, GameData.coins);
		assertEquals(2, GameData.stats[1]);
		assertEquals(2, GameData.stats[2]);
		assertEquals(2, GameData.stats[8]);
		assertEquals(2, GameData.cells[5 * 20 + 9][0]);
		assertEquals(1, GameData.cells[4 * 20 + 3][0]);
		assertEquals("Coins 150", SceneManager.scene.labels.lineTexts[1]);
		// Zeroing stat 1 and reloading proves the purchase was stored.
		GameData.stats[1] = 0;
		new GameData();
		assertEquals(2, GameData.stats[1]);

		/* Refused: too few coins, or 10 already */
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		assertEquals(150, GameData.coins);
		// With 150 coins the item on stats[5], which stands at 3, is not bought.
		assertEquals(3, GameData.stats[5]);
		GameData.coins = 5000;
		GameData.stats[5] = 10;
		GameData.stats[6] = 10;
		Emulator.press(Emulator.FIRE);
		assertEquals(5000, GameData.coins);
		assertEquals(10, GameData.stats[5]);
	}
}
