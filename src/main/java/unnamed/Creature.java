package unnamed;

public class Creature extends ActionState {

	private int type     = 0;
	private int mode     = 0;
	private int speciesId; // Contains animated sprite ID
	private int variant; // Column of the sprite ID in the species table
	private int phase; // Idle sprite frame

	/* Add animated sprite and derive creature variant */
	public void addAnimatedSprite(final int animKey, final int spriteKey,
			int frame, int x, int y) {
		// Runs before the slot at spriteCount is refilled, so any sprite still held in that slot
		// is released first.
		releaseSprite(spriteCount);

		/* Load sprite and store IDs */
		SpriteCache.acquireDirect(animKey, spriteKey);
		// Read immediately after acquireDirect so both indices belong to this load and not to a
		// later acquire.
		cacheIdsA[spriteCount] = SpriteCache.getLastIndexA();
		cacheIdsB[spriteCount] = SpriteCache.getLastIndexB();
		animSprites[spriteCount] = new Sprite();
		animSprites[spriteCount].setSheet(SpriteCache.sheets[cacheIdsB[spriteCount]]);
		animSprites[spriteCount].setAnimation(frame);
		animSprites[spriteCount].setX(x);
		animSprites[spriteCount].setY(y);
		drawables[spriteCount] = animSprites[spriteCount];
		offsets[spriteCount][0] = 0;
		offsets[spriteCount][1] = 0;
		frameIndex[spriteCount] = frame;

		// Incremented only after every per-slot array at the old index is filled, so the new slot
		// is complete before it is counted.
		spriteCount++;
		this.speciesId = animKey;

		/* Convert stored sprite ID to variant index */
		final int[][] enemy =
				{
						{ 11269, 11270, 11271 },
						{ 13317, 13318, 13319 },
						{ 15365, 15366, 15367 },
						{ 16389, 16390, 16391 } };
		// variant is the column of the matching key, for example 13318 gives 1. A key not in the
		// table leaves variant as it was, and reset() then leaves the stats unset.
		for (int r = 0; r < enemy.length; r++) for (int c = 0; c < enemy[0].length; c++) {
			if (speciesId == enemy[r][c]) {
				variant = c;
			}
		}

		/* Pick idle sprite frame */
		phase = GameEngine.nextRandom() % 3;

		/* Initialize attributes */
		reset();
	}

	/* Apply formula for creature stats */
	public void reset() {
		super.reset();
		setSpriteFrame(0, phase);
		switch (variant) {
		case 0:
			// For cell[0] = 10, variant 0 gives a level of 8 to 10, variant 1 gives 9 to 11 and
			// variant 2 gives 10 to 12.
			level = ActionState.instance.cell[0] - 2 + GameEngine.nextRandom() % 3;
			hp = level / 2;
			defense = 1;
			// Level gap to the hero plus a variant bonus, clamped below to 0..4.
			halfDefense = (level - ActionState.instance.level) + 1;
			break;

		case 1:
			level = ActionState.instance.cell[0] - 1 + GameEngine.nextRandom() % 3;
			hp = level;
			defense = 2;
			halfDefense = (level - ActionState.instance.level) + 2;
			// Only variant 1 swaps its frame group.
			rotateFrames();
			break;

		case 2:
			level = ActionState.instance.cell[0] + GameEngine.nextRandom() % 3;
			hp = level * 2;
			defense = 3;
			halfDefense = (level - ActionState.instance.level) + 3;
			break;
		default:
			break;
		}

		/* Clamp to range 0..4 */
		if (halfDefense < 0) {
			halfDefense = 0;
		} else
		if (halfDefense > 4) {
			halfDefense = 4;
		}
	}

	/* Replace the first group of six frames with a random other group */
	public void rotateFrames() {
		int rand = GameEngine.nextRandom() % 5;
		if (rand != 0) {
			SpriteFrame[] sprite = SpriteCache.sprites[cacheIdsA[0]];
			// The last 36 frames are six groups of six. A roll of 1 to 4 copies group rand over
			// group 0, and a roll of 0 (one time in five) keeps it. The cached array is changed in
			// place, so every sprite sharing cacheIdsA[0] sees the swap.
			int offset = sprite.length - 36;
			for (int n = offset; n < offset + 6; n++) {
				sprite[n] = sprite[n + 6 * rand];
			}
			return;
		}
	}

	/* Retrieve coordinates and size for hit detection */
	public int[] getFrameCoords() {
		// Frames 3 to 6 and above 7 report no hit box, with rect[0] = -1. Idle frames 0 to 2 and
		// damage frame 7 are hittable.
		if (frameIndex[0] >= 3 && frameIndex[0] != 7) {
			rect[0] = -1;
		} else {
			rect = getSpriteRect(0, 5);
			/* Center rectangle */
			rect[2] = rect[0] + (rect[2] / 2);
			rect[3] = rect[1] + (rect[3] / 2);
			rect[0] = variant;
			rect[1] = halfDefense;
		}
		return rect;
	}

	/* Apply damage */
	public void takeDamage(int type) {
		// A type of -1 deals the hero's attack. A guarded hit deals 1, and any other hit deals
		// defense plus extraStat. While busy, further hits are ignored until enter() clears busy.
		if (type == -1) {
			if (!busy) {
				hp -= ActionState.instance.attack;
				if (hp <= 0) {
					onRecover();
				} else {
					/* Reset guard and attack state */
					busy = true;
					setSpriteFrame(0, 7);
				}
			}
		} else {
			if (guarding) {
				if (!busy) {
					hp -= 1;
					if (hp <= 0) {
						// stopGuard comes before onRecover so that frame 6 replaces frame 4.
						stopGuard();
						onRecover();
					} else {
						busy = true;
					}
				}
			} else
			if (!busy) {
				hp -= ActionState.instance.defense + ActionState.instance.extraStat;
				if (hp <= 0) {
					die();
				} else {
					busy = true;
					setSpriteFrame(0, 7);
				}
			}
		}
	}

	/* Set guard sprite frames */
	public void stopGuard() {
		guarding = false;
		setSpriteFrame(0, 4);
	}

	/* Set guard sprite frames */
	public void startGuard(int target) {
		guarding = true;
		busy = false;
		setSpriteFrame(0, 3);
	}

	/* Set wind-up sprite frames */
	public void startWindup() {
		setSpriteFrame(0, 4);
	}

	/* Set injured sprite frames */
	public void die() {
		dead = true;
		setSpriteFrame(0, 5);
	}

	/* Set recovery sprite frames */
	public void onRecover() {
		dead = true;
		setSpriteFrame(0, 6);
	}

	/* Advance animation and apply special interaction */
	public void enter() {
		if (isActive() && !isFinished() && drawables != null &&
		    drawables[0].getKind() == 2) {
			/* Advance creature animation */
			animSprites[0].advance(SceneManager.scene.frameTime);

			if (guarding) {
				if (!ActionState.instance.isBusy() && ActionState.instance.isGuarding()) {
					/* Get hero stab box for hit detection */
					rect = ActionState.instance.getSpriteRect(0, 1);
					moveSprite(0, rect[0], rect[1]);

					/* Check if hero is winding up stab */
					if (ActionState.instance.getState() == 3) {
						startWindup();
					} else {
						startGuard(0);
					}
				} else {
					/* Return to idle sprite if box is inactive */
					guarding = false;
					ActionState.instance.guarding = false;
					setSpriteFrame(0, phase);
				}
			} else
			if (busy) {
				/* Wait for damage sprite sequence */
				if (animSprites[0].getLoops() == 0) {
					busy = false;
					setSpriteFrame(0, phase);
				}
			} else
			if (variant == 2 && phase != 0 && !dead && !busy) {

				/* Follow the hero horizontally */
				rect = ActionState.instance.getSpriteRect(0, 5);
				// Horizontal centre of the hero's box.
				int x = (rect[0] + (rect[2] / 2));
				if (x < animSprites[0].getX()) {
					animSprites[0].setX(animSprites[0].getX() - 2);
				} else if (x > animSprites[0].getX()) {
					animSprites[0].setX(animSprites[0].getX() + 2);
				}
			}
		}
	}
}
