package unnamed;

import org.microemu.app.Headless;

/* Runs the MIDlet headless in this JVM and plays it through its keys */
public class Emulator {

	/**
	 * Passed unchanged to the canvas key handlers; the tests use no other key codes.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public interface Condition {
		boolean holds();
	}

	/* Start the MIDlet and wait for the screen of state */
	public static void start(int state) {
		// Loading the MIDlet through the system class loader lets the tests read and set the same
		// static fields the game uses.
		Headless.main(new String[] {"--usesystemclassloader", "unnamed.GameMIDlet"});
		waitForState(state);
	}

	/* Start the MIDlet and play on to the map in free play */
	public static void startOnMap() {
		start(11);
		// Step 10 is free play. Setting it before FIRE skips the story, so the map opens at once.
		GameData.selected = 10;
		press(FIRE);
		waitForState(45);
	}

	/* Weaken the creatures, put them in reach and strike */
	public static void strikeDownAll(final StageScreen stage) {
		for (int i = 0; i < stage.creatures.length; i++) {
			// With one hit point, one strike fells each creature.
			stage.creatures[i].hp = 1;
			stage.creatures[i].moveSprite(0, 118, 95);
		}
		press(FIRE);
		// Both checks are needed, because a new scene can be set before it is initialized.
		waitFor("the next screen", () -> SceneManager.scene != stage && SceneManager.scene != null
				&& SceneManager.scene.initialized);
		frames(2);
	}

	public static void waitFor(String what, Condition condition) {
		// Every wait gives up after 15 seconds. The AssertionError makes JUnit report a failed
		// test rather than a hang.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	public static void waitForState(final int state) {
		waitFor("state " + state, () -> SceneManager.instance != null && SceneManager.instance.state == state
				&& SceneManager.scene != null && SceneManager.scene.initialized);
		// The two extra frames let the new scene run before any key reaches it.
		frames(2);
	}

	/* Press and release a key, then let the game see it */
	public static void press(int keyCode) {
		GameEngine.canvas.keyPressed(keyCode);
		GameEngine.canvas.keyReleased(keyCode);
		// The key is released before any frame passes, so the game sees a single press.
		frames(3);
	}

	/* Hold a key for a time */
	public static void hold(int keyCode, int millis) {
		GameEngine.canvas.keyPressed(keyCode);
		sleep(millis);
		GameEngine.canvas.keyReleased(keyCode);
		frames(2);
	}

	/* Let count frames of the game pass (where a screen's time stands still, a second each) */
	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			MenuScreen scene = SceneManager.scene;
			// Each frame ends when the scene's time changes, when the scene is replaced, or after
			// one second. With no scene it ends at once.
			int time = scene == null ? 0 : scene.time;
			long end = System.currentTimeMillis() + 1000;
			while (scene != null && SceneManager.scene == scene && scene.time == time && System.currentTimeMillis() < end) {
				sleep(2);
			}
		}
	}

	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Interruption is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
