/*
 * Creates the canvas and the engine on the first start only, shows the canvas on every start, and
 * asks the canvas for state 3 when destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* The game's start */
public class GameMIDlet extends MIDlet {

	private MainCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new MainCanvas(this);
			new GameEngine(canvas);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		canvas.requestState(3);
	}
}
