/*
 * Goes home from the map and back, opens the info of cell 5 * 20 + 9 to check its level and price
 * lines, then steps through the stage choice and starts a fight with six creatures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapCellInfoTest {

	@Test
	public void homeAndCellInfoShowingLevelAndPriceThenTheStage() {
		Emulator.startOnMap();
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(44);
		assertTrue(SceneManager.scene instanceof ResultScreen);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(43);

		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		int[] cell = GameData.cells[5 * 20 + 9];
		// The same label array is checked after later presses, so the screen updates it in place.
		String[] lines = SceneManager.scene.labels.lineTexts;
		// The level is shown after "Lv 0" and the price is level times the cost of the cell's kind
		// in cells[...][2]; for example level 3 at cost 20 reads Lv 03 and $60.
		assertEquals("Lv 0" + cell[0], lines[1]);
		assertEquals("$" + cell[0] * GameData.costs[cell[2]], lines[2]);

		/* Stage choice: second one back, then first one fights */
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertEquals("", lines[1]);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertEquals(GameEngine.levelData.get(22), lines[1]);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(34);
		assertEquals(6, ((StageScreen)SceneManager.scene).creatures.length);
	}
}
