/*
 * Builds one of three screens from its state: help text for 10, a list of items 0 to 2 for 11, and
 * for any other state items 6 and 7 under string 4 as a label. Actions 14 and 16 move the
 * selection, scrolling the list by one row when it leaves the window, and action 15 acts on the
 * selected row.
 */
package unnamed;

/* Title menu (11), help page (10) and the question whether to leave the game (2) */
public class Overlay extends MenuScreen {

	private short state;
	ListView list;

	public Overlay(short state) {
		this.state = state;
	}

	public void build() {
		sprites = new SpriteLayer();
		sprites.setVisible(true);
		addLayer(sprites);
		if (state == 10) {
			labels = new TextPanel();
			labels.setStyle(0);
			labels.setText(texts.get(3), 8, 10, 160, 200);
			addLayer(labels);
			return;
		}
		list = new ListView();
		list.originY = 20;
		list.listHeight = 160;
		if (state == 11) {
			list.items = new int[] {0, 1, 2};
			list.originX = 10;
			list.listWidth = 132;
		} else {
			list.items = new int[] {6, 7};
			list.listWidth = 120;
			list.setLineCount(1);
			list.setLineStyle(0, 1);
			list.placeLine(0, texts.get(4), 150, 10, 20, 200);
		}
		list.maxItems = list.items.length;
		list.layoutItems();
		addLayer(list);
	}

	public void update() {
		super.update();
		if (stopped) {
			return;
		}
		// Only the help page has no list; actions 15, 12 or 13 all return it to the title state
		// 11.
		if (list == null) {
			if (KeyInput.isPressed(15) || KeyInput.isPressed(12) || KeyInput.isPressed(13)) {
				KeyInput.sendCommand((short)11);
			}
		} else if (KeyInput.isPressed(14)) {
			if (list.selectedIndex < list.items.length - 1) {
				list.selectedIndex++;
				// Keeps the selection inside the window from scrollOffset to scrollOffset +
				// visibleCount - 1.
				if (list.selectedIndex >= list.scrollOffset + list.visibleCount) {
					list.scrollOffset++;
				}
			}
		} else if (KeyInput.isPressed(16)) {
			if (list.selectedIndex > 0) {
				list.selectedIndex--;
				if (list.selectedIndex < list.scrollOffset) {
					list.scrollOffset--;
				}
			}
		} else if (KeyInput.isPressed(15)) {
			choose(list.selectedIndex);
		}
	}

	/* Act on the selected item */
	private void choose(int item) {
		if (state == 11) {
			if (item == 0) {
				KeyInput.sendCommand((short)45);
			} else if (item == 1) {
				KeyInput.sendCommand((short)10);
			} else {
				GameEngine.canvas.requestState(3);
			}
		} else if (item == 0) {
			GameEngine.gameData.unload();
			KeyInput.sendCommand((short)11);
		} else {
			KeyInput.sendCommand((short)43);
		}
	}
}
