/*
 * Opens the options from the map menu, checks that sound switches musicActive on and off, and
 * checks that the language changes the shown texts and string 107.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapOptionsTest {

	@Test
	public void soundTogglesAndLanguageCycles() {
		Emulator.startOnMap();
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		String[] lines = SceneManager.scene.labels.lineTexts;
		assertEquals("English", lines[2]);

		/* Sound on, then off */
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		assertTrue(GameEngine.musicActive);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertFalse(GameEngine.musicActive);

		/* Language */
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.RIGHT);
		// String 107 holds the current language's name; RIGHT from English gives Francais, and
		// from there two LEFT presses give Italiano.
		assertEquals("Francais", GameEngine.levelData.get(107));
		assertEquals("Francais", lines[2]);
		assertEquals("Son", lines[1]);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		assertEquals("Italiano", lines[2]);
	}
}
