/*
 * Runs one fight. build places a background, the hero, and three or six creatures from one species
 * row. Unless paused, update moves the hero and starts his strikes, resolves hits, and ends the
 * fight. When the hero falls, state 45 is sent with selected 14. When every creature is dead, win
 * marks the cell used, pays coins, unlocks the slots on that cell and also sends 45. While paused,
 * only the two-row pause menu reads input.
 */
package unnamed;

/* The fight on the cell at GameData.counts: the hero against the creatures of its region */
public class StageScreen extends MenuScreen {

	ActionState hero;
	Creature[] creatures;
	private boolean[] struck;   // Creatures hit by the current strike or combo
	boolean paused;
	private int pauseIndex;     // 0 go on, 1 leave to the map

	public void build() {
		SpriteLayer background = new SpriteLayer();
		background.setVisible(true);
		background.setBgColor(0x4a7a3a);
		addLayer(background);
		hero = new ActionState();
		hero.initFrom(hero);
		hero.moveSprite(0, 160, 95);

		/* One of each variant of the region's species, twice as many for the second stage choice */
		int kind = GameData.kinds[GameData.counts[1]][GameData.counts[0]];
		// Kinds up to 10 pick row 0, 11 to 14 row 1, 15 to 18 row 2 and the rest row 3; for
		// example kind 12 gives row 1.
		int row = kind <= 10 ? 0 : kind <= 14 ? 1 : kind <= 18 ? 2 : 3;
		int[][] species = {{11269, 11270, 11271}, {13317, 13318, 13319}, {15365, 15366, 15367}, {16389, 16390, 16391}};
		creatures = new Creature[GameEngine.instance.getSelection()[1] == 1 ? 3 : 6];
		struck = new boolean[creatures.length];
		for (int i = 0; i < creatures.length; i++) {
			creatures[i] = new Creature();
			creatures[i].setSlotCount(1);
			// Creature i takes variant i % 3, and the sheet id has its low ten bits cleared, which
			// is entry 0 of the same pack. Three creatures stand at x 120, 87 and 54.
			creatures[i].addAnimatedSprite(species[row][i % 3], species[row][0] & ~1023, 0,
					120 - i * 100 / creatures.length, 95);
			addLayer(creatures[i]);
		}
		addLayer(hero);
		sprites = new SpriteLayer();
		sprites.setSlotCount(2);
		addLayer(sprites);
		labels = new TextPanel();
		labels.setLineCount(2);
		addLayer(labels);
	}

	/* Pause the fight */
	public void back() {
		if (!paused) {
			paused = true;
			pauseIndex = 0;
			sprites.setSpriteCount(0);
			sprites.addFrame(0x2401, 0x2400, 3, 88, 110);
			sprites.addFrame(0x2401, 0x2400, 6, 0, 0);
			showPause();
		}
	}

	private void showPause() {
		for (int i = 0; i < 2; i++) {
			rect = sprites.getSpriteRect(0, i);
			labels.placeLine(i, texts.get(16 + i), rect[0], rect[1], rect[2], rect[3]);
		}
		rect = sprites.getSpriteRect(0, pauseIndex);
		sprites.moveSprite(1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
	}

	public void update() {
		if (stopped) {
			return;
		}
		// super.update is skipped while paused, so time and layers do not advance.
		if (paused) {
			updatePause();
			return;
		}
		super.update();
		if (KeyInput.isPressed(12) || KeyInput.isPressed(13)) {
			back();
			return;
		}
		handleInput();
		checkHits();
		if (hero.getState() == 12) {
			/* The hero fell */
			GameData.stats[6] = GameData.stats[5];
			GameData.selected = 14;
			GameEngine.gameData.unload();
			KeyInput.sendCommand((short)45);
			return;
		}
		for (int i = 0; i < creatures.length; i++) {
			if (!creatures[i].isDead()) {
				return;
			}
		}
		win();
	}

	private void updatePause() {
		if (KeyInput.isPressed(14) || KeyInput.isPressed(16)) {
			pauseIndex = 1 - pauseIndex;
			showPause();
		} else if (KeyInput.isPressed(15)) {
			if (pauseIndex == 1) {
				KeyInput.sendCommand((short)43);
				return;
			}
			paused = false;
			sprites.setSpriteCount(0);
			labels.setLine(0, null);
			labels.setLine(1, null);
		}
	}

	/* Move, strike, combo, grab and let go */
	private void handleInput() {
		int state = hero.getState();
		// Walking works only when the hero is free, alive, and standing or holding a creature; he
		// moves 3 per frame and stops once x passes 24 or 176.
		if (!hero.isBusy() && !hero.isDead() && (state == 0 || hero.isGuarding())) {
			int x = hero.getSpriteX(0);
			if (SceneManager.instance.isActionHeld(14) && x > 24) {
				hero.moveSprite(0, x - 3, hero.getSpriteY(0));
			} else if (SceneManager.instance.isActionHeld(16) && x < 176) {
				hero.moveSprite(0, x + 3, hero.getSpriteY(0));
			}
		}
		if (KeyInput.isPressed(15)) {
			if (state == 6 && hero.getSpriteType(0) == 2) {
				hero.startCombo();
				// A fresh struck array lets every creature be hit once by the new strike or combo.
				struck = new boolean[creatures.length];
			} else if (state == 0 || hero.isGuarding()) {
				hero.startWindup();
				struck = new boolean[creatures.length];
			}
		} else if (KeyInput.isPressed(18) && state == 0 && !hero.isBusy()) {
			rect = hero.getSpriteRect(0, 1);
			Box point = new Box();
			point.x = rect[0];
			point.y = rect[1];
			point.width = rect[2];
			point.height = rect[3];
			for (int i = 0; i < creatures.length; i++) {
				// Only the first free, living creature touching the hero's point rectangle 1 is
				// grabbed, and both sides enter guard.
				if (!creatures[i].isDead() && !creatures[i].isBusy() && creatures[i].getSpriteBounds(0, 0).intersects(point)) {
					hero.startGuard(i);
					creatures[i].startGuard(0);
					break;
				}
			}
		} else if (KeyInput.isPressed(17) && hero.isGuarding()) {
			hero.stopGuard();
		}
	}

	/* Strikes hit creatures, creatures touching the hero hurt him */
	private void checkHits() {
		int animation = hero.getSpriteType(0);
		boolean striking = animation == 2 || animation == 4;
		for (int i = 0; i < creatures.length; i++) {
			Creature creature = creatures[i];
			if (creature.isDead()) {
				continue;
			}
			int type = hero.checkHit(creature.getSpriteBounds(0, 0));
			if (type == -1) {
				continue;
			}
			if (striking) {
				if (!struck[i]) {
					struck[i] = true;
					// A combo (animation 4) passes -1 instead of the hit type; struck keeps one
					// strike from hurting a creature on every frame of overlap.
					creature.takeDamage(animation == 4 ? -1 : type);
				}
			} else if (!creature.isGuarding() && !creature.isBusy()) {
				hero.takeDamage(1);
			}
		}

		/* After a strike or combo the hero returns to his stance unless he holds a creature */
		int state = hero.getState();
		// State 1 ends at once; state 6 ends only when animation 2 has no loops left.
		if (!hero.isGuarding() && (state == 1 || state == 6 && animation == 2 && hero.animSprites[0].getLoops() == 0)) {
			hero.stopGuard();
		}
	}

	/* The cell is won */
	private void win() {
		int row = GameData.counts[1];
		int col = GameData.counts[0];
		// Cells are stored row by row with 20 columns; the reward is cell[0] times the cost at
		// index cell[2], capped at coinLimit.
		int[] cell = GameData.cells[row * 20 + col];
		GameData.used[row * 20 + col] = true;
		GameData.coins += cell[0] * GameData.costs[cell[2]];
		if (GameData.coins > GameData.coinLimit) {
			GameData.coins = GameData.coinLimit;
		}
		for (int s = 0; s < GameData.slots.length; s++) {
			if (GameData.slots[s][0] == row && GameData.slots[s][1] == col) {
				GameData.unlocked[s] = true;
				// Slots 1 to 3 also set entry s - 1 of enabled.
				if (s >= 1 && s <= 3) {
					GameData.enabled[s - 1] = true;
				}
			}
		}
		if (GameData.selected == 1) {
			GameData.selected = 2;
		}
		// Kind 24 overrides whatever selected value was set just above.
		if (GameData.kinds[row][col] == 24) {
			GameData.selected = 12;
		}
		GameEngine.gameData.unload();
		KeyInput.sendCommand((short)45);
	}
}
