package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/* Music player: one player per slot, playing resource "/id.mid" */
public class GameLoop {

	/**
	 * A null slot is silent; start and stop skip it.
	 */
	private Player[] players;

	public GameLoop(GameScreen canvas, int channels) {
		players = new Player[channels];
		canvas.gameLoop = this;
	}

	/* Play music id in slot, loops -1 forever; a player the device cannot make leaves the slot silent */
	public void load(int slot, int id, int loops, int x) {
		// The old player is closed first, so a slot never holds two.
		unload(slot);
		Player player = null;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + id + ".mid"), "audio/midi");
			player.realize();
			player.setLoopCount(loops);
			// If realizing, looping or starting throws, the player is closed and the slot left
			// empty.
			players[slot] = player;
			player.start();
		} catch (Exception e) {
			if (player != null) {
				player.close();
			}
			players[slot] = null;
		}
	}

	/* Start slot again */
	public void play(int x, int slot) {
		start(players[slot]);
	}

	/* Stop all players (-1) or start them again (1) */
	public void signal(int value) {
		for (int i = 0; i < players.length; i++) {
			if (value < 0) {
				stop(players[i]);
			} else {
				start(players[i]);
			}
		}
	}

	/* Release slot */
	public void unload(int slot) {
		if (players[slot] != null) {
			players[slot].close();
			players[slot] = null;
		}
	}

	/* Game hidden (-1): stop */
	public void setState(int value) {
		// Only hiding is acted on; showing the game again does not restart the music here.
		if (value < 0) {
			signal(-1);
		}
	}

	/* Per-frame work: the players loop by themselves */
	public void run() {
	}

	/* Release all slots */
	public void shutdown() {
		for (int i = 0; i < players.length; i++) {
			unload(i);
		}
	}

	/**
	 * Failures are swallowed so one bad player does not end the loop over the slots.
	 */
	private void start(Player player) {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
		}
	}

	private void stop(Player player) {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
		}
	}
}
