package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/* Base of every screen: its layers, build steps and time */
public class MenuScreen extends Scene {

	public SpriteLayer sprites;                  // Sprite layer of the screen
	public TextPanel labels;                     // Text labels of the screen
	/**
	 * Read once when the screen is created; a later change of GameEngine.levelData is not seen.
	 */
	public LevelData texts = GameEngine.levelData; // Strings of the language
	public int step;                             // Build step left
	public int time;                             // Milliseconds since the screen began
	public int frameTime;                        // Milliseconds of the current frame
	public boolean stopped;                      // Screen released: no more input
	public boolean initialized;
	public boolean fullRedraw;
	private Vector layers = new Vector();

	/* Add layer drawn and advanced with the screen */
	public void addLayer(Scene layer) {
		layers.addElement(layer);
	}

	/* Build the screen */
	public void init() {
		build();
		// runStep runs at least once, then until step is 0; an override must bring step to 0 or
		// init never returns.
		do {
			runStep();
		} while (step != 0);
		// The order is build, steps, initScreen, then initialized is set and enter runs.
		initScreen();
		initialized = true;
		enter();
	}

	/* Advance time and layers */
	public void update() {
		frameTime = controller.getCurrentFrameMillis();
		time += frameTime;
		for (int i = 0; i < layers.size(); i++) {
			((Scene)layers.elementAt(i)).enter();
		}
	}

	/* Draw layers, then the screen itself */
	public void draw(Graphics g) {
		for (int i = 0; i < layers.size(); i++) {
			((Scene)layers.elementAt(i)).paint(g);
		}
		// The screen's own paint comes last, so it is drawn over its layers.
		paint(g);
	}

	public void build() {
	}

	public void runStep() {
	}

	public void initScreen() {
	}

	public void paint(Graphics g) {
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void onPause() {
	}

	public void back() {
	}

	public void enter() {
		onEnter();
	}

	public void exit() {
		onExit();
	}

	/* Release layers */
	public void release() {
		// Set before the layers exit, so update ignores input from then on.
		stopped = true;
		for (int i = 0; i < layers.size(); i++) {
			((Scene)layers.elementAt(i)).exit();
		}
		exit();
	}
}
