/*
 * Owns the single active scene in the static scene field and swaps it by a numeric state.
 * changeState stops music, releases the old scene, empties SpriteCache, then builds and
 * initializes the scene for the new state. Each state picks its own music, and state 45 also picks
 * a sub-choice from GameData.selected. The game loop drives it through update and render, which
 * forward to the current scene, with render painting the overlay layer underneath it.
 * isActionPressed and isActionHeld map action ids onto one or more canvas key codes, and the
 * static instance field lets scenes call back, as SplashScene does to request the next state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneManager {
	/**
	 * Static so scenes and layers can reach the current one; SpriteLayer.enter reads its frameTime
	 * through it.
	 */
	public static MenuScreen scene;
	public SpriteLayer overlay;
	/**
	 * The current state id; -1 until the constructor's first changeState.
	 */
	public short state;
	public static SceneManager instance;
	private GameScreen canvas;

	public SceneManager() {
		// Set first because scenes built during changeState may call back through
		// SceneManager.instance, as SplashScene does.
		instance = this;
		this.canvas = GameEngine.canvas;
		this.state = -1;
		GameEngine.instance.selectLevel(20480);
		changeState(SceneManager.startIndex);
	}

	/**
	 * Order matters: the old scene is released before SpriteCache.release wipes every cache slot
	 * and reference count. The new scene is created afterwards, so its layers load into an empty
	 * cache starting at slot 0.
	 */
	public void changeState(short newState) {
		GameEngine.needsRedraw = true;
		GameEngine.instance.stopMusic();
		if (scene != null) {
			scene.release();
			scene = null;
		}
		SpriteCache.release();
		this.state = newState;
		createScene();
	}

	/**
	 * Only the states listed below produce a scene, and the initialized check at the end
	 * dereferences scene, so changeState must not be given any other value. Every branch except
	 * state 0 marks the new scene active.
	 */
	private void createScene() {
		switch (this.state) {
		case 0: {
			scene = new SplashScene();
			break;
		}
		case 44: {
			GameEngine.instance.switchMusic(5);
			scene = new ResultScreen();
			scene.setActive(true);
			break;
		}
		case 2:
		case 10:
		case 11: {
			GameEngine.instance.switchMusic(5);
			// The three states share one class, told apart by the state passed to it.
			scene = new Overlay(this.state);
			scene.setActive(true);
			break;
		}
		case 34: {
			scene = new StageScreen();
			scene.setActive(true);
			break;
		}
		case 43: {
			GameEngine.instance.switchMusic(5);
			scene = new MapScreen();
			scene.setActive(true);
			break;
		}
		case 45: {
			// For state 45 the scene and music follow GameData.selected: selections 0, 11, 12 and
			// 14 open a LevelScreen with music 4, selections 1 and 13 change no music, and the
			// rest use music 5.
			switch (GameData.selected) {
			case 0: {
				GameEngine.instance.switchMusic(4);
				scene = new LevelScreen(0, 1);
				break;
			}
			case 11: {
				GameEngine.instance.switchMusic(4);
				// Selection 11 is rewritten to 10 before its LevelScreen is built.
				GameData.selected = 10;
				scene = new LevelScreen(9, 0);
				break;
			}
			case 12: {
				GameEngine.instance.switchMusic(4);
				scene = new LevelScreen(5, 2);
				break;
			}
			case 14: {
				GameEngine.instance.switchMusic(4);
				scene = new LevelScreen(2, 2);
				break;
			}
			case 13: {
				// No break: selection 13 is rewritten to 10 and then falls through into the
				// selection 1 branch, building the same StageScreen.
				GameData.selected = 10;
			}
			case 1: {
				// Both counts and a selection from row 130 of GameData.cells are set before the
				// StageScreen is constructed.
				GameData.counts[0] = 10;
				GameData.counts[1] = 6;
				GameEngine.instance.setSelection(false, true,
						GameData.cells[130][3], GameData.cells[130][4],
						GameData.cells[130][4], 0);
				scene = new StageScreen();
				break;
			}
			case 2: {
				GameEngine.instance.switchMusic(5);
				scene = new MapScreen();
				break;
			}
			case 4: {
				GameEngine.instance.switchMusic(5);
				scene = new ResultScreen();
				break;
			}
			case 5: {
				GameEngine.instance.switchMusic(5);
				scene = new MapScreen();
				break;
			}
			default: {
				GameEngine.instance.switchMusic(5);
				scene = new MapScreen();
				break;
			}
			}
			scene.setActive(true);
			break;
		}
		}
		// A scene whose constructor already initialized it is not initialized twice.
		if (!scene.initialized) {
			scene.init();
		}
	}

	/**
	 * Maps an action id to canvas key codes through isKeyDown. Ids 14 to 19 accept any of two or
	 * three codes, and id 20 or any unlisted id returns false. The table matches isActionHeld
	 * except for ids 12 and 13.
	 */
	public boolean isActionPressed(int id) {
		switch (id) {
		case 0: {
			return this.canvas.isKeyDown((byte) 16);
		}
		case 1: {
			return this.canvas.isKeyDown((byte) 17);
		}
		case 2: {
			return this.canvas.isKeyDown((byte) 18);
		}
		case 3: {
			return this.canvas.isKeyDown((byte) 19);
		}
		case 4: {
			return this.canvas.isKeyDown((byte) 20);
		}
		case 5: {
			return this.canvas.isKeyDown((byte) 21);
		}
		case 6: {
			return this.canvas.isKeyDown((byte) 22);
		}
		case 7: {
			return this.canvas.isKeyDown((byte) 23);
		}
		case 8: {
			return this.canvas.isKeyDown((byte) 24);
		}
		case 9: {
			return this.canvas.isKeyDown((byte) 25);
		}
		case 11: {
			return this.canvas.isKeyDown((byte) 3);
		}
		case 12: {
			return this.canvas.isKeyDown((byte) 27);
		}
		case 13: {
			return this.canvas.isKeyDown((byte) 29);
		}
		case 10: {
			return this.canvas.isKeyDown((byte) 10);
		}
		case 14: {
			if (this.canvas.isKeyDown((byte) 2)
					|| this.canvas.isKeyDown((byte) 32)
					|| this.canvas.isKeyDown((byte) 20)) {
				return true;
			}
			return false;
		}
		case 15: {
			if (this.canvas.isKeyDown((byte) 8)
					|| this.canvas.isKeyDown((byte) 34)
					|| this.canvas.isKeyDown((byte) 21)) {
				return true;
			}
			return false;
		}
		case 16: {
			if (this.canvas.isKeyDown((byte) 5)
					|| this.canvas.isKeyDown((byte) 33)
					|| this.canvas.isKeyDown((byte) 22)) {
				return true;
			}
			return false;
		}
		case 17: {
			if (this.canvas.isKeyDown((byte) 6)
					|| this.canvas.isKeyDown((byte) 31)
					|| this.canvas.isKeyDown((byte) 24)) {
				return true;
			}
			return false;
		}
		case 18: {
			if (this.canvas.isKeyDown((byte) 1)
					|| this.canvas.isKeyDown((byte) 30)
					|| this.canvas.isKeyDown((byte) 18)) {
				return true;
			}
			return false;
		}
		case 19: {
			if (this.canvas.isKeyDown((byte) 4)
					|| this.canvas.isKeyDown((byte) 15)) {
				return true;
			}
			return false;
		}
		case 21: {
			return this.canvas.isKeyDown((byte) 7);
		}
		case 22: {
			return this.canvas.isKeyDown((byte) 15);
		}
		}
		return false;
	}

	/**
	 * Same action table as isActionPressed but queried through isKeyPressed; here ids 12 and 13
	 * also accept code 15, which ids 19 and 22 use too.
	 */
	public boolean isActionHeld(int id) {
		switch (id) {
		case 0: {
			return this.canvas.isKeyPressed((byte) 16);
		}
		case 1: {
			return this.canvas.isKeyPressed((byte) 17);
		}
		case 2: {
			return this.canvas.isKeyPressed((byte) 18);
		}
		case 3: {
			return this.canvas.isKeyPressed((byte) 19);
		}
		case 4: {
			return this.canvas.isKeyPressed((byte) 20);
		}
		case 5: {
			return this.canvas.isKeyPressed((byte) 21);
		}
		case 6: {
			return this.canvas.isKeyPressed((byte) 22);
		}
		case 7: {
			return this.canvas.isKeyPressed((byte) 23);
		}
		case 8: {
			return this.canvas.isKeyPressed((byte) 24);
		}
		case 9: {
			return this.canvas.isKeyPressed((byte) 25);
		}
		case 11: {
			return this.canvas.isKeyPressed((byte) 3);
		}
		case 12: {
			if (this.canvas.isKeyPressed((byte) 27)
					|| this.canvas.isKeyPressed((byte) 15)) {
				return true;
			}
			return false;
		}
		case 13: {
			if (this.canvas.isKeyPressed((byte) 29)
					|| this.canvas.isKeyPressed((byte) 15)) {
				return true;
			}
			return false;
		}
		case 10: {
			return this.canvas.isKeyPressed((byte) 10);
		}
		case 14: {
			if (this.canvas.isKeyPressed((byte) 2)
					|| this.canvas.isKeyPressed((byte) 32)
					|| this.canvas.isKeyPressed((byte) 20)) {
				return true;
			}
			return false;
		}
		case 15: {
			if (this.canvas.isKeyPressed((byte) 8)
					|| this.canvas.isKeyPressed((byte) 34)
					|| this.canvas.isKeyPressed((byte) 21)) {
				return true;
			}
			return false;
		}
		case 16: {
			if (this.canvas.isKeyPressed((byte) 5)
					|| this.canvas.isKeyPressed((byte) 33)
					|| this.canvas.isKeyPressed((byte) 22)) {
				return true;
			}
			return false;
		}
		case 17: {
			if (this.canvas.isKeyPressed((byte) 6)
					|| this.canvas.isKeyPressed((byte) 31)
					|| this.canvas.isKeyPressed((byte) 24)) {
				return true;
			}
			return false;
		}
		case 18: {
			if (this.canvas.isKeyPressed((byte) 1)
					|| this.canvas.isKeyPressed((byte) 30)
					|| this.canvas.isKeyPressed((byte) 18)) {
				return true;
			}
			return false;
		}
		case 19: {
			if (this.canvas.isKeyPressed((byte) 4)
					|| this.canvas.isKeyPressed((byte) 15)) {
				return true;
			}
			return false;
		}
		case 21: {
			return this.canvas.isKeyPressed((byte) 7);
		}
		case 22: {
			return this.canvas.isKeyPressed((byte) 15);
		}
		}
		return false;
	}

	public void update() {
		if (SceneManager.scene != null) {
			SceneManager.scene.update();
		}
	}

	/**
	 * The overlay is painted first, so the scene's drawing lands on top of it.
	 */
	public void render(Graphics g) {
		if (this.overlay != null) {
			this.overlay.paint(g);
		}
		if (SceneManager.scene != null) {
			SceneManager.scene.draw(g);
		}
	}

	public void onPause() {
		if (SceneManager.scene != null) {
			SceneManager.scene.onPause();
		}
	}

	public void onResume() {
	}

	/**
	 * Only the scene is released here; unlike changeState, SpriteCache is left as it is.
	 */
	public void release() {
		if (SceneManager.scene != null) {
			SceneManager.scene.release();
			SceneManager.scene = null;
		}
	}

	/**
	 * State 0 builds the splash scene in createScene and is the first state the constructor
	 * enters.
	 */
	private static final short startIndex = 0;
}
