package unnamed;

/* Story pages: strings 64 + first to 64 + first + more, one page at a time */
public class LevelScreen extends MenuScreen {

	private int page;   // String shown
	private int last;   // Last string

	public LevelScreen(int first, int more) {
		page = 64 + first;
		// Shows more + 1 pages: first 2 and more 3 show strings 66 to 69.
		last = 64 + first + more;
	}

	public void build() {
		sprites = new SpriteLayer();
		sprites.setVisible(true);
		sprites.setBgColor(0x000000);
		addLayer(sprites);
		labels = new TextPanel();
		labels.setStyle(2);
		labels.setText(texts.get(page), 8, 10, 160, 200);
		addLayer(labels);
	}

	/* FIRE turns the page; after the last the game goes on */
	public void update() {
		super.update();
		if (!stopped && KeyInput.isPressed(15)) {
			if (page < last) {
				page++;
				labels.setText(texts.get(page), 8, 10, 160, 200);
			} else {
				// Selection 0 becomes 1 and any other value becomes 10, before state 45 takes
				// over.
				GameData.selected = GameData.selected == 0 ? 1 : 10;
				KeyInput.sendCommand((short)45);
			}
		}
	}
}
