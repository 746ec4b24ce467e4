/*
 * Runs a map screen where a cursor moves over a staggered grid of tiles and opens menus on top of
 * it. runStep builds one sprite layer across several calls, and the index at which each group of
 * sprites lands is what layoutMap, refreshIcons and showPage later address. The field state
 * chooses the page; update sends each key to that page's handler, and each handler changes state
 * and calls showPage to redraw. The cursor cell is kept in GameData.counts, with counts[1] as the
 * layout row and counts[0] as the column. GameData.enabled decides which tile groups can be
 * entered and how far the view may scroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MapScreen extends MenuScreen {
    /**
     * Page on show: 0 map, 1 item details, 2 three-entry menu, 3 settings list, 4 editing one
     * setting, 5 two-choice prompt.
     */
    private int state;
    /**
     * Choice on the item page: 0 (region 5) opens the prompt of state 5, and 1 (region 6) goes
     * back to the map.
     */
    private int subState;
    /**
     * Entry 0 to 2 of the state 2 menu. The pointer sits on panel region menuIndex+1, because
     * region 0 holds the first label.
     */
    private int menuIndex;
    /**
     * Entry 0 to 2 of the settings list, drawn in panel regions 7 to 9. Entry 0 edits music, 1
     * cycles the text set, 2 goes back.
     */
    private int settingIndex;
    /**
     * For setting 0, 0 means music on and 1 means off. For setting 1, it is the panel frame minus
     * 7.
     */
    private int optionIndex;
    /**
     * Choice 0 or 1 in state 5, passed on to setSelection as levelIndex == 0.
     */
    private int levelIndex;
    /**
     * Row of GameData.cells for the cursor cell, set by showPage for state 1. Entry 0 is printed
     * and priced, entry 2 picks the icon frame, entries 3 to 5 go to setSelection, and a -1 in
     * entry 5 picks the other call.
     */
    private int[] currentItem;
    /**
     * Number of true entries in GameData.enabled. Tile sprites start at index 1 + unlockedCount,
     * right after that many region sprites.
     */
    private int unlockedCount;
    /**
     * Count of nonzero layout cells, and therefore the number of tile sprites.
     */
    private int tileCount;
    /**
     * Index of the cursor sprite. Its first two regions also give the grid sizes kept in cellSize.
     */
    private int cursorSprite;
    /**
     * Index of the menu panel sprite. The panel frame picks the page, and
     * getSpriteRect(baseSprite, k) gives the k-th area on it. The sprites at baseSprite + 1 to + 3
     * are the pointer, the icon and the number image.
     */
    private int baseSprite;
    /**
     * True while a sequence of text pages covers the map instead of the map taking input.
     */
    private boolean showPanel;
    private TextPanel panel;
    /**
     * Entries 0 to 3 are x, y, width and height of cursor region 0, and 4 and 5 are y and height
     * of region 1. The code uses [2] as the column width, [5] as the row step and [3] when
     * centring.
     */
    private int[] cellSize;
    /**
     * Pixel offset of each layout cell, indexed [layout row][layout column][x or y], filled in
     * runStep step 9.
     */
    private int[][][] cellPos;
    // tile type of each map cell, by row and column; 0 means no tile
    private int[][] layout = {
        new int[20],
        {0,0,0,0,0,0,0,0,0,24,0,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,0,0,23,0,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,10,9,5,8,4,9,0,0,15,15,15,0,0},
        {0,0,0,11,0,11,10,9,9,8,8,8,9,10,15,15,15,16,0,0},
        {0,0,13,12,11,11,11,10,3,8,1,8,9,7,15,15,16,17,16,0},
        {0,13,14,13,12,11,11,11,10,9,2,6,9,10,15,16,17,18,17,0},
        {0,12,13,12,11,11,11,19,10,10,9,0,0,0,15,15,16,17,16,0},
        {0,0,12,11,11,0,19,19,20,21,20,19,0,0,0,0,15,0,0,0},
        {0,0,0,0,11,19,19,20,21,22,21,19,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,19,20,21,20,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,0,19,20,19,0,0,0,0,0,0,0,0,0},
        new int[20]
    };

    /**
     * Starts on the map page. The text panel is shown only when GameData.selected is 2 or 5, the
     * first values of the two text sequences that handleMapInput steps through.
     */
    public MapScreen() {
        state = 0;
        switch (GameData.selected) {
            case 2:
            case 5:
                showPanel = true;
                break;
            default:
                showPanel = false;
                break;
        }
    }

    /**
     * Builds the sprite layer across calls. Step 0 counts sprites and jumps to 12, and each later
     * call adds sprites and counts down by one. Indices follow creation order: 0 from step 12, the
     * region sprites from 11, tiles from 10, then the cursor, five icons from 8, two from 7 and 6,
     * the panel from 5, and so on. Step 1 finally trims the count and lays out the map.
     */
    public void runStep() {
        // Image pairs for addFrame. Entry 0 is always used, and entry i+1 is used for each enabled
        // region i.
        int[] lightCells = new int[]{5121, 6145, 7169, 8193};
        int[] darkCells = new int[]{5120, 6144, 7168, 8192};

        switch (step) {
            case 0:
                sprites = new SpriteLayer();
                sprites.setVisible(true);
                sprites.setBgColor(0x000000);
                if (showPanel) {
                    rect[0] = 0;
                    rect[1] = 0;
                    rect[2] = 58;
                    rect[3] = 220;
                    sprites.allocRects(1);
                    sprites.setRect(0, rect, 0);
                }
                for (int i = 0; i < GameData.enabled.length; i++) {
                    if (GameData.enabled[i]) {
                        unlockedCount++;
                    }
                }
                tileCount = 0;
                for (int row = 0; row < layout.length; row++) {
                    for (int col = 0; col < layout[row].length; col++) {
                        if (layout[row][col] != 0) {
                            tileCount++;
                        }
                    }
                }
                // Matches what the later steps add at one sprite per addFrame or appendSprite
                // call: 1 + unlockedCount + tileCount + cursor + 5 + 2 + 4. For example, 2
                // unlocked and 100 tiles gives 115.
                sprites.setSlotCount(7 + unlockedCount + tileCount + 6);
                // Steps then run downward from 12 to 1, one per call.
                step = 12;
                break;
            case 1:
                // Keeps only the sprites below baseSprite visible, so the panel and the three
                // sprites after it stay hidden until showPage raises the count.
                sprites.setSpriteCount(baseSprite);
                addLayer(sprites);
                layoutMap();
                step--;
                break;
            case 2:
                sprites.addFrame(0x480A, 0x4801, 0, 88, 110);
                step--;
                break;
            case 3:
                sprites.appendSprite(0x1003);
                step--;
                break;
            case 4:
                sprites.addFrame(0x2401, 0x2400, 0, 88, 110);
                step--;
                break;
            case 5:
                // Recorded before adding, so this sprite's index becomes baseSprite. The sprites
                // from steps 4, 3 and 2 follow it as +1, +2 and +3.
                baseSprite = sprites.getSpriteCount();
                sprites.addFrame(0x2401, 0x2400, 0, 88, 110);
                step--;
                break;
            case 6:
                sprites.addFrame(0x1005, 0x1002, 3, 176, 220);
                step--;
                break;
            case 7:
                sprites.addFrame(0x1005, 0x1002, 2, 0, 220);
                step--;
                break;
            case 8:
                for (int i = 0; i < 5; i++) {
                    // The first three icons use frame 5 while their region is locked. Icons 3 and
                    // 4 always show their own frame.
                    if (i >= 3 || GameData.enabled[i]) {
                        sprites.addFrame(0x1004, 0x1001, i, 0, 0);
                    } else {
                        sprites.addFrame(0x1004, 0x1001, 5, 0, 0);
                    }
                }
                step--;
                break;
            case 9:
                cursorSprite = sprites.getSpriteCount();
                sprites.addFrame(0x1005, 0x1002, 0, 0, 0);
                cellSize = new int[6];
                // Cursor region 0 gives the cell box, and region 1 gives the row step in
                // cellSize[5].
                rect = sprites.getSpriteRect(cursorSprite, 0);
                for (int i = 0; i < 4; ++i) {
                    cellSize[i] = rect[i];
                }
                rect[0] -= rect[2];
                rect = sprites.getSpriteRect(cursorSprite, 1);
                cellSize[4] = rect[1];
                cellSize[5] = rect[3];
                // The loop named col walks the first index, which layoutMap reads as the layout
                // row. So the layout row sets x and the layout column sets y. With width 16,
                // layout row 3 gives x = (13-3)*16 = 160.
                cellPos = new int[13][20][2];
                for (int row = 0; row < 20; row++) {
                    for (int col = 0; col < 13; col++) {
                        cellPos[col][row][0] = (13 - col) * cellSize[2];
                        cellPos[col][row][1] = row * cellSize[5];
                        // Odd layout columns shift half a width left, which staggers the grid; in
                        // the example above x becomes 152.
                        if (row % 2 == 1) {
                            cellPos[col][row][0] -= cellSize[2] / 2;
                        }
                    }
                }
                step--;
                break;
            case 10: {
                // Adds one frame-14 sprite per tile in row-major order. layoutMap and refreshIcons
                // walk the tiles in this same order to find each tile's sprite.
                for (int row = 0; row < layout.length; row++) {
                    for (int col = 0; col < layout[row].length; col++) {
                        if (layout[row][col] != 0) {
                            sprites.addFrame(0x1003, 0x1000, 14, 0, 0);
                        }
                    }
                }
                step--;
                break;
            }
            case 11:
                for (int i = 0; i < GameData.enabled.length; i++) {
                    if (GameData.enabled[i]) {
                        // Only enabled regions get a sprite, which keeps this group exactly
                        // unlockedCount long.
                        sprites.addFrame(lightCells[i + 1], darkCells[i + 1], 0, 0, 0);
                    }
                }
                step--;
                break;
            case 12:
                sprites.addFrame(lightCells[0], darkCells[0], 0, 0, 0);
                step--;
                break;
        }
    }

    /**
     * Draws only the text panel. The sprite layer and labels are added as layers elsewhere in this
     * class.
     */
    public void paint(Graphics g) {
        if (showPanel) {
            panel.paint(g);
        }
    }

    public void onPause() {
    }

    /**
     * With the panel shown, selected 2 opens on text 62 and selected 5 on text 77. It then creates
     * four empty label lines, the first in style 1, which showPage fills for each page.
     */
    public void initScreen() {
        if (showPanel) {
            rect[0] = 0;
            rect[1] = 0;
            rect[2] = 58;
            rect[3] = 220;
            panel = new TextPanel();
            panel.setStyle(2);
            if (GameData.selected == 2) {
                panel.setText(texts.get(62 + GameData.selected - 2), rect[0], rect[1], rect[2], rect[3]);
            } else if (GameData.selected == 5) {
                panel.setText(texts.get(77 + GameData.selected - 5), rect[0], rect[1], rect[2], rect[3]);
            }
        }
        labels = new TextPanel();
        labels.setLineCount(4);
        labels.setLineStyle(0, 1);
        labels.addLine("", 0, 0);
        labels.setLineStyle(1, 0);
        labels.addLine("", 0, 0);
        labels.setLineStyle(2, 0);
        labels.addLine("", 0, 0);
        labels.setLineStyle(3, 0);
        labels.addLine("", 0, 0);
        addLayer(labels);
    }

    /**
     * Looks up the tile type one step from the cursor in the given direction. Types 1 to 10, 23
     * and 24 can always be entered. Types 11–14, 15–18 and 19–22 need enabled[0], [1] and [2], and
     * type 0 never can.
     */
    private boolean canMove(int direction) {
        int col = GameData.counts[0];
        int row = GameData.counts[1];
        boolean allowed = false;
        switch (direction) {
            case 0:
                col--;
                break;
            case 1:
                col++;
                break;
            case 2:
                row--;
                break;
            case 3:
                row++;
                break;
        }
        // Rows 0 and 12 and columns 0 and 19 of layout are all zero. So from any tile, the
        // neighbour lookup stays inside the array.
        switch (layout[row][col]) {
            case 1:
                allowed = true;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                allowed = true;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
                if (GameData.enabled[0]) {
                    allowed = true;
                }
                break;
            case 15:
            case 16:
            case 17:
            case 18:
                if (GameData.enabled[1]) {
                    allowed = true;
                }
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                if (GameData.enabled[2]) {
                    allowed = true;
                }
                break;
            case 23:
            case 24:
                allowed = true;
                break;
        }
        return allowed;
    }

    /**
     * Scrolls the map so the cursor is centred on the 176 by 220 screen, clamped to the unlocked
     * area. It then moves the cursor, the fixed sprites and every tile sprite by that offset.
     */
    public void layoutMap() {
        int startRow;
        int endRow;
        // Locked regions move the top scroll limit down: 0 rows, 5 rows or 6 rows.
        if (GameData.enabled[0]) {
            startRow = 0;
        } else if (GameData.enabled[2]) {
            startRow = 5 * cellSize[5];
        } else {
            startRow = 6 * cellSize[5];
        }
        // Rightmost scroll limit: width of 13 columns minus the screen width, for example 13*16 -
        // 176 = 32.
        int endCol = 13 * cellSize[2] - 176;
        if (GameData.enabled[1]) {
            // The bottom limit reaches row 19 only when region 1 is unlocked, and row 13
            // otherwise.
            endRow = 19 * cellSize[5] + cellSize[3] - 220;
        } else {
            endRow = 13 * cellSize[5] + cellSize[3] - 220;
        }
        int startCol;
        if (GameData.enabled[2]) {
            startCol = 0;
        } else {
            int offset = GameData.enabled[0] ? 3 : (GameData.enabled[1] ? 4 : 5);
            startCol = offset * cellSize[2];
        }
        // Cursor offset, from the same formula as cellPos, with counts[1] as layout row and
        // counts[0] as column.
        int cursorX = 13 * cellSize[2] - GameData.counts[1] * cellSize[2];
        int cursorY = GameData.counts[0] * cellSize[5];
        if (GameData.counts[0] % 2 == 1) {
            cursorX -= cellSize[2] / 2;
        }
        // Example with width 16 and counts[1] = 3: cursorX = 160, baseX = 80 - 160 + 16 = -64.
        // With startCol 0 and endCol 32, -64 < -32, so clampedX = 32 and the map sits at -32.
        int baseX = (176 - cellSize[2]) / 2 - cursorX;
        int baseY = (220 - cellSize[3]) / 2 - cursorY;
        baseX += cellSize[2];
        // keep the view inside the unlocked part of the map
        int clampedX = 0;
        int clampedY = 0;
        if (baseX > -startCol) {
            clampedX = -(baseX + startCol);
        } else if (baseX < -endCol) {
            clampedX = -(baseX + endCol);
        }
        if (baseY > -startRow) {
            clampedY = -(baseY + startRow);
        } else if (baseY < -endRow) {
            clampedY = -(baseY + endRow);
        }
        // Moves the cursor and the sprites outside the tile range (the region sprites and the five
        // icons) to the map's corner. Tiles are left to the next loop.
        for (int i = 0; i < 7 + unlockedCount + tileCount; i++) {
            if (i == cursorSprite) {
                sprites.moveSprite(i, baseX + clampedX + cursorX, baseY + clampedY + cursorY);
            } else if (i < 1 + unlockedCount || i > 1 + unlockedCount + tileCount) {
                sprites.moveSprite(i, baseX + clampedX + 13 * cellSize[2], baseY + clampedY);
            }
        }
        // Walks the tiles in creation order, so sprite 1 + unlockedCount + spriteIndex is the
        // sprite of this cell.
        int spriteIndex = 0;
        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 20; col++) {
                if (layout[row][col] != 0) {
                    sprites.moveSprite(1 + unlockedCount + spriteIndex, baseX + clampedX + cellPos[row][col][0], baseY + clampedY + cellPos[row][col][1]);
                    spriteIndex++;
                }
            }
        }
    }

    /**
     * Toggles every tile between the plain frame 14 and its own look. The first tile's type shows
     * which look is current. When showing contents, used cells take their icon from
     * GameData.cells[...][2] and others take frame 13. The sprite at baseSprite - 2 switches
     * between frames 2 and 1 to match.
     */
    public void refreshIcons() {
        boolean empty = sprites.getSpriteType(1 + unlockedCount) != 14;
        int spriteIndex = 0;
        if (empty) {
            sprites.setSpriteFrame(baseSprite - 2, 2);
        } else {
            sprites.setSpriteFrame(baseSprite - 2, 1);
        }
        for (int row = 0; row < layout.length; row++) {
            for (int col = 0; col < layout[row].length; col++) {
                if (layout[row][col] != 0) {
                    if (empty) {
                        sprites.setSpriteFrame(1 + unlockedCount + spriteIndex, 14);
                    } else if (GameData.used[row * 20 + col]) {
                        sprites.setSpriteFrame(1 + unlockedCount + spriteIndex, GameData.cells[row * 20 + col][2]);
                    } else {
                        sprites.setSpriteFrame(1 + unlockedCount + spriteIndex, 13);
                    }
                    spriteIndex++;
                }
            }
        }
    }

    /**
     * Runs the base update, then, unless stopped, passes input to the handler for the current
     * page.
     */
    public void update() {
        super.update();
        if (!stopped) {
            switch (state) {
                case 0:
                    handleMapInput();
                    break;
                case 1:
                    handleMenuInput();
                    break;
                case 2:
                    handleStageMenu();
                    break;
                case 3:
                    handleOptionsMenu();
                    break;
                case 4:
                    if (settingIndex == 0) {
                        handleOptions();
                    } else {
                        cycleLanguage();
                    }
                    // Key 15 leaves editing and returns to the settings list, with the pointer on
                    // the current setting's region.
                    if (KeyInput.isPressed(15)) {
                        rect = sprites.getSpriteRect(baseSprite, 7 + settingIndex);
                        sprites.setSpriteFrame(baseSprite + 1, 6);
                        sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
                        state--;
                    }
                    break;
                case 5:
                    handleLevelSelect();
                    break;
            }
            KeyInput.isPressed(0);
        }
    }

    /**
     * Redraws for the current state: sets the panel frame and visible sprite count, places the
     * pointer and fills the labels. State 0 hides every menu sprite and clears all labels.
     */
    public void showPage() {
        switch (state) {
            case 0:
                sprites.setSpriteCount(baseSprite);
                for (int i = 0; i < 4; i++) {
                    labels.setLine(i, "");
                }
                break;
            case 1: {
                sprites.setSpriteFrame(baseSprite, 1);
                rect = sprites.getSpriteRect(baseSprite, 5);
                sprites.setSpriteFrame(baseSprite + 1, 4);
                sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
                sprites.setSpriteCount(baseSprite + 4);
                rect = sprites.getSpriteRect(baseSprite, 0);
                labels.placeLine(0, texts.get(41), rect[0], rect[1], rect[2], rect[3]);
                rect = sprites.getSpriteRect(baseSprite, 1);
                // Same row*20+col index that refreshIcons uses for GameData.used and cells.
                int itemIndex = GameData.counts[1] * 20 + GameData.counts[0];
                currentItem = GameData.cells[itemIndex];
                rect = sprites.getSpriteRect(baseSprite, 2);
                sprites.setSpriteFrame(baseSprite + 2, currentItem[2]);
                sprites.moveSprite(baseSprite + 2, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
                rect = sprites.getSpriteRect(baseSprite, 3);
                sprites.setFrame(baseSprite + 3, 0x4809 + currentItem[1], 0x4800 + currentItem[1], 1, 0, 0);
                sprites.moveSprite(baseSprite + 3, rect[0] + sprites.getSpriteWidth(baseSprite + 3), rect[1]);
                rect = sprites.getSpriteRect(baseSprite, 1);
                // Pads entry 0 to two digits: 7 prints as text 42 followed by "07", while 12
                // prints as text 42 followed by "12".
                if (currentItem[0] < 10) {
                    labels.placeLine(1, new StringBuffer(String.valueOf(texts.get(42))).append("0").append(currentItem[0]).toString(), rect[0], rect[1], rect[2], rect[3]);
                } else {
                    labels.placeLine(1, new StringBuffer(String.valueOf(texts.get(42))).append(currentItem[0]).toString(), rect[0], rect[1], rect[2], rect[3]);
                }
                rect = sprites.getSpriteRect(baseSprite, 4);
                // Price is entry 0 times the cost for icon entry 2, for example 7 * 50 prints
                // "$350".
                labels.placeLine(2, new StringBuffer("$").append(currentItem[0] * GameData.costs[currentItem[2]]).toString(), rect[0], rect[1], rect[2], rect[3]);
                break;
            }
            case 2: {
                sprites.setSpriteFrame(baseSprite, 2);
                rect = sprites.getSpriteRect(baseSprite, 1 + menuIndex);
                sprites.setSpriteFrame(baseSprite + 1, 5);
                sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
                sprites.setSpriteCount(baseSprite + 2);
                int[] labelIds = new int[]{92, 93, 12, 9};
                for (int i = 0; i < 4; i++) {
                    rect = sprites.getSpriteRect(baseSprite, i);
                    labels.placeLine(i, texts.get(labelIds[i]), rect[0], rect[1], rect[2], rect[3]);
                }
                break;
            }
            case 3: {
                int[] languages = new int[5];
                languages[0] = 0x5000;
                languages[1] = 0x5001;
                languages[2] = 0x5003;
                languages[3] = 0x5002;
                languages[4] = 0x5004;
                // Shows the panel frame 7 + i for the position of GameEngine.levelId in the id
                // table. No frame is set when there is no match.
                for (int i = 0; i < languages.length; i++) {
                    if (languages[i] == GameEngine.levelId) {
                        sprites.setSpriteFrame(baseSprite, 7 + i);
                    }
                }
                rect = sprites.getSpriteRect(baseSprite, 0);
                labels.placeLine(0, texts.get(12), rect[0], rect[1], rect[2], rect[3]);
                rect = sprites.getSpriteRect(baseSprite, 1);
                labels.placeLine(1, texts.get(5), rect[0], rect[1], rect[2], rect[3]);
                rect = sprites.getSpriteRect(baseSprite, 4);
                labels.placeLine(2, texts.get(107), rect[0], rect[1], rect[2], rect[3]);
                rect = sprites.getSpriteRect(baseSprite, 9);
                labels.placeLine(3, texts.get(100), rect[0], rect[1], rect[2], rect[3]);
                rect = sprites.getSpriteRect(baseSprite, 7);
                sprites.setSpriteFrame(baseSprite + 1, 6);
                sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
                break;
            }
            case 4:
                // Puts the pointer on the current music state (region 5 for on, region 6 for off).
                // For setting 1 it reads the table position back from the panel frame.
                switch (settingIndex) {
                    case 0:
                        sprites.setSpriteFrame(baseSprite + 1, 4);
                        if (GameEngine.musicActive) {
                            rect = sprites.getSpriteRect(baseSprite, 5);
                            optionIndex = 0;
                        } else {
                            rect = sprites.getSpriteRect(baseSprite, 6);
                            optionIndex = 1;
                        }
                        sprites.setSpriteFrame(baseSprite + 1, 4);
                        sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
                        break;
                    case 1:
                        sprites.setSpriteFrame(baseSprite + 1, 0);
                        optionIndex = sprites.getSpriteType(baseSprite) - 7;
                        break;
                }
                break;
            case 5:
                sprites.setSpriteFrame(baseSprite, 3);
                rect = sprites.getSpriteRect(baseSprite, 0);
                sprites.setSpriteFrame(baseSprite + 1, 6);
                sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
                rect = sprites.getSpriteRect(baseSprite, 0);
                labels.placeLine(1, texts.get(22), rect[0], rect[1], rect[2], rect[3]);
                rect = sprites.getSpriteRect(baseSprite, 1);
                labels.placeLine(2, texts.get(23), rect[0], rect[1], rect[2], rect[3]);
                labels.setLine(0, "");
                labels.setLine(3, "");
                sprites.setSpriteCount(baseSprite + 2);
                break;
        }
    }

    /**
     * While the panel is shown, key 15 advances GameData.selected through the texts. Otherwise,
     * key 15 acts on the cursor tile, four keys move the cursor, keys 21 and 12 toggle the tile
     * look, and keys 22 and 13 open the state 2 menu.
     */
    public void handleMapInput() {
        if (showPanel) {
            if (KeyInput.isPressed(15)) {
                rect[0] = 0;
                rect[1] = 0;
                rect[2] = 58;
                rect[3] = 220;
                // From 2, the sequence goes 3 (text 63) then ends at 4. From 5, it goes 6 to 9
                // (texts 78 to 81) then ends at 10, where the data is unloaded and command 45 is
                // sent.
                GameData.selected++;
                if (GameData.selected == 4 || GameData.selected == 10) {
                    GameEngine.gameData.unload();
                    KeyInput.sendCommand((short) 45);
                } else if (GameData.selected < 4) {
                    panel.setText(texts.get(62 + GameData.selected - 2), rect[0], rect[1], rect[2], rect[3]);
                } else if (GameData.selected < 10) {
                    panel.setText(texts.get(77 + GameData.selected - 5), rect[0], rect[1], rect[2], rect[3]);
                }
            }
        } else if (KeyInput.isPressed(15)) {
            // Tile type 1 sends command 44 at once. Type 24 opens the item page only once every
            // GameData.unlocked entry is true, and otherwise sets selected to 11 and sends 45.
            if (layout[GameData.counts[1]][GameData.counts[0]] == 1) {
                KeyInput.sendCommand((short) 44);
            } else if (layout[GameData.counts[1]][GameData.counts[0]] == 24) {
                boolean all = true;
                for (int i = 0; i < GameData.unlocked.length; i++) {
                    if (!GameData.unlocked[i]) {
                        all = false;
                    }
                }
                if (all) {
                    state++;
                    subState = 0;
                    showPage();
                } else {
                    GameData.selected = 11;
                    KeyInput.sendCommand((short) 45);
                }
            } else {
                state++;
                subState = 0;
                showPage();
            }
        } else if (KeyInput.isPressed(18)) {
            // Each move is checked by canMove first. layoutMap then rescrolls, so the view follows
            // the cursor.
            if (canMove(0)) {
                GameData.counts[0]--;
                layoutMap();
            }
        } else if (KeyInput.isPressed(17)) {
            if (canMove(1)) {
                GameData.counts[0]++;
                layoutMap();
            }
        } else if (KeyInput.isPressed(16)) {
            if (canMove(2)) {
                GameData.counts[1]--;
                layoutMap();
            }
        } else if (KeyInput.isPressed(14)) {
            if (canMove(3)) {
                GameData.counts[1]++;
                layoutMap();
            }
        } else if (KeyInput.isPressed(21) || KeyInput.isPressed(12)) {
            refreshIcons();
        } else if (KeyInput.isPressed(22) || KeyInput.isPressed(13)) {
            state += 2;
            settingIndex = 0;
            showPage();
        }
    }

    /**
     * Keys 18 and 17 switch between the two choices, and the pointer moves only when the choice
     * changed. Key 15 opens the prompt or returns to the map.
     */
    public void handleMenuInput() {
        boolean moved = false;
        if (KeyInput.isPressed(18) && subState == 1) {
            subState = 0;
            rect = sprites.getSpriteRect(baseSprite, 5);
            moved = true;
        } else if (KeyInput.isPressed(17) && subState == 0) {
            subState = 1;
            rect = sprites.getSpriteRect(baseSprite, 6);
            moved = true;
        } else if (KeyInput.isPressed(15)) {
            if (subState == 0) {
                state = 5;
                levelIndex = 0;
                showPage();
            } else {
                state--;
                showPage();
            }
        }
        if (moved) {
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        }
    }

    /**
     * Keys 16 and 14 cycle through entries 0 to 2 with wraparound. On key 15, entry 0 returns to
     * the map (state 2 - 2), entry 1 opens settings, and entry 2 sends command 2.
     */
    public void handleStageMenu() {
        if (KeyInput.isPressed(16)) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = 2;
            }
            rect = sprites.getSpriteRect(baseSprite, menuIndex + 1);
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(14)) {
            menuIndex++;
            if (menuIndex > 2) {
                menuIndex = 0;
            }
            rect = sprites.getSpriteRect(baseSprite, menuIndex + 1);
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(15)) {
            switch (menuIndex) {
                case 0:
                    state -= 2;
                    showPage();
                    break;
                case 1:
                    settingIndex = 0;
                    state++;
                    showPage();
                    break;
                case 2:
                    KeyInput.sendCommand((short) 2);
                    break;
            }
        }
    }

    /**
     * Cycles through settings 0 to 2 with wraparound. Choosing 0 or 1 opens editing in state 4,
     * and 2 returns to the state 2 menu.
     */
    public void handleOptionsMenu() {
        if (KeyInput.isPressed(16)) {
            settingIndex--;
            if (settingIndex < 0) {
                settingIndex = 2;
            }
            rect = sprites.getSpriteRect(baseSprite, 7 + settingIndex);
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(14)) {
            settingIndex++;
            if (settingIndex > 2) {
                settingIndex = 0;
            }
            rect = sprites.getSpriteRect(baseSprite, 7 + settingIndex);
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(15)) {
            if (settingIndex == 0) {
                state++;
                showPage();
            } else if (settingIndex == 1) {
                state++;
                showPage();
            } else {
                state--;
                showPage();
            }
        }
    }

    /**
     * Moves between on and off with keys 18 and 17. Key 15 starts track 5 only if no music is
     * active, or ends music for off.
     */
    public void handleOptions() {
        if (KeyInput.isPressed(18) && optionIndex == 1) {
            optionIndex = 0;
            rect = sprites.getSpriteRect(baseSprite, 5);
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(17) && optionIndex == 0) {
            rect = sprites.getSpriteRect(baseSprite, 6);
            optionIndex = 1;
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(15)) {
            if (optionIndex == 0) {
                if (!GameEngine.musicActive) {
                    GameEngine.instance.playMusic(5);
                    GameEngine.instance.startMusic();
                }
            } else {
                GameEngine.instance.endMusic();
            }
        }
    }

    /**
     * Steps through the five ids, backward on keys 14 and 18 and forward on 16 and 17, with
     * wraparound. It then selects the new id and reloads the text source. It also rewrites the
     * four labels so they show the new text at once.
     */
    public void cycleLanguage() {
        int[] languages = new int[5];
        languages[0] = 0x5000;
        languages[1] = 0x5001;
        languages[2] = 0x5003;
        languages[3] = 0x5002;
        languages[4] = 0x5004;

        // If levelId is not in the table, position 0 is used, so the next step goes to position 4
        // or 1.
        int selected = 0;
        for (int i = 0; i < languages.length; i++) {
            if (languages[i] == GameEngine.levelId) {
                selected = i;
            }
        }
        if (KeyInput.isPressed(14) || KeyInput.isPressed(18)) {
            selected--;
            if (selected < 0) {
                selected = languages.length - 1;
            }
            sprites.setSpriteFrame(baseSprite, 7 + selected);
            GameEngine.instance.selectLevel(languages[selected]);
            texts = GameEngine.levelData;
            labels.setLine(0, texts.get(12));
            labels.setLine(1, texts.get(5));
            labels.setLine(2, texts.get(107));
            labels.setLine(3, texts.get(100));
        } else if (KeyInput.isPressed(16) || KeyInput.isPressed(17)) {
            selected++;
            if (selected >= languages.length) {
                selected = 0;
            }
            sprites.setSpriteFrame(baseSprite, 7 + selected);
            GameEngine.instance.selectLevel(languages[selected]);
            texts = GameEngine.levelData;
            labels.setLine(0, texts.get(12));
            labels.setLine(1, texts.get(5));
            labels.setLine(2, texts.get(107));
            labels.setLine(3, texts.get(100));
        }
    }

    /**
     * Keys 16 and 14 choose between regions 0 and 1. Key 15 passes the choice and the item's
     * entries to setSelection. It then sends command 45 with selected 13 on tile type 2, or
     * command 34 otherwise.
     */
    public void handleLevelSelect() {
        if (KeyInput.isPressed(16) && levelIndex == 1) {
            levelIndex = 0;
            rect = sprites.getSpriteRect(baseSprite, 0);
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(14) && levelIndex == 0) {
            levelIndex = 1;
            rect = sprites.getSpriteRect(baseSprite, 1);
            sprites.moveSprite(baseSprite + 1, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
        } else if (KeyInput.isPressed(15)) {
            // A -1 in entry 5 makes the call use false and repeat entry 4 in its place.
            if (currentItem[5] != -1) {
                GameEngine.instance.setSelection(true, levelIndex == 0, currentItem[3], currentItem[4], currentItem[5], 0);
            } else {
                GameEngine.instance.setSelection(false, levelIndex == 0, currentItem[3], currentItem[4], currentItem[4], 0);
            }
            if (layout[GameData.counts[1]][GameData.counts[0]] == 2) {
                GameData.selected = 13;
                KeyInput.sendCommand((short) 45);
            } else {
                KeyInput.sendCommand((short) 34);
            }
        }
    }
}
