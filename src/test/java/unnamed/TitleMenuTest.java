/*
 * Moves through the title list, opens help in state 10 and goes back with SOFT_RIGHT, then starts
 * the game on a LevelScreen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleMenuTest {

	@Test
	public void helpOpensAndGoesBackThenPlayStartsTheGame() {
		Emulator.start(11);
		ListView list = ((Overlay)SceneManager.scene).list;
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		// LEFT raises selectedIndex and stops at 2, and RIGHT lowers it.
		assertEquals(2, list.selectedIndex);
		Emulator.press(Emulator.LEFT);
		assertEquals(2, list.selectedIndex);
		Emulator.press(Emulator.RIGHT);
		assertEquals(1, list.selectedIndex);
		// FIRE on item 1 opens help in state 10.
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(10);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitForState(11);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(45);
		assertTrue(SceneManager.scene instanceof LevelScreen);
	}
}
