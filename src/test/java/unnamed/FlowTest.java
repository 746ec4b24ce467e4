/*
 * Drives a new game from the title through the story, the tutorial fight, the result screen and
 * home to free play, checking after each step that GameData.selected, the story step, climbs by
 * one from 0 to 10.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlowTest {

	/**
	 * Presses FIRE and lets three frames pass, then checks that the story step moved to the value
	 * passed in, which is the step expected after the press.
	 */
	private void next(int selected) {
		Emulator.press(Emulator.FIRE);
		assertEquals(selected, GameData.selected);
	}

	@Test
	public void newGameThroughStoryTutorialAndHomeToFreePlay() {
		Emulator.start(11);
		assertEquals(0, GameData.selected);
		assertEquals(6, GameData.category);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(45);
		assertTrue(SceneManager.scene instanceof LevelScreen);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(45);
		assertEquals(1, GameData.selected);

		/* Tutorial fight on the start cell, which holds the first treasure */
		Emulator.strikeDownAll((StageScreen)SceneManager.scene);
		assertEquals(2, GameData.selected);
		assertTrue(GameData.unlocked[0]);
		assertTrue(SceneManager.scene instanceof MapScreen);
		next(3);
		next(4);
		Emulator.waitForState(45);
		assertTrue(SceneManager.scene instanceof ResultScreen);

		/* Home, then the map tutorial goes on */
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(45);
		assertEquals(5, GameData.selected);
		next(6);
		next(7);
		next(8);
		next(9);
		next(10);
		Emulator.waitForState(45);
		assertTrue(SceneManager.scene instanceof MapScreen);
		// Once the tutorial ends, the map's sprite layer has no rects set.
		assertFalse(SceneManager.scene.sprites.rects != null);
		// Clearing the step and building a new GameData shows that step 10 was stored and is read
		// back by the constructor.
		GameData.selected = 0;
		new GameData();
		assertEquals(10, GameData.selected);
	}
}
