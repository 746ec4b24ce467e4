/*
 * Asks to leave from the map menu and answers each way: No returns to the map in state 43, Yes
 * stores the game and shows the title in state 11, and Exit on the title ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeaveQuestionTest {

	/* From the map menu's last item */
	private void askToLeave() {
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(2);
	}

	@Test
	public void noShowsTheMapYesStoresAndShowsTheTitleExitEnds() {
		Emulator.startOnMap();
		askToLeave();
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(43);
		assertTrue(SceneManager.scene instanceof MapScreen);

		askToLeave();
		// Coins set just before Yes must survive a reload, which shows that Yes stores the game.
		GameData.coins = 777;
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(11);
		GameData.coins = 0;
		new GameData();
		assertEquals(777, GameData.coins);

		/* Exit ends the MIDlet */
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		// Only the key press is sent, since the canvas is expected to become null once Exit is
		// chosen.
		GameEngine.canvas.keyPressed(Emulator.FIRE);
		Emulator.waitFor("the end", () -> GameEngine.canvas == null);
		assertNull(GameScreen.gameThread);
		assertNull(SceneManager.scene);
	}
}
