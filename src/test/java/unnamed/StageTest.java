/*
 * Plays fights on cell 5 * 20 + 9. The map is started once for the class, with the cursor moved up
 * onto that cell. Each test enters the stage through fight, which first waits for the map, so it
 * can follow a test that ended on another screen. The tests share GameData and the cell's used
 * flag, so a test that needs the cell unwon resets it. They cover winning, the coin limit, the
 * hero falling, a stun and a grab.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {

	private static final int CELL = 5 * 20 + 9;

	@BeforeClass
	public static void startOnMap() {
		Emulator.startOnMap();
		Emulator.press(Emulator.UP);
	}

	/* From the map, the first stage choice of the cell left of home */
	private StageScreen fight() {
		// A test before may still be leaving its screen, so this waits until the map is
		// initialized and two frames pass before pressing.
		Emulator.waitFor("the map", () -> SceneManager.scene instanceof MapScreen && SceneManager.scene.initialized);
		Emulator.frames(2);
		// Three FIRE presses open the cell, take the first stage choice and start it in state 34.
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(34);
		return (StageScreen)SceneManager.scene;
	}

	@Test
	public void creaturesStruckDownWinTheCellItsCoinsAndTreasure() {
		GameData.slots[1][0] = 5;
		GameData.slots[1][1] = 9;
		GameData.enabled[0] = false;
		GameData.coins = 0;
		StageScreen stage = fight();
		assertEquals(3, stage.creatures.length);
		assertFalse(GameData.used[CELL]);
		Emulator.strikeDownAll(stage);
		assertTrue(GameData.used[CELL]);
		// Winning pays the cell's level times the cost of its kind, for example 3 * 20 = 60 from 0
		// coins, marks the cell used, unlocks treasure 1 and sets enabled[0].
		assertEquals(GameData.cells[CELL][0] * GameData.costs[GameData.cells[CELL][2]], GameData.coins);
		assertTrue(GameData.unlocked[1]);
		assertTrue(GameData.enabled[0]);
		assertTrue(SceneManager.scene instanceof MapScreen);
	}

	@Test
	public void coinsStopAtTheLimit() {
		// Starting one below coinLimit, a payout of more than one coin would pass it, yet coins
		// end exactly at the limit.
		GameData.coins = GameData.coinLimit - 1;
		Emulator.strikeDownAll(fight());
		assertEquals(GameData.coinLimit, GameData.coins);
	}

	@Test
	public void heroFallsRestedAndTheStoryGoesOnToTheMap() {
		StageScreen stage = fight();
		// With hp at 1 and creature 0 placed beside the hero, the hero falls with no key pressed.
		stage.hero.hp = 1;
		stage.creatures[0].moveSprite(0, 150, 95);
		Emulator.waitForState(45);
		// A loss sets the story step to 14 and sets stats[6] back to stats[5]; three FIRE presses
		// through the story screens return to step 10 on the map.
		assertEquals(14, GameData.selected);
		assertEquals(GameData.stats[5], GameData.stats[6]);
		assertTrue(SceneManager.scene instanceof LevelScreen);
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.FIRE);
		assertTrue(SceneManager.scene instanceof LevelScreen);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(45);
		assertEquals(10, GameData.selected);
		assertTrue(SceneManager.scene instanceof MapScreen);
	}

	@Test
	public void heroHitAfterAStunIsHurt() {
		StageScreen stage = fight();
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(stage.paused);
		stage.hero.startStun();
		stage.hero.endStun();
		// A hit after the stun ends leaves the hero in state 2 with sprite type 1.
		stage.hero.takeDamage(1);
		assertEquals(2, stage.hero.getState());
		assertEquals(1, stage.hero.getSpriteType(0));
		// LEFT then FIRE picks leaving on the pause menu, back to the map in state 43.
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(43);
	}

	@Test
	public void grabbedCreatureIsHeldAndStruckThenPauseLeavesWithNothingWon() {
		// The cell is marked unwon and the coins are noted, so the end can show that leaving wins
		// nothing.
		GameData.used[CELL] = false;
		int coins = GameData.coins;
		StageScreen stage = fight();
		Creature creature = stage.creatures[0];
		// Only creature 0 is left, with 5 hp, placed within the hero's reach.
		stage.creatures[1].die();
		stage.creatures[2].die();
		creature.hp = 5;
		creature.moveSprite(0, 136, 95);
		// UP grabs: both report guarding, and the creature is held at the point getSpriteRect(0,
		// 1) gives on the hero.
		Emulator.press(Emulator.UP);
		assertTrue(stage.hero.isGuarding());
		assertTrue(creature.isGuarding());
		int[] point = stage.hero.getSpriteRect(0, 1);
		assertEquals(point[0], creature.getSpriteX(0));
		assertEquals(point[1], creature.getSpriteY(0));
		Emulator.press(Emulator.FIRE);
		// Waits for the hero's strike sprite, type 2, then 12 frames: the hit takes hp from 5 to 4
		// and the grab still holds.
		Emulator.waitFor("the strike", () -> stage.hero.getSpriteType(0) == 2);
		Emulator.frames(12);
		assertEquals(4, creature.hp);
		assertTrue(creature.isGuarding());
		// DOWN lets go, and the hero returns to state 0.
		Emulator.press(Emulator.DOWN);
		assertFalse(creature.isGuarding());
		assertEquals(0, stage.hero.getState());

		/* Pause, then leave */
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(stage.paused);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(43);
		assertFalse(GameData.used[CELL]);
		assertEquals(coins, GameData.coins);
	}
}
