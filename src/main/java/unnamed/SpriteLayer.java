/*
 * A layer of numbered slots, each holding one drawable taken from SpriteCache. The code treats
 * kind 0 as a single cached frame, kind 1 as a sprite sheet part and kind 2 as an animated Sprite.
 * setSlotCount must run first to size the per-slot arrays. The load methods then release what a
 * slot held, acquire cache entries and store the cache slot ids, and the append forms fill slot
 * spriteCount and advance it. paint draws an optional background, then slots 0 to spriteCount-1
 * under their clips, then filled rectangles on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteLayer extends Scene {
	protected boolean visible;
	protected int spriteCount = 0;
	protected int slotCount = 0;
	/**
	 * Per-slot draw position for kinds 0 and 1; animated slots keep theirs in the Sprite and have
	 * this set to 0 by setAnimatedSprite.
	 */
	protected int[][] offsets;
	/**
	 * The frame, sheet part or animation index each slot shows.
	 */
	protected int[] frameIndex;
	protected int bgColor;
	/**
	 * paint fills a plain background only while this equals bgColor; otherwise it passes both
	 * colors to controller.drawSpriteOnCanvas.
	 */
	protected int bgColorTarget;
	/**
	 * Cache slots each layer slot holds references in, or -1; they are handed back to
	 * SpriteCache.releaseSlot.
	 */
	protected int[] cacheIdsA;
	protected int[] cacheIdsB;
	protected Sprite[] animSprites;
	protected Drawable[] drawables;
	protected int[][] rects;
	protected int[] rectColors;
	/**
	 * Per-slot clip as x, y, width, height; a zero width or height makes the slot draw unclipped.
	 */
	protected int[][] clips;
	/**
	 * Holds the Graphics clip while a slot draws under its own clip.
	 */
	protected int[] savedClip;

	public SpriteLayer() {
		this.visible = false;
		this.bgColor = 0xe3ca83;
		this.bgColorTarget = 0xe3ca83;
		this.savedClip = new int[5];
	}

	/**
	 * Must run before setRect; each entry stays null, and is skipped by paint, until set.
	 */
	public void allocRects(int maxRects) {
		this.rects = new int[maxRects][];
		this.rectColors = new int[maxRects];
	}

	public void setRect(int index, int[] points, int color) {
		// The points are copied, so the caller can reuse its array; paint reads entries 0 to 3 as
		// x, y, width and height.
		this.rects[index] = new int[points.length];
		for (int i = 0; i < this.rects[index].length; ++i) {
			this.rects[index][i] = points[i];
		}
		this.rectColors[index] = color;
	}

	/**
	 * Replaces all per-slot arrays without releasing cache references held by the old ones, so it
	 * belongs before any sprite is loaded. Default clips cover the whole 176 by 220 area that
	 * paint fills.
	 */
	public void setSlotCount(int maxCount) {
		this.slotCount = maxCount;
		this.drawables = new Drawable[this.slotCount];
		this.cacheIdsA = new int[this.slotCount];
		this.cacheIdsB = new int[this.slotCount];
		this.animSprites = new Sprite[this.slotCount];
		this.offsets = new int[this.slotCount][2];
		this.frameIndex = new int[this.slotCount];
		this.clips = new int[this.slotCount][5];
		for (int i = 0; i < this.slotCount; ++i) {
			this.clips[i][0] = 0;
			this.clips[i][1] = 0;
			this.clips[i][2] = 176;
			this.clips[i][3] = 220;
			this.cacheIdsA[i] = -1;
			this.cacheIdsB[i] = -1;
		}
	}

	public void setSpriteCount(int count) {
		// Out-of-range counts are ignored and the old count kept.
		if (count > this.slotCount || count < 0) {
			return;
		}
		this.spriteCount = count;
	}

	public int getSlotCount() {
		return this.slotCount;
	}

	public int getSpriteCount() {
		return this.spriteCount;
	}

	public void loadSprite(int slot, int cacheKey) {
		// Releasing first returns the slot's previous references to SpriteCache before new ones
		// are taken.
		releaseSprite(slot);
		// Sheet id -1 loads only the frame array, so getLastIndexB reports -1.
		SpriteCache.acquire(cacheKey, -1);
		this.cacheIdsA[slot] = SpriteCache.getLastIndexA();
		this.cacheIdsB[slot] = SpriteCache.getLastIndexB();
		// Starts on frame 0 of the cached array; setSpriteFrame can change it later.
		this.drawables[slot] = SpriteCache.sprites[this.cacheIdsA[slot]][0];
		this.offsets[slot][0] = 0;
		this.offsets[slot][1] = 0;
		this.frameIndex[slot] = 0;
	}

	/**
	 * Fills slot spriteCount, which must still be below slotCount or the array access fails.
	 */
	public void appendSprite(int cacheKey) {
		loadSprite(this.spriteCount, cacheKey);
		++this.spriteCount;
	}

	public void setFrame(int slot, int frameKey, int spriteKey, int frameIndex, int x, int y) {
		releaseSprite(slot);
		// frameKey goes to the cache's frame table and spriteKey to its sheet table; the sheet
		// part at frameIndex becomes the drawable.
		SpriteCache.acquire(frameKey, spriteKey);
		this.cacheIdsA[slot] = SpriteCache.getLastIndexA();
		this.cacheIdsB[slot] = SpriteCache.getLastIndexB();
		this.drawables[slot] = SpriteCache.sheets[this.cacheIdsB[slot]].getPart(frameIndex);
		this.offsets[slot][0] = x;
		this.offsets[slot][1] = y;
		this.frameIndex[slot] = frameIndex;
	}

	public void addFrame(int frameKey, int spriteKey, int frameIndex, int x, int y) {
		setFrame(this.spriteCount, frameKey, spriteKey, frameIndex, x, y);
		++this.spriteCount;
	}

	public void setAnimatedSprite(int slot, int animKey, int spriteKey, int animIndex, int x, int y) {
		releaseSprite(slot);
		SpriteCache.acquire(animKey, spriteKey);
		this.cacheIdsA[slot] = SpriteCache.getLastIndexA();
		this.cacheIdsB[slot] = SpriteCache.getLastIndexB();
		// A fresh Sprite is built per slot even when the sheet is shared through the cache.
		this.animSprites[slot] = new Sprite();
		this.animSprites[slot].setSheet(SpriteCache.sheets[this.cacheIdsB[slot]]);
		this.animSprites[slot].setAnimation(animIndex);
		this.animSprites[slot].setX(x);
		this.animSprites[slot].setY(y);
		this.drawables[slot] = this.animSprites[slot];
		this.offsets[slot][0] = 0;
		this.offsets[slot][1] = 0;
		this.frameIndex[slot] = animIndex;
	}

	public void addAnimatedSprite(int animKey, int spriteKey, int animIndex, int x, int y) {
		setAnimatedSprite(this.spriteCount, animKey, spriteKey, animIndex, x, y);
		++this.spriteCount;
	}

	public void moveSprite(int slot, int x, int y) {
		// Out-of-range or empty slots are ignored.
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return;
		}
		// Animated sprites move through their own x and y; the others move through offsets, which
		// paint uses.
		if (this.drawables[slot].getKind() == 2) {
			this.animSprites[slot].setX(x);
			this.animSprites[slot].setY(y);
		} else {
			this.offsets[slot][0] = x;
			this.offsets[slot][1] = y;
		}
	}

	public void setSpriteFrame(int slot, int frameIndex) {
		// Asking for the index already shown does nothing, so repeating the call does not restart
		// an animation.
		if (this.drawables.length <= slot || this.drawables[slot] == null || this.frameIndex[slot] == frameIndex) {
			return;
		}
		switch (this.drawables[slot].getKind()) {
		case 0: {
			// Kind 0 switches to another entry of the same cached frame array.
			this.drawables[slot] = SpriteCache.sprites[this.cacheIdsA[slot]][frameIndex];
			this.frameIndex[slot] = frameIndex;
			break;
		}
		case 1: {
			this.drawables[slot] = SpriteCache.sheets[this.cacheIdsB[slot]].getPart(frameIndex);
			this.frameIndex[slot] = frameIndex;
			break;
		}
		case 2: {
			this.animSprites[slot].setAnimation(frameIndex);
			this.frameIndex[slot] = frameIndex;
			break;
		}
		}
	}

	public int getSpriteX(int slot) {
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return 0;
		}
		if (this.drawables[slot].getKind() == 2) {
			return this.animSprites[slot].getX();
		}
		return this.offsets[slot][0];
	}

	public int getSpriteY(int slot) {
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return 0;
		}
		if (this.drawables[slot].getKind() == 2) {
			return this.animSprites[slot].getY();
		}
		return this.offsets[slot][1];
	}

	public int getSpriteWidth(int slot) {
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return 0;
		}
		// Width and height come from the drawable's bounds at index 0.
		return this.drawables[slot].getBoundA(0);
	}

	public int getSpriteHeight(int slot) {
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return 0;
		}
		return this.drawables[slot].getBoundB(0);
	}

	public int getSpriteType(int slot) {
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return -1;
		}
		// Returns the stored index for any of the three kinds, and -1 for an empty slot or another
		// kind.
		switch (this.drawables[slot].getKind()) {
		case 0: {
			return this.frameIndex[slot];
		}
		case 1: {
			return this.frameIndex[slot];
		}
		case 2: {
			return this.frameIndex[slot];
		}
		default: {
			return -1;
		}
		}
	}

	public Box getSpriteBounds(int slot, int boundIndex) {
		// A one-element array because the sheet and Sprite fillers write into an array of Box.
		Box[] result = { new Box() };
		// An empty or out-of-range slot yields an unfilled Box.
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return result[0];
		}
		switch (this.drawables[slot].getKind()) {
		// Kind 0 always measures frame 0, whatever frame the slot currently shows.
		case 0: {
			result[0].x = SpriteCache.sprites[this.cacheIdsA[slot]][0].offsetX
					+ SpriteCache.sprites[this.cacheIdsA[slot]][0].boxA;
			result[0].y = SpriteCache.sprites[this.cacheIdsA[slot]][0].offsetY
					+ SpriteCache.sprites[this.cacheIdsA[slot]][0].boxB;
			result[0].width = SpriteCache.sprites[this.cacheIdsA[slot]][0].width;
			result[0].height = SpriteCache.sprites[this.cacheIdsA[slot]][0].height;
			break;
		}
		case 1: {
			SpriteCache.sheets[this.cacheIdsB[slot]].fillBoxes(this.frameIndex[slot], 0, result, boundIndex);
			break;
		}
		case 2: {
			this.animSprites[slot].fillObjectsDefault(result, boundIndex);
			// Sprite coordinates are added here; offsets stay 0 for animated slots, so the
			// additions below do not count the position twice.
			result[0].x += this.animSprites[slot].getX();
			result[0].y += this.animSprites[slot].getY();
			break;
		}
		}
		result[0].x += this.offsets[slot][0];
		result[0].y += this.offsets[slot][1];
		return result[0];
	}

	public int[] getSpriteRect(int slot, int rectIndex) {
		// Filled like getSpriteBounds: position in 0 and 1 and, for kind 0, width and height in 2
		// and 3.
		int[] result = new int[5];
		if (this.drawables.length <= slot || this.drawables[slot] == null) {
			return result;
		}
		switch (this.drawables[slot].getKind()) {
		case 0: {
			result[0] = SpriteCache.sprites[this.cacheIdsA[slot]][0].offsetX
					+ SpriteCache.sprites[this.cacheIdsA[slot]][0].boxA;
			result[1] = SpriteCache.sprites[this.cacheIdsA[slot]][0].offsetY
					+ SpriteCache.sprites[this.cacheIdsA[slot]][0].boxB;
			result[2] = SpriteCache.sprites[this.cacheIdsA[slot]][0].width;
			result[3] = SpriteCache.sprites[this.cacheIdsA[slot]][0].height;
			break;
		}
		case 1: {
			SpriteCache.sheets[this.cacheIdsB[slot]].fillPoints(this.frameIndex[slot], 0, result, rectIndex);
			break;
		}
		case 2: {
			this.animSprites[slot].fillPointsDefault(result, rectIndex);
			result[0] += this.animSprites[slot].getX();
			result[1] += this.animSprites[slot].getY();
			break;
		}
		}
		result[0] += this.offsets[slot][0];
		result[1] += this.offsets[slot][1];
		return result;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setBgColor(int color) {
		this.bgColor = color;
		this.bgColorTarget = color;
	}

	public void paint(Graphics g) {
		// A background is drawn only when visible is set.
		if (this.visible) {
			if (this.bgColor == this.bgColorTarget) {
				g.setColor(this.bgColor);
				g.fillRect(0, 0, 176, 220);
			} else {
				controller.drawSpriteOnCanvas(g, g.getTranslateX(), g.getTranslateY(), 176, 220, this.bgColor,
						this.bgColorTarget);
			}
		}
		for (int i = 0; i < this.spriteCount; ++i) {
			if (this.drawables[i] != null) {
				// The saved clip is restored after each clipped slot so the next slot starts from
				// the caller's clip.
				if (this.clips[i][2] != 0 && this.clips[i][3] != 0) {
					this.savedClip[0] = g.getClipX();
					this.savedClip[1] = g.getClipY();
					this.savedClip[2] = g.getClipWidth();
					this.savedClip[3] = g.getClipHeight();
					g.setClip(this.clips[i][0], this.clips[i][1], this.clips[i][2], this.clips[i][3]);
					this.drawables[i].paintAt(g, this.offsets[i][0], this.offsets[i][1], 0);
					g.setClip(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
				} else {
					this.drawables[i].paintAt(g, this.offsets[i][0], this.offsets[i][1], 0);
				}
			}
		}
		// The clip is reset to the full area so rectangles are drawn unclipped and over every
		// sprite.
		g.setClip(0, 0, 176, 220);
		if (this.rects == null) {
			return;
		}
		for (int i = 0; i < this.rects.length; ++i) {
			if (this.rects[i] != null) {
				g.setColor(this.rectColors[i]);
				g.fillRect(this.rects[i][0], this.rects[i][1], this.rects[i][2], this.rects[i][3]);
			}
		}
	}

	public void update() {
	}

	/**
	 * Advances each animated slot by the current scene's frameTime, so SceneManager.scene must be
	 * set while this runs. When getLoops reaches 0 the slot moves to the next animation index; for
	 * example, animation 3 finishing switches the slot to 4.
	 */
	public void enter() {
		if (isFinished()) {
			return;
		}
		for (int i = 0; i < this.spriteCount; ++i) {
			if (this.drawables[i] != null && this.drawables[i].getKind() == 2) {
				this.animSprites[i].advance(SceneManager.scene.frameTime);
				if (this.animSprites[i].getLoops() == 0) {
					++this.frameIndex[i];
					this.animSprites[i].setAnimation(this.frameIndex[i]);
				}
			}
		}
	}

	/**
	 * Clears every slot and hands its cache references back through releaseSlot, which skips ids
	 * of -1.
	 */
	public void exit() {
		if (this.drawables != null) {
			for (int i = 0; i < this.drawables.length; ++i) {
				this.drawables[i] = null;
			}
		}
		if (this.animSprites != null) {
			for (int i = 0; i < this.animSprites.length; ++i) {
				this.animSprites[i] = null;
			}
		}
		if (this.cacheIdsB == null || this.cacheIdsA == null) {
			return;
		}
		for (int i = 0; i < this.cacheIdsA.length; ++i) {
			SpriteCache.releaseSlot(this.cacheIdsA[i], this.cacheIdsB[i]);
			this.cacheIdsB[i] = -1;
			this.cacheIdsA[i] = -1;
		}
	}

	public void releaseSprite(int slot) {
		if (this.drawables[slot] == null) {
			return;
		}
		SpriteCache.releaseSlot(this.cacheIdsA[slot], this.cacheIdsB[slot]);
		// Kind 2 also drops its Sprite and then falls through to clear the cache ids like kinds 0
		// and 1; any other kind keeps its ids.
		switch (this.drawables[slot].getKind()) {
		case 2: {
			this.animSprites[slot] = null;
		}
		case 0:
		case 1: {
			this.cacheIdsB[slot] = -1;
			this.cacheIdsA[slot] = -1;
			break;
		}
		default:
			break;
		}
		this.drawables[slot] = null;
	}

	/**
	 * Unlike exit, only forgets the slot contents and cache ids; SpriteCache reference counts are
	 * left unchanged.
	 */
	public void release() {
		if (this.drawables != null) {
			for (int i = 0; i < this.drawables.length; ++i) {
				this.drawables[i] = null;
			}
		}
		if (this.animSprites != null) {
			for (int i = 0; i < this.animSprites.length; ++i) {
				this.animSprites[i] = null;
			}
		}
		if (this.cacheIdsB == null || this.cacheIdsA == null) {
			return;
		}
		for (int i = 0; i < this.cacheIdsA.length; ++i) {
			this.cacheIdsB[i] = -1;
			this.cacheIdsA[i] = -1;
		}
	}
}
