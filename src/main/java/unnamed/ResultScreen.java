package unnamed;

/* Home: the hero rests and buys defence, attack and life with his coins */
public class ResultScreen extends MenuScreen {

	private int item;   // Selected row: the three stats, then leave

	public void build() {
		// Copies stats[5] into stats[6] on entering, as StageScreen does when the hero falls.
		GameData.stats[6] = GameData.stats[5];
		sprites = new SpriteLayer();
		sprites.setVisible(true);
		sprites.setSlotCount(1);
		sprites.addFrame(0x2401, 0x2400, 5, 0, 110);
		addLayer(sprites);
		labels = new TextPanel();
		labels.setLineCount(6);
		labels.setLineStyle(0, 1);
		labels.placeLine(0, texts.get(14), 150, 20, 20, 180);
		labels.placeLine(5, texts.get(100), 14, 20, 20, 180);
		addLayer(labels);
		showRows();
	}

	/* Show coins, stats and the selection */
	private void showRows() {
		labels.placeLine(1, new StringBuffer(texts.get(15)).append(' ').append(GameData.coins).toString(), 124, 20, 20, 180);
		int[] names = {10, 11, 13};
		for (int i = 0; i < 3; i++) {
			// Row i shows the pair stats[1 + 2i] / stats[2 + 2i]. Rows step 28 px leftwards from
			// 98.
			labels.placeLine(2 + i, new StringBuffer(texts.get(names[i])).append(' ').append(GameData.stats[1 + 2 * i])
					.append('/').append(GameData.stats[2 + 2 * i]).toString(), 98 - 28 * i, 20, 20, 180);
		}
		// Marker x is 108, 80 and 52 for the stats and 24 for leave.
		sprites.moveSprite(0, item == 3 ? 24 : 108 - 28 * item, 110);
	}

	public void update() {
		super.update();
		if (stopped) {
			return;
		}
		if (KeyInput.isPressed(14) && item < 3) {
			item++;
		} else if (KeyInput.isPressed(16) && item > 0) {
			item--;
		} else if (KeyInput.isPressed(15)) {
			if (item == 3) {
				if (GameData.selected == 4) {
					GameData.selected = 5;
					KeyInput.sendCommand((short)45);
				} else {
					KeyInput.sendCommand((short)43);
				}
				return;
			}
			buy(1 + 2 * item);
		} else {
			// No key pressed: the rows are not redrawn.
			return;
		}
		showRows();
	}

	/* Buy one point of the stat pair at index for 100 coins times its value, up to 10 */
	private void buy(int index) {
		// Cost grows with the value: raising 3 to 4 costs 300. It stops at 10.
		int cost = 100 * GameData.stats[index];
		if (GameData.stats[index] < 10 && GameData.coins >= cost) {
			GameData.coins -= cost;
			GameData.stats[index]++;
			// Both values of the pair rise together.
			GameData.stats[index + 1]++;
			// stats[8] is the mean of stats 1, 3 and 5 rounded down; 3, 4 and 5 give 4.
			GameData.stats[8] = (GameData.stats[1] + GameData.stats[3] + GameData.stats[5]) / 3;
			GameData.fillLevels();
			GameData.classify();
			GameEngine.gameData.unload();
		}
	}
}
