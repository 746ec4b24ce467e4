/*
 * Holds the game's persistent state in static fields and stores it in two records through the
 * canvas. Record 0 holds coins, unlocks, stats, counts, flags and the selection, and record 1
 * holds the 260-entry map table plus five slots. Building the object loads record 0 and then
 * record 1. A missing record is rebuilt, from defaults or as a random table generated from kinds,
 * pools and groups, and is written back at once. Both directions use GameScreen's static
 * read/write cursor, so each save writes fields in exactly the order its load reads them. classify
 * derives category from three stats, and fillLevels recomputes the table's level column from
 * stats[8].
 */
package unnamed;

public class GameData {
    /**
     * Taken from GameEngine.canvas when the object is built; every record load and save goes
     * through it.
     */
    public GameScreen canvas = GameEngine.canvas;
    /**
     * Static, so the last record-0 buffer read or written is shared by every instance even though
     * it is assigned through this.
     */
    public static byte[] stateBytes;
    public static byte[] tableBytes;
    public static int coins;
    public static int coinLimit;
    public static boolean[] unlocked;
    /**
     * Nine values; only indices 2, 4 and 6 feed classify, and index 8 is the base level for column
     * 0 of cells.
     */
    public static int[] stats;
    /**
     * Set only by classify, to one of 0 to 8 or 18 to 21.
     */
    public static int category;
    public static int[] counts;
    public static boolean[] enabled;
    public static int selected;
    // cell type of every map position, 13 rows of 20
    public static final int[][] kinds = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 10, 9, 5, 8, 4, 9, 0, 0, 15, 15, 15, 0, 0},
            {0, 0, 0, 11, 0, 11, 10, 9, 9, 8, 8, 8, 9, 10, 15, 15, 15, 16, 0, 0},
            {0, 0, 13, 12, 11, 11, 11, 10, 3, 8, 1, 8, 9, 7, 15, 15, 16, 17, 16, 0},
            {0, 13, 14, 13, 12, 11, 11, 11, 10, 9, 2, 6, 9, 10, 15, 16, 17, 18, 17, 0},
            {0, 12, 13, 12, 11, 11, 11, 19, 10, 10, 9, 0, 0, 0, 15, 15, 16, 17, 16, 0},
            {0, 0, 12, 11, 11, 0, 19, 19, 20, 21, 20, 19, 0, 0, 0, 0, 15, 0, 0, 0},
            {0, 0, 0, 0, 11, 19, 19, 20, 21, 22, 21, 19, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 19, 20, 21, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 19, 20, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
    // indexed by a value taken from pools
    public static final int[][] groups = {
            {3, 5, 6, 10, 11, 12},
            {3, 5, 6, 8, 9, 10, 11, 12},
            {3, 5, 6, 8, 9, 10, 11, 12},
            {4, 7},
            {5, 6, 10, 11, 12},
            {13},
            {2},
            {1},
            {0}};
    // values index into groups
    public static final int[][] pools = {{0, 1, 2, 4}, {0, 8}, {4, 6}, {2, 3}, {5}};
    /**
     * Fourteen entries, the same span 0 to 13 as the values in groups and in column 2 of cells.
     */
    public static final int[] costs = {140, 1, 160, 60, 120, 48, 56, 150, 68, 60, 30, 40, 48, 100};
    /**
     * One flag per map position, indexed row*20 + column; buildCells clears it, and otherwise it
     * is only saved and loaded here.
     */
    public static boolean[] used;
    // six values per map position
    public static int[][] cells;
    /**
     * Five (row, column) pairs into kinds, unlike cells, which uses the flat row*20 + column
     * index.
     */
    public static int[][] slots;

    /**
     * State must load first: when no table record exists, loadTable falls back to buildCells,
     * which reads stats[8].
     */
    public GameData() {
        loadState();
        loadTable();
    }

    public void loadState() {
        // A null result means record 0 has never been saved, and the else branch then creates and
        // stores defaults.
        this.stateBytes = this.canvas.loadRecords(0);
        if (this.stateBytes != null) {
            // GameScreen's read cursor is static and shared, so it is pointed at this buffer and
            // rewound to zero before any read.
            GameScreen.inputData = this.stateBytes;
            GameScreen.inputPos = 0;
            // Fields are read in the exact order saveState writes them; changing one side without
            // the other shifts every later value.
            coins = GameScreen.readInt();
            coinLimit = GameScreen.readInt();
            unlocked = new boolean[5];
            int i;
            for (i = 0; i < 5; i++)
                unlocked[i] = GameScreen.readBoolean();
            stats = new int[9];
            for (i = 0; i < 9; i++)
                stats[i] = GameScreen.readInt();
            counts = new int[2];
            for (i = 0; i < 2; i++)
                counts[i] = GameScreen.readInt();
            enabled = new boolean[3];
            for (i = 0; i < 3; i++)
                enabled[i] = GameScreen.readBoolean();
            selected = GameScreen.readInt();
        } else {
            initDefaults();
            // Storing the defaults at once means the next start takes the load branch.
            saveState();
        }
        // Runs on both paths, so category always matches the stats in force.
        classify();
    }
    
    /**
     * The tests run in order and the first match wins. A sum of 30 gives 21 before the all-above-6
     * test, and three 5s give 19 before the single-leader tests. Ties for the lead go to a, then
     * b; for example 5, 5, 1 gives 1. With the defaults 1, 1, 3, every earlier test fails and the
     * final else sets 6.
     */
    public static void classify() {
        int a = stats[2];
        int b = stats[4];
        int c = stats[6];
        int sum = a + b + c;
        if (sum == 30) {
            category = 21;
        } else if (a > 6 && b > 6 && c > 6) {
            category = 20;
        } else if (a == 10) {
            category = 2;
        } else if (b == 10) {
            category = 5;
        } else if (c == 10) {
            category = 8;
        } else if (sum >= 9 && a == b && b == c) {
            category = 19;
        } else if (a >= 5 && a >= b && a >= c) {
            category = 1;
        } else if (b >= 5 && b >= a && b >= c) {
            category = 4;
        } else if (c >= 5 && c >= a && c >= b) {
            category = 7;
        } else if (a == b && b == c) {
            category = 18;
        } else if (a >= b && a >= c) {
            category = 0;
        } else if (b >= a && b >= c) {
            category = 3;
        } else {
            category = 6;
        }
    }

    /**
     * Fresh-game values; stats[8] = 1 is the base level that buildCells and fillLevels offset
     * from.
     */
    public static void initDefaults() {
        coins = 0;
        coinLimit = 1000;
        boolean[] u = new boolean[5];
        int i;
        for (i = 0; i < 5; i++)
            u[i] = false;
        unlocked = u;
        int[] s = new int[9];
        s[0] = 0;
        s[1] = 1;
        s[2] = 1;
        s[3] = 1;
        s[4] = 1;
        s[5] = 3;
        s[6] = 3;
        s[7] = 0;
        s[8] = 1;
        stats = s;
        int[] c = new int[2];
        c[0] = 10;
        c[1] = 5;
        counts = c;
        boolean[] e = new boolean[3];
        for (i = 0; i < 3; i++)
            e[i] = false;
        enabled = e;
        selected = 0;
    }

    public void saveState() {
        // Each save gets a new fixed-size buffer that must hold everything written below; the
        // shared static write cursor is pointed here and reset first.
        this.stateBytes = new byte[72];
        GameScreen.outputData = this.stateBytes;
        GameScreen.outputPos = 0;
        GameScreen.writeInt(coins);
        GameScreen.writeInt(coinLimit);

        int i;
        for (i = 0; i < 5; i++)
            GameScreen.writeBoolean(unlocked[i]);
        for (i = 0; i < 9; i++)
            GameScreen.writeInt(stats[i]);
        for (i = 0; i < 2; i++)
            GameScreen.writeInt(counts[i]);
        for (i = 0; i < 3; i++)
            GameScreen.writeBoolean(enabled[i]);
        GameScreen.writeInt(selected);
        // Record 0 is the state; the table goes to record 1 in saveTable.
        this.canvas.saveRecords(0, this.stateBytes);
    }

    /* Store the game */
    public void unload() {
        // Writes both records, state first; each save replaces its buffer field.
        saveState();
        saveTable();
    }

    public void loadTable() {
        // A null result means no table was ever saved, so the else branch generates and stores
        // one.
        this.tableBytes = this.canvas.loadRecords(1);
        if (this.tableBytes != null) {
            GameScreen.inputData = this.tableBytes;
            GameScreen.inputPos = 0;
            // 260 is 13 rows times 20 columns of kinds, one entry per map position in row-major
            // order.
            boolean[] u = new boolean[260];
            int i;
            for (i = 0; i < 260; i++)
                u[i] = GameScreen.readBoolean();
            used = u;
            int[][] c = new int[260][6];
            for (i = 0; i < 260; i++) {
                int i2;
                for (i2 = 0; i2 < 6; i2++)
                    c[i][i2] = GameScreen.readInt();
            }
            cells = c;
            int[][] s = new int[5][2];
            for (i = 0; i < 5; i++) {
                for (int i2 = 0; i2 < 2; i2++)
                    s[i][i2] = GameScreen.readInt();
            }
            slots = s;
        } else {
            // Generates a random table that reads stats[8], so the state must already be loaded.
            buildCells();
            saveTable();
        }
    }

    public void saveTable() {
        // Writes used, cells and slots in the same order loadTable reads them back.
        this.tableBytes = new byte[6800];
        GameScreen.outputData = this.tableBytes;
        GameScreen.outputPos = 0;

        int i;
        for (i = 0; i < 260; i++)
            GameScreen.writeBoolean(used[i]);
        for (i = 0; i < 260; i++) {
            int j;
            for (j = 0; j < 6; j++)
                GameScreen.writeInt(cells[i][j]);
        }
        for (i = 0; i < 5; i++) {
            int j;
            for (j = 0; j < 2; j++)
                GameScreen.writeInt(slots[i][j]);
        }
        this.canvas.saveRecords(1, this.tableBytes);
    }

    /**
     * Rewrites only column 0 of each cell from the current stats[8], using the same kind-to-offset
     * mapping as buildCells, and leaves the other columns unchanged. Kinds outside the switch (0
     * to 7, 14, 18 and 22) keep their stored level.
     */
    public static void fillLevels() {
        int idx = 0;
        for (int y = 0; y < 13; y++) {
            for (int x = 0; x < 20; x++) {
                switch (kinds[y][x]) {
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 16:
                    case 20:
                        cells[idx][0] = stats[8];
                        break;
                    case 11:
                    case 15:
                    case 19:
                        cells[idx][0] = stats[8] - 1;
                        break;
                    case 13:
                    case 17:
                    case 21:
                    case 23:
                    case 24:
                        cells[idx][0] = stats[8] + 1;
                        break;
                    default:
                        break;
                }
                // Only zero is raised. With stats[8] = 1, kind 11 gives 1 - 1 = 0 and is stored as
                // 1, but with stats[8] = 0 the same kind keeps -1.
                if (cells[idx][0] == 0) {
                    cells[idx][0] = 1;
                }
                // idx follows row-major order, idx = y*20 + x, matching buildCells and the saved
                // table.
                idx++;
            }
        }
    }

    /**
     * Regenerates the whole table. Each position's kind chooses a level in column 0 (stats[8] - 1,
     * stats[8], stats[8] + 1, or a fixed value) and a pool for column 1. Column 2 is then drawn
     * from the groups row that column 1 names, and columns 3 to 5 are fixed or drawn per kind.
     * After that, five slots are chosen.
     */
    public static void buildCells() {
        used = new boolean[260];
        for (int b = 0; b < 260; b++) {
            used[b] = false;
        }
        int idx = 0;
        cells = new int[260][6];

        for (int y = 0; y < 13; y++) {
            for (int x = 0; x < 20; x++) {
                switch (kinds[y][x]) {
                    // All columns become -1 except column 2, which becomes 13; column 0 stays -1,
                    // so the zero check below leaves it alone.
                    case 0:
                    case 1:
                        for (int k = 0; k < 6; k++) {
                            cells[idx][k] = -1;
                        }
                        cells[idx][2] = 13;
                        break;
                    case 2:
                        // This level of 0 is raised to 1 by the check after the switch.
                        cells[idx][0] = 0;
                        // Column 1 comes from a pool and column 2 from the groups row it names.
                        // For example, if nextRandom() % 4 yields 3, column 1 = pools[0][3] = 4
                        // and column 2 is one of groups[4] = {5, 6, 10, 11, 12}.
                        cells[idx][1] = pools[0][GameEngine.nextRandom() % pools[0].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 0;
                        cells[idx][4] = 0;
                        cells[idx][5] = -1;
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // The level follows the kind, so kinds 3 to 7 give levels 1 to 5.
                        cells[idx][0] = kinds[y][x] - 2;
                        cells[idx][1] = pools[0][GameEngine.nextRandom() % pools[0].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 0;
                        cells[idx][4] = 1;
                        cells[idx][5] = -1;
                        break;
                    case 8:
                        cells[idx][0] = stats[8];
                        cells[idx][1] = pools[0][GameEngine.nextRandom() % pools[0].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 0;
                        cells[idx][4] = 1;
                        cells[idx][5] = -1;
                        break;
                    case 9:
                        /* fall through */
                    case 10:
                        cells[idx][0] = stats[8];
                        cells[idx][1] = pools[0][GameEngine.nextRandom() % pools[0].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 0;
                        cells[idx][4] = 1;
                        // For kinds 9 and 10, column 5 is 0 or 1 at random.
                        cells[idx][5] = GameEngine.nextRandom() % 2;
                        break;
                    case 11:
                        cells[idx][0] = stats[8] - 1;
                        cells[idx][1] = pools[1][GameEngine.nextRandom() % pools[1].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        cells[idx][4] = 2;
                        cells[idx][5] = -1;
                        break;
                    case 12:
                        cells[idx][0] = stats[8];
                        cells[idx][1] = pools[1][GameEngine.nextRandom() % pools[1].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        // Column 4 is 0, 1 or 2; column 5 becomes 2 unless column 4 came up 2, in
                        // which case it becomes -1.
                        cells[idx][4] = GameEngine.nextRandom() % 3;
                        if (cells[idx][4] != 2) {
                            cells[idx][5] = 2;
                        } else {
                            cells[idx][5] = -1;
                        }
                        break;
                    case 13:
                        cells[idx][0] = stats[8] + 1;
                        // pools[1][1] is 8 and groups[8] = {0}, so column 2 is always 0 here, and
                        // the random draw modulo 1 changes nothing.
                        cells[idx][1] = pools[1][1];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 2;
                        cells[idx][4] = 2;
                        cells[idx][5] = 2;
                        break;
                    case 14:
                        // Kinds 14, 18 and 22 have a fixed level of 10, independent of stats[8].
                        cells[idx][0] = 10;
                        cells[idx][1] = pools[1][1];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 2;
                        cells[idx][4] = 3;
                        cells[idx][5] = 3;
                        break;
                    case 15:
                        cells[idx][0] = stats[8] - 1;
                        cells[idx][1] = pools[2][GameEngine.nextRandom() % pools[2].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        cells[idx][4] = 4;
                        cells[idx][5] = -1;
                        break;
                    case 16:
                        cells[idx][0] = stats[8];
                        cells[idx][1] = pools[2][GameEngine.nextRandom() % pools[2].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        cells[idx][4] = GameEngine.nextRandom() % 3;
                        // A draw of 2 is replaced by 4, so column 4 ends as 0, 1 or 4, and column
                        // 5 is -1 only in the replaced case.
                        if (cells[idx][4] == 2) {
                            cells[idx][4] = 4;
                            cells[idx][5] = -1;
                            break;
                        } else {
                            cells[idx][5] = 4;
                            break;
                        }
                    case 17:
                        cells[idx][0] = stats[8] + 1;
                        // pools[2][1] is 6 and groups[6] = {2}, so column 2 is always 2.
                        cells[idx][1] = pools[2][1];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        cells[idx][4] = GameEngine.nextRandom() % 3;
                        if (cells[idx][4] == 2) {
                            cells[idx][4] = 4;
                            cells[idx][5] = -1;
                        } else {
                            cells[idx][5] = 4;
                        }
                        break;
                    case 18:
                        cells[idx][0] = 10;
                        cells[idx][1] = pools[2][1];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 4;
                        cells[idx][4] = 4;
                        cells[idx][5] = 4;
                        break;
                    case 19:
                        cells[idx][0] = stats[8] - 1;
                        cells[idx][1] = pools[3][GameEngine.nextRandom() % pools[3].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        cells[idx][4] = 5;
                        cells[idx][5] = -1;
                        break;
                    case 20:
                        cells[idx][0] = stats[8];
                        cells[idx][1] = pools[3][GameEngine.nextRandom() % pools[3].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        cells[idx][4] = GameEngine.nextRandom() % 3;
                        if (cells[idx][4] == 2) {
                            // Same replacement as kinds 16 and 17, with 5 in place of 4.
                            cells[idx][4] = 5;
                            cells[idx][5] = -1;
                            break;
                        } else {
                            cells[idx][5] = 5;
                            break;
                        }
                    case 21:
                        cells[idx][0] = stats[8] + 1;
                        // pools[3][1] is 3, so column 2 is 4 or 7 from groups[3].
                        cells[idx][1] = pools[3][1];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = GameEngine.nextRandom() % 2;
                        cells[idx][4] = GameEngine.nextRandom() % 3;
                        if (cells[idx][4] == 2) {
                            cells[idx][4] = 5;
                            cells[idx][5] = -1;
                        } else {
                            cells[idx][5] = 5;
                        }
                        break;
                    case 22:
                        cells[idx][0] = 10;
                        cells[idx][1] = pools[3][1];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 5;
                        cells[idx][4] = 5;
                        cells[idx][5] = 5;
                        break;
                    case 23:
                        cells[idx][0] = stats[8] + 1;
                        cells[idx][1] = pools[0][GameEngine.nextRandom() % pools[0].length];
                        cells[idx][2] = groups[cells[idx][1]][GameEngine.nextRandom() % groups[cells[idx][1]].length];
                        cells[idx][3] = 0;
                        cells[idx][4] = 1;
                        cells[idx][5] = GameEngine.nextRandom() % 2;
                        break;
                    case 24:
                        cells[idx][0] = stats[8] + 1;
                        // Every column except the level is fixed here; column 1 = 5 names
                        // groups[5] = {13}, which matches the 13 put in column 2.
                        cells[idx][1] = 5;
                        cells[idx][2] = 13;
                        cells[idx][3] = 6;
                        cells[idx][4] = 6;
                        cells[idx][5] = 6;
                        break;
                    default:
                        break;
                }
                // Applies to every kind, so kind 2 always ends at level 1, and so does any offset
                // level that comes out as 0.
                if (cells[idx][0] == 0) {
                    cells[idx][0] = 1;
                }
                idx++;
            }
        }

        // Slot 0 is fixed at row 6, column 10, the only map position of kind 2.
        slots = new int[5][2];
        slots[0][0] = 6;
        slots[0][1] = 10;

        // pick a random map position of the matching kind range for each further slot
        for (int s = 1; s < 5; s++) {
            // Keeps drawing positions and exits only on a hit. Slot 1 takes kinds 3 to 10, slot 2
            // takes 11 to 14, slot 3 takes 15 to 18 and slot 4 takes 19 to 22. These are the bands
            // whose cells draw column 1 from pools[0] to pools[3], and since they do not overlap,
            // the four slots land on different positions.
            while (true) {
                // Row and column are drawn separately, modulo 13 and 20.
                int r = GameEngine.nextRandom() % kinds.length;
                int c = GameEngine.nextRandom() % kinds[r].length;
                boolean valid = false;
                switch (s) {
                    case 1:
                        if (kinds[r][c] <= 10 && kinds[r][c] > 2) {
                            valid = true;
                        }
                        break;
                    case 2:
                        if (kinds[r][c] > 10 && kinds[r][c] < 15) {
                            valid = true;
                        }
                        break;
                    case 3:
                        if (kinds[r][c] > 14 && kinds[r][c] < 19) {
                            valid = true;
                        }
                        break;
                    case 4:
                        if (kinds[r][c] > 18 && kinds[r][c] < 23) {
                            valid = true;
                        }
                        break;
                    default:
                        break;
                }
                if (valid) {
                    // Stored as (row, column); the matching cells index is row*20 + column.
                    slots[s][0] = r;
                    slots[s][1] = c;
                    break;
                }
            }
        }
    }
}
