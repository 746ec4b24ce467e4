/*
 * Tracks one combat actor's stats and an integer animation state machine that runs on a sprite
 * layer. initFrom picks the sprite art from GameData.category and copies level, hp, attack and
 * defense from GameData.stats, plus a cell row from GameData.cells. takeDamage, startGuard,
 * startWindup, startCombo, startStun and die each set the state and the frame of sprite 0 at once.
 * enter, run per frame, advances the animations and moves to the next state when the current
 * animation's loop count reaches zero. Every HP change in takeDamage and die is written back to
 * GameData.stats[6].
 */
package unnamed;

public class ActionState extends SpriteLayer
{
    /**
     * Set by initFrom to the actor passed in, not to the receiver.
     */
    public static ActionState instance;
    /**
     * State codes used below: 0 after reset or stopGuard, 1 after a combo or stun ends, 2 while a
     * hit plays, 3 winding up, 5 stunned, 6 guarding or after a windup, 7 combo, 8 dying, 12 once
     * the death frames finish.
     */
    protected int state;
    /**
     * Set when a hit is taken and cleared by enter once sprite 0 leaves frame 1 or the hit
     * animation ends; while it is set, takeDamage and startWindup return at once.
     */
    protected boolean busy;
    protected boolean dead;
    protected boolean guarding;
    protected boolean sparingFlag;
    public int[] cell;
    public int level;
    public int hp;
    public int attack;
    public int defense;
    /**
     * Computed only in initFrom with integer division, so a defense of 7 gives 3.
     */
    public int halfDefense;
    public int extraStat;
    /**
     * Set by startGuard and set back to -1 by stopGuard.
     */
    public int targetIndex;
    protected Box trailA;
    protected Box trailB;
    
    public ActionState() {
        this.trailA = new Box();
        this.trailB = new Box();
        this.setActive(true);
        this.busy = false;
        this.dead = false;
        this.guarding = false;
        this.sparingFlag = false;
        this.state = 0;
    }
    
    /**
     * Returns to state 0 with every flag cleared and sprite 0 on frame 0, which also revives a
     * dead actor.
     */
    public void reset() {
        this.setActive(true);
        this.busy = false;
        this.dead = false;
        this.guarding = false;
        this.sparingFlag = false;
        this.state = 0;
        this.setSpriteFrame(0, 0);
    }
    
    public int getState() {
        return this.state;
    }
    
    /**
     * Both lookup arrays are indexed by GameData.category / 3, so category 7 uses entry 2 of each.
     * A category of 24 or more runs past the eight entries.
     */
    public void initFrom(final ActionState other) {
        ActionState.instance = other;
        final int[] imageIds = { 10246, 10248, 10247, 10246, 10248, 10247, 10245, 10249 };
        final int[] sheetIds = { 10241, 10243, 10242, 10241, 10243, 10242, 10240, 10244 };
        // An empty layer gets one slot added; otherwise slot 0 is rebound, so repeated calls do
        // not add more slots.
        if (this.spriteCount == 0) {
            this.setSlotCount(1);
            this.addAnimatedSprite(imageIds[GameData.category / 3], sheetIds[GameData.category / 3], 0, 0, 0);
        }
        else {
            this.setAnimatedSprite(0, imageIds[GameData.category / 3], sheetIds[GameData.category / 3], 0, 0, 0);
        }
        // A category divisible by three overwrites the six frames that start twelve from the end
        // with the six frames after them; remainder 1 overwrites only the last two of those six.
        // With 30 frames, n is 18 and frames 18..23 take 24..29. The writes go into the array held
        // by SpriteCache, so every holder of that array sees the change, and there must be at
        // least 12 frames.
        if (GameData.category % 3 == 0) {
            final SpriteFrame[] spriteFrames = SpriteCache.sprites[this.cacheIdsA[0]];
            final int n = spriteFrames.length - 12;
            for (int i = n; i < n + 6; ++i) {
                spriteFrames[i] = spriteFrames[i + 6];
            }
        }
        else if (GameData.category % 3 == 1) {
            final SpriteFrame[] spriteFrames = SpriteCache.sprites[this.cacheIdsA[0]];
            final int n = spriteFrames.length - 12;
            for (int i = n + 4; i < n + 6; ++i) {
                spriteFrames[i] = spriteFrames[i + 6];
            }
        }
        // The cell is found in a grid 20 wide, with counts[1] as the row and counts[0] as the
        // column; counts {3, 2} gives index 43.
        this.cell = GameData.cells[GameData.counts[1] * 20 + GameData.counts[0]];
        this.level = GameData.stats[8];
        this.hp = GameData.stats[6];
        this.attack = GameData.stats[4];
        this.defense = GameData.stats[2];
        this.halfDefense = GameData.stats[2] / 2;
    }
    
    /**
     * While busy, one hit animation absorbs every further hit until enter clears busy. Any hit
     * that does land ends guarding.
     */
    public void takeDamage(final int amount) {
        if (this.busy) {
            return;
        }
        this.busy = true;
        this.guarding = false;
        this.hp -= amount;
        // HP that is still positive is mirrored into GameData.stats[6]; zero or less goes through
        // die, which clamps HP to 0.
        if (this.hp > 0) {
            GameData.stats[6] = this.hp;
            // Only states 0, 1, 3, 6 and 7 are interrupted into state 2 with frame 1. In any other
            // state hp still drops, busy stays set and the state is only logged.
            switch (this.state) {
                case 0:
                case 1:
                case 3:
                case 6:
                case 7: {
                    this.setSpriteFrame(0, 1);
                    this.state = 2;
                    break;
                }
                default: {
                    System.out.println(new StringBuffer("error state :").append(this.state).toString());
                    break;
                }
            }
        }
        else {
            this.die();
        }
    }
    
    public boolean isBusy() {
        return this.busy;
    }
    
    /**
     * Takes rect 2 of sprite 0 and replaces its width and height with the centre x and y, then
     * overwrites element 0 with a value chosen by category. For category 1, rect {4, 6, 10, 20}
     * becomes {12, 6, 9, 16}. The array is also kept in savedClip.
     */
    public int[] getFrameCoords() {
        this.savedClip = this.getSpriteRect(0, 2);
        this.savedClip[2] = this.savedClip[0] + this.savedClip[2] / 2;
        this.savedClip[3] = this.savedClip[1] + this.savedClip[3] / 2;
        switch (GameData.category) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20: {
                this.savedClip[0] = 11;
                break;
            }
            case 21: {
                this.savedClip[0] = 13;
                break;
            }
            default: {
                this.savedClip[0] = 12;
                break;
            }
        }
        return this.savedClip;
    }
    
    public boolean isGuarding() {
        return this.guarding;
    }
    
    /**
     * Goes straight to state 6 on frame 7. enter puts frame 0 back once frame 7 runs out of loops,
     * but the state stays 6.
     */
    public void startGuard(final int target) {
        this.guarding = true;
        this.state = 6;
        this.targetIndex = target;
        this.setSpriteFrame(0, 7);
    }
    
    public void stopGuard() {
        this.guarding = false;
        this.state = 0;
        this.targetIndex = -1;
        this.setSpriteFrame(0, 0);
    }
    
    /**
     * Refused while busy or dead; enter moves state 3 on to state 6 with frame 2 when the windup
     * animation ends.
     */
    public void startWindup() {
        if (this.busy || this.dead) {
            return;
        }
        this.state = 3;
        this.setSpriteFrame(0, 3);
    }
    
    /**
     * Does not restart a running combo and cannot break a stun; enter moves state 7 to state 1
     * when the animation ends.
     */
    public void startCombo() {
        if (this.state == 7 || this.state == 5) {
            return;
        }
        this.state = 7;
        this.setSpriteFrame(0, 4);
    }
    
    /**
     * Skips re-entry so the stun animation is not restarted; endStun moves it on to state 1.
     */
    public void startStun() {
        if (this.state == 5) {
            return;
        }
        this.state = 5;
        this.setSpriteFrame(0, 5);
    }
    
    /**
     * Returns false and changes nothing unless the actor is in state 5.
     */
    public boolean endStun() {
        if (this.state != 5) {
            return false;
        }
        this.state = 1;
        this.setSpriteFrame(0, 0);
        return true;
    }
    
    /**
     * Runs only once per life. It shows frame 1 in state 8, which enter follows with frame 8 and
     * then state 12.
     */
    public void die() {
        if (this.dead) {
            return;
        }
        this.guarding = false;
        this.dead = true;
        this.hp = 0;
        GameData.stats[6] = this.hp;
        this.setSpriteFrame(0, 1);
        this.state = 8;
    }
    
    public boolean isDead() {
        return this.dead;
    }
    
    public void onRecover() {
    }
    
    /**
     * On a collision with sprite 0 it returns the result field of the static Box.lastHit; a miss
     * returns -1.
     */
    public int checkHit(final Box box) {
        if (this.animSprites[0].checkCollision(box)) {
            return Box.lastHit.result;
        }
        return -1;
    }
    
    /**
     * Skips inactive or finished layers. Sprite 0 is advanced by the scene frame time only when
     * its drawable kind is 2, and the state checks below apply only in that case.
     */
    public void enter() {
        if (!this.isActive() || this.isFinished()) {
            return;
        }
        if (this.drawables != null && this.drawables[0].getKind() == 2) {
            this.animSprites[0].advance(SceneManager.scene.frameTime);
            if (this.frameIndex[0] == 7 && this.animSprites[0].getLoops() == 0) {
                this.setSpriteFrame(0, 0);
            }
            // busy stays set only while sprite 0 shows frame 1, the frame used by both takeDamage
            // and die.
            if (this.frameIndex[0] != 1) {
                this.busy = false;
            }
            switch (this.state) {
                case 2: {
                    if (this.busy && this.animSprites[0].getLoops() == 0) {
                        this.busy = false;
                        this.setSpriteFrame(0, 0);
                        this.state = 0;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.animSprites[0].getLoops() == 0) {
                        this.setSpriteFrame(0, 2);
                        this.state = 6;
                        break;
                    }
                    break;
                }
                case 7: {
                    if (this.animSprites[0].getLoops() == 0) {
                        this.setSpriteFrame(0, 0);
                        this.state = 1;
                        break;
                    }
                    break;
                }
                // Dying plays frame 1 to its end and then frame 8; when frame 8 also runs out of
                // loops, the state becomes 12.
                case 8: {
                    if (this.animSprites[0].getLoops() == 0) {
                        if (this.frameIndex[0] == 1) {
                            this.setSpriteFrame(0, 8);
                            break;
                        }
                        this.state = 12;
                        break;
                    }
                    break;
                }
            }
        }
        // Each slot from 1 up advances its own animation and copies sprite 0's x and y into its
        // offset, so it follows sprite 0.
        for (int i = 1; i < this.spriteCount; ++i) {
            if (this.drawables[i] != null) {
                if (this.drawables[i].getKind() == 2) {
                    this.animSprites[i].advance(SceneManager.scene.frameTime);
                }
                if (i != 0) {
                    this.offsets[i][0] = this.animSprites[0].getX();
                    this.offsets[i][1] = this.animSprites[0].getY();
                }
            }
        }
    }
}
