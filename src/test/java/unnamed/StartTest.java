/*
 * Checks that the splash in state 0 places sprite 0 by its width, then that the title in state 11
 * opens in English with level id 0x5000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashShowsThenTitleInEnglish() {
		Emulator.start(0);
		SpriteLayer splash = SceneManager.scene.sprites;
		int width = splash.getSpriteWidth(0);
		assertTrue(width > 0);
		// For example a width of 100 gives 176 - (76 / 2) = 176 - 38 = 138.
		assertEquals(176 - (176 - width) / 2, splash.getSpriteX(0));
		assertEquals(0, SceneManager.instance.state);
		Emulator.waitForState(11);
		assertTrue(SceneManager.scene.time < 1000);
		assertEquals(0x5000, GameEngine.levelId);
		assertEquals("English", GameEngine.levelData.get(107));
	}
}
