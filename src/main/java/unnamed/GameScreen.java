/*
 * A MIDP GameCanvas base that runs its own game thread. The constructor starts the thread, and run
 * waits until the canvas is first shown. Each visible pass throttles the frame rate, drains queued
 * messages and tasks, calls the subclass's updateLogic and the optional GameLoop, then renders
 * through drawScene and flushGraphics. Key events collect in a pending array under keyLock, and
 * swapKeyBuffers publishes them to the array the key queries read. Show and hide notifications
 * become requests that runStateLoop applies on the game thread. Static helpers cover record-store
 * saving, a cursor-based byte serializer and integer formatting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class GameScreen extends GameCanvas implements Runnable
{
    private static SpriteRenderer renderer;
    public static GameScreen currentScreen;
    private long startTime;
    static Thread gameThread;
    /**
     * Values set here: 0 after construction, 3 once run starts looping, 4 after shutdown. 4 ends
     * the loop and makes requestState ignore every later call.
     */
    private static volatile byte lifecycleState;
    /**
     * Set by showNotify; run waits for it before doing any setup.
     */
    private static volatile boolean wasShown;
    private long lastFrameTime;
    protected MIDlet midlet;
    GameLoop gameLoop;
    private Vector pendingTasks;
    private volatile boolean tasksPending;
    private volatile boolean messagePending;
    private volatile int messageType;
    private volatile byte[] messageData;
    private Object syncLock;
    /**
     * Shared buffers for the static read and write helpers, each with its own cursor. Callers set
     * the array and the position, and reading or writing past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] inputData;
    public static byte[] outputData;
    public static int inputPos;
    public static int outputPos;
    private boolean stopRequested;
    boolean repaintPending;
    private boolean stopQueued;
    private boolean stopSignalled;
    private boolean sizeDirty;
    private Object keyLock = new Object();
    /**
     * Maps key index 1..63 to a device key code and is filled by the static block. A code may
     * appear at several indices, such as -5 at 8 and 28.
     */
    private static final int[] keyCodes = new int[64];
    /**
     * One byte per key index. The low six bits count presses, 0x40 means held and 0x80 means
     * released since the last swap. isKeyDown tests the count and isKeyPressed tests 0x40.
     */
    private byte[] keyStates = new byte[64];
    private byte[] pendingKeyStates = new byte[64];
    private int inputCounter = 1;
    private int inputStep = 1;
    private int inputPhase = 1;
    private boolean keyActivity;
    private boolean prevKeyActivity;
    private static int[] ignoredKeys;
    private static byte keyLimit = 63;
    private final Object auxLock = new Object();
    private static int initMode;
    /**
     * frameMillis is the last frame length that throttleFrame measured, clamped to
     * minFrameMillis..maxFrameMillis; recomputeFrameBounds derives that range from
     * targetFrameMillis and frameLimitMillis.
     */
    private int frameMillis = 10;
    private int minFrameMillis = 10;
    private int maxFrameMillis = 100;
    private boolean resetTiming;
    /**
     * Running balance between sleep owed and time overrun, kept within -500..500 ms.
     */
    private int timingDebt;
    private int targetFrameMillis = this.minFrameMillis;
    private int frameLimitMillis = this.maxFrameMillis;
    private boolean statsReset;
    private boolean statsEnabled;
    /**
     * Slots written by throttleFrame: 1 raw elapsed time, 2 time slept, 3 how early the sleep
     * ended, 4 how late it ended, 5 the chosen frame length.
     */
    private int[] frameStats;
    private int canvasWidth;
    private int canvasHeight;
    private int offsetX;
    private int offsetY;
    /**
     * -1 when no show or hide request is pending, otherwise 1 or 2. requestState writes it and
     * runStateLoop clears it, both while holding the gameThread monitor once the thread exists.
     */
    private volatile int requestedState = -1;
    private volatile boolean dirty;
    private volatile boolean needsRedraw;
    private volatile long stateRequestTime;
    /**
     * Last visibility state that runStateLoop applied; it starts at 2 (shown).
     */
    private int appliedState = 2;
    
    public abstract void drawScene(Graphics p0);
    
    public abstract void updateLogic();
    
    /**
     * Created on first use and then shared through the static field by every screen.
     */
    public static SpriteRenderer getRenderer() {
        if (GameScreen.renderer == null) {
            GameScreen.renderer = new SpriteRendererImpl();
        }
        return GameScreen.renderer;
    }
    
    // The first char holds the length; the next chars hold the low bits of each byte,
    // the remaining chars supply the high bits, seven bytes per char.
    public static byte[] unpackBytes(final String packed) {
        final byte[] result = new byte[packed.charAt(0)];
        int outIdx = 0;
        for (int i = 1; i < packed.length(); ++i) {
            final char c = packed.charAt(i);
            // Chars 1..length give one byte each through the narrowing cast, so a length of 3
            // reads chars 1 to 3 this way.
            if (i <= result.length) {
                result[i - 1] = (byte)c;
            }
            else {
                int bit = 7;
                while (bit > 0) {
                    if (outIdx >= result.length) {
                        break;
                    }
                    // Each later char sets bit 7 on up to seven bytes in turn, using char bit 0
                    // for the first byte through char bit 6 for the seventh: with bit 7, c << 7 &
                    // 0x80 picks bit 0, and with bit 1, c << 1 & 0x80 picks bit 6.
                    result[outIdx++] |= (byte)(c << bit & 0x80);
                    --bit;
                }
            }
        }
        return result;
    }
    
    private Object getSyncLock() {
        if (this.syncLock == null) {
            this.syncLock = new Object();
        }
        return this.syncLock;
    }
    
    /**
     * Checks the volatile flags first without a lock, then under syncLock hands one message to
     * onMessage and runs the queued tasks oldest first. A task added while the queue drains is run
     * in the same pass.
     */
    void processPending() {
        if (!this.messagePending && !this.tasksPending) {
            return;
        }
        synchronized (this.getSyncLock()) {
            if (this.messagePending) {
                this.messagePending = false;
                this.onMessage(this.messageType, this.messageData);
                this.messageData = null;
            }
            if (this.tasksPending && this.pendingTasks != null) {
                while (!this.pendingTasks.isEmpty()) {
                    final Runnable runnable = (Runnable)this.pendingTasks.elementAt(0);
                    this.pendingTasks.removeElementAt(0);
                    runnable.run();
                }
                this.tasksPending = false;
            }
        }
    }
    
    /**
     * Zero or negative durations return at once. Sleeps of 50 ms or more yield first, and an
     * interrupt just ends the sleep early.
     */
    public static void sleepFor(final int durationMs) {
        if (durationMs > 0) {
            if (durationMs >= 50) {
                Thread.yield();
            }
            try {
                Thread.sleep(durationMs);
            }
            catch (InterruptedException ex) {}
        }
    }
    
    public static void writeBoolean(final boolean value) {
        writeByte((byte)(value ? 1 : 0));
    }
    
    public static void writeByte(final byte value) {
        GameScreen.outputData[GameScreen.outputPos] = value;
        ++GameScreen.outputPos;
    }
    
    /**
     * Big-endian: 0x01020304 writes the bytes 1, 2, 3 and 4 and advances outputPos by 4.
     */
    public static void writeInt(final int value) {
        GameScreen.outputData[GameScreen.outputPos] = (byte)(value >> 24);
        ++GameScreen.outputPos;
        GameScreen.outputData[GameScreen.outputPos] = (byte)(value >> 16);
        ++GameScreen.outputPos;
        GameScreen.outputData[GameScreen.outputPos] = (byte)(value >> 8);
        ++GameScreen.outputPos;
        GameScreen.outputData[GameScreen.outputPos] = (byte)value;
        ++GameScreen.outputPos;
    }
    
    public static boolean readBoolean() {
        return readByte() != 0;
    }
    
    public static byte readByte() {
        return GameScreen.inputData[GameScreen.inputPos++];
    }
    
    /**
     * Reverses writeInt. The top byte keeps its sign through the 24-bit shift, and the other bytes
     * are masked with 0xFF so negative bytes add no sign bits; the bytes FF FF FF FE read back as
     * -2.
     */
    public static int readInt() {
        return GameScreen.inputData[GameScreen.inputPos++] << 24 | (GameScreen.inputData[GameScreen.inputPos++] & 0xFF) << 16 | (GameScreen.inputData[GameScreen.inputPos++] & 0xFF) << 8 | (GameScreen.inputData[GameScreen.inputPos++] & 0xFF);
    }
    
    public static int parseInt(final String value, final int fallback) {
        return parseIntOr(value, fallback, 10);
    }
    
    /**
     * Any parse failure, including a null string, returns defaultVal unchanged.
     */
    public static int parseIntOr(final String value, int defaultVal, final int radix) {
        try {
            defaultVal = Integer.parseInt(value, radix);
        }
        catch (Exception ex) {}
        return defaultVal;
    }
    
    public static void appendInt(final StringBuffer sb, final int value) {
        appendIntPadded(sb, value, 0);
    }
    
    public static void appendIntPadded(final StringBuffer sb, final int value, final int padWidth) {
        insertInt(sb, value, padWidth, sb.length());
    }
    
    /**
     * Inserts the decimal digits at insertPos with leading zeros up to padWidth digits. The sign
     * goes in front of the padding, so -7 with width 3 gives "-007". Each digit is inserted at the
     * same position, in front of the ones already written.
     */
    public static void insertInt(final StringBuffer sb, int value, int padWidth, int insertPos) {
        if (value < 0) {
            value = -value;
            sb.insert(insertPos++, '-');
        }
        // Values of 65536 or more skip the digit loop and the padding and go through
        // StringBuffer.insert instead.
        if (value < 65536) {
            do {
                // value * 52429 >>> 19 equals value / 10 for values below 65536
                final int q = value * 52429 >>> 19;
                // The digit is value - 10q, with 10q built from the shifts 8q + 2q.
                sb.insert(insertPos, (char)(48 + (value - ((q << 3) + (q << 1)))));
                --padWidth;
                value = q;
            } while (value != 0);
            while (padWidth > 0) {
                --padWidth;
                sb.insert(insertPos, '0');
            }
        }
        else {
            sb.insert(insertPos, value);
        }
    }
    
    /**
     * Joins every record of the store named by the decimal key, in id order 1..n. A missing store
     * or any error yields null. The store is closed if it was opened.
     */
    public byte[] loadRecords(final int storeKey) {
        byte[] result = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(String.valueOf(storeKey), false);
            if (rs != null) {
                final int recordCount = rs.getNumRecords();
                int totalSize = 0;
                for (int i = 1; i <= recordCount; ++i) {
                    totalSize += rs.getRecordSize(i);
                }
                result = new byte[totalSize];
                int offset = 0;
                for (int j = 1; j <= recordCount; ++j) {
                    offset += rs.getRecord(j, result, offset);
                }
            }
        }
        catch (Throwable t) {
            result = null;
        }
        if (rs != null) {
            try {
                rs.closeRecordStore();
            }
            catch (Throwable t) {}
        }
        return result;
    }
    
    /**
     * Deletes any store with this name, then writes the data as consecutive records of at most
     * 786432 bytes each, which loadRecords joins back. For example, 1000000 bytes gives two
     * records: 786432 bytes, then 213568. Null data only deletes the store, and an empty array
     * leaves a store with no records. Any error returns false.
     */
    public boolean saveRecords(final int storeKey, final byte[] data) {
        final String keyStr = String.valueOf(storeKey);
        RecordStore rs = null;
        boolean success = true;
        try {
            final String[] existing = RecordStore.listRecordStores();
            if (existing != null) {
                for (int i = 0; i < existing.length; ++i) {
                    if (keyStr.equals(existing[i])) {
                        RecordStore.deleteRecordStore(keyStr);
                        break;
                    }
                }
            }
            if (data != null) {
                rs = RecordStore.openRecordStore(keyStr, true);
                final int maxChunk = 786432;
                int dataOffset = 0;
                for (int numChunks = (data.length + maxChunk - 1) / maxChunk, j = 1; j <= numChunks; ++j) {
                    int chunkLen = data.length - dataOffset;
                    if (chunkLen > maxChunk) {
                        chunkLen = maxChunk;
                    }
                    rs.addRecord(data, dataOffset, chunkLen);
                    dataOffset += chunkLen;
                }
            }
        }
        catch (Throwable t) {
            success = false;
        }
        if (rs != null) {
            try {
                rs.closeRecordStore();
            }
            catch (Throwable t2) {}
        }
        return success;
    }
    
    /**
     * Only the first call sets the flags.
     */
    synchronized void requestStop(final boolean immediate) {
        if (!this.stopRequested) {
            this.stopRequested = true;
            this.repaintPending = true;
            this.stopQueued = true;
            this.stopSignalled = true;
        }
    }
    
    private void onStartup() {
    }
    
    private void onBeforeFrame() {
    }
    
    public static void drawSprite(final Graphics g, final int x, final int y, final int w, final int h, final int colorA, final int colorB) {
        getRenderer().paintSprite(g, x, y, w, h, colorA, colorB, false);
    }
    
    /**
     * Removes any Graphics translation around drawRGB and adds it to x and y instead, then
     * restores it, so the pixels land where the translated origin would put them.
     */
    public static void drawRgbClipped(final Graphics g, final int[] rgbData, final int offset, final int stride, int x, int y, final int w, final int h, final boolean withAlpha) {
        final int tx = g.getTranslateX();
        final int ty = g.getTranslateY();
        if (tx != 0 || ty != 0) {
            g.translate(-tx, -ty);
            x += tx;
            y += ty;
        }
        g.drawRGB(rgbData, offset, stride, x, y, w, h, withAlpha);
        if (tx != 0 || ty != 0) {
            g.translate(tx, ty);
        }
    }
    
    public void drawSpriteOnCanvas(final Graphics g, final int x, final int y, final int w, final int h, final int colorA, final int colorB) {
        drawSprite(g, x, y, w, h, colorA, colorB);
    }
    
    /**
     * The pending array becomes the readable one. The new pending array keeps only each key's held
     * bit, with its press count cleared.
     */
    public void swapKeyBuffers() {
        synchronized (this.keyLock) {
            this.beforeKeySwap();
            final byte[] tmp = this.keyStates;
            this.keyStates = this.pendingKeyStates;
            this.pendingKeyStates = tmp;
            for (int i = 0; i < 64; ++i) {
                this.pendingKeyStates[i] = (byte)(this.keyStates[i] & 0x40);
                // A key pressed and released within one frame has a count but no 0x40, so 0x40 is
                // set for every key with a nonzero count, and a short tap reads as held for that
                // frame.
                if ((this.keyStates[i] & 0x3F) != 0x0) {
                    this.keyStates[i] |= 0x40;
                }
            }
            this.prevKeyActivity = this.keyActivity;
            this.keyActivity = false;
            this.inputCounter = 1;
            this.inputStep = 1;
            this.inputPhase = 1;
            this.afterKeySwap();
        }
    }
    
    /**
     * Clears the readable states. A key that was held gets 0x80 (-128) in pending, so the next
     * swap shows it as released. Index 0 is skipped because validKeyIndex rejects it.
     */
    public void resetKeyBuffers() {
        synchronized (this.keyLock) {
            for (int i = 1; i < 64; ++i) {
                if ((this.keyStates[i] & 0x40) != 0x0) {
                    this.pendingKeyStates[i] = -128;
                }
                else {
                    this.pendingKeyStates[i] = 0;
                }
                this.keyStates[i] = 0;
            }
            this.keyActivity = false;
            this.prevKeyActivity = false;
            this.inputCounter = 1;
            this.inputStep = 1;
            this.inputPhase = 1;
        }
    }
    
    public boolean isKeyDown(final byte keyIndex) {
        return this.hasKeyFlag(keyIndex, (byte)63);
    }
    
    public boolean isKeyPressed(final byte keyIndex) {
        return this.hasKeyFlag(keyIndex, (byte)64);
    }
    
    /**
     * 0 and anything outside 1..63 become -1, which getKeyState reads as state 0.
     */
    private int validKeyIndex(int index) {
        if (index != 0 && index < 64 && index >= 0) {
            if (index < 0) {
                index = 63 - index;
            }
        }
        else {
            index = -1;
        }
        return index;
    }
    
    private boolean hasKeyFlag(final byte keyIndex, final byte flagMask) {
        return (this.getKeyState(keyIndex) & flagMask) != 0x0;
    }
    
    private byte getKeyState(final byte keyIndex) {
        final int idx = this.validKeyIndex(keyIndex);
        byte state = 0;
        if (idx >= 0) {
            state = this.keyStates[idx];
        }
        return state;
    }
    
    /**
     * mapKeyCode returns the code unchanged, so raw device codes are matched against keyCodes.
     */
    protected void keyPressed(int keyCode) {
        keyCode = this.mapKeyCode(keyCode);
        this.setKeyState(keyCode, true);
        super.keyPressed(keyCode);
    }
    
    protected void keyReleased(int keyCode) {
        keyCode = this.mapKeyCode(keyCode);
        this.setKeyState(keyCode, false);
        super.keyReleased(keyCode);
    }
    
    protected void keyRepeated(final int keyCode) {
        super.keyRepeated(keyCode);
    }
    
    private void setKeyState(final int keyCode, final boolean pressed) {
        // Code 0 is ignored, so unused keyCodes entries, which are 0, never match.
        if (keyCode == 0) {
            return;
        }
        synchronized (this.keyLock) {
            if (pressed) {
                // keys listed in ignoredKeys do not count as key activity
                boolean ignored = false;
                if (ignoredKeys != null) {
                    for (int j = ignoredKeys.length - 1; j >= 0; --j) {
                        if (keyCode == ignoredKeys[j]) {
                            ignored = true;
                            break;
                        }
                    }
                }
                if (!ignored) {
                    this.keyActivity = true;
                }
            }
            for (int i = 1; i < 64; ++i) {
                // Every index mapped to the code is updated. A press is recorded only while
                // pending does not show the key as held, so a second press without a release in
                // between is not counted.
                if (keyCodes[i] == keyCode && (!pressed || (this.pendingKeyStates[i] & 0x40) == 0x0)) {
                    this.updateKeyBit(i, pressed);
                }
            }
        }
    }
    
    /**
     * A press adds one to the count, capped at 63, and sets 0x40. A release, only if 0x40 is set,
     * replaces it with 0x80 and keeps the count: 0 becomes 0x41 on press and 0x81 on release.
     */
    private void updateKeyBit(final int keyIndex, final boolean pressed) {
        byte value = (byte)(this.pendingKeyStates[keyIndex] & 0x3F);
        if (pressed) {
            if (value < 63) {
                ++value;
            }
            this.pendingKeyStates[keyIndex] = (byte)(0x40 | value);
            this.keyActivity = true;
        }
        else if ((this.pendingKeyStates[keyIndex] & 0x40) != 0x0) {
            this.pendingKeyStates[keyIndex] = (byte)(0xFFFFFF80 | value);
        }
    }
    
    private int mapKeyCode(final int keyCode) {
        return keyCode;
    }
    
    private void beforeKeySwap() {
    }
    
    private void afterKeySwap() {
    }
    
    private void onInit() {
    }
    
    private void onSetup() {
    }
    
    private void onLayoutChanged() {
    }
    
    private void onStateReset() {
    }
    
    public void setTargetFrameMillis(final int targetMs) {
        this.targetFrameMillis = targetMs;
        this.recomputeFrameBounds();
    }
    
    public int getCurrentFrameMillis() {
        return this.frameMillis;
    }
    
    /**
     * The minimum is the smaller of target and limit but at least 0; the maximum is the larger but
     * at least 1. The defaults give 10..100, and a target of 200 gives 100..200.
     */
    private void recomputeFrameBounds() {
        this.minFrameMillis = Math.min(this.targetFrameMillis, this.frameLimitMillis);
        this.minFrameMillis = Math.max(this.minFrameMillis, 0);
        this.maxFrameMillis = Math.max(this.targetFrameMillis, this.frameLimitMillis);
        this.maxFrameMillis = Math.max(this.maxFrameMillis, 1);
    }
    
    private long now() {
        return System.currentTimeMillis();
    }
    
    /**
     * After a timing reset, frameMillis drops to the minimum and the debt is cleared. Otherwise
     * the frame's shortfall below minFrameMillis is added to timingDebt. Once the debt is over 40
     * ms, elapsed is added to it and an eighth of it is slept, and the real time since the last
     * frame is then subtracted.
     */
    private void throttleFrame() {
        long currentTime = this.now();
        if (this.resetTiming) {
            this.resetTiming = false;
            this.frameMillis = this.minFrameMillis;
            this.timingDebt = 0;
            if (this.statsEnabled) {
                this.statsReset = true;
            }
        }
        else {
            int elapsed = (int)(currentTime - this.lastFrameTime);
            int desired = elapsed;
            if (desired < this.minFrameMillis) {
                desired = this.minFrameMillis;
            }
            if (this.statsEnabled) {
                this.frameStats[1] = elapsed;
            }
            // The raw elapsed time is recorded before being clamped to 0, so a clock that steps
            // back shows up in frameStats[1].
            if (elapsed < 0) {
                elapsed = 0;
            }
            // With a minimum of 10 and 4 ms elapsed, desired is 10 and 6 ms is added to the debt;
            // a 300 ms frame subtracts only 250.
            int sleepTarget = desired - elapsed;
            if (sleepTarget > 250) {
                sleepTarget = 250;
            }
            else if (sleepTarget < -250) {
                sleepTarget = -250;
            }
            this.timingDebt += sleepTarget;
            if (this.timingDebt > 500) {
                this.timingDebt = 500;
            }
            else if (this.timingDebt < -500) {
                this.timingDebt = -500;
            }
            // For example, a debt of 42 with 4 ms elapsed becomes 46, the sleep is 5 ms, and if 9
            // ms have passed since the last frame afterwards the debt ends at 37.
            if (this.timingDebt > 40) {
                this.timingDebt += elapsed;
                sleepFor(this.timingDebt / 8);
                currentTime = this.now();
                int afterSleepElapsed = (int)(currentTime - this.lastFrameTime);
                afterSleepElapsed = Math.max(afterSleepElapsed, 0);
                if (this.statsEnabled) {
                    int sleptSoFar = this.timingDebt / 8;
                    final int expectedSleep = this.frameStats[1] + sleptSoFar;
                    if (afterSleepElapsed >= expectedSleep) {
                        this.frameStats[4] = afterSleepElapsed - expectedSleep;
                        this.frameStats[3] = 0;
                    }
                    else {
                        this.frameStats[4] = 0;
                        this.frameStats[3] = expectedSleep - afterSleepElapsed;
                        sleptSoFar -= expectedSleep - afterSleepElapsed;
                    }
                    this.frameStats[2] = sleptSoFar;
                }
                this.timingDebt -= afterSleepElapsed;
            }
            else if (this.statsEnabled) {
                this.frameStats[2] = 0;
                this.frameStats[4] = 0;
                this.frameStats[3] = 0;
            }
            // A 300 ms stall with a maximum of 100 reports a frame length of 100.
            if (desired > this.maxFrameMillis) {
                this.frameMillis = this.maxFrameMillis;
            }
            else {
                this.frameMillis = desired;
            }
            if (this.statsEnabled) {
                this.frameStats[5] = this.frameMillis;
            }
        }
        // When a sleep happened, this is the time read after the sleep.
        this.lastFrameTime = currentTime;
    }
    
    private final void onPreFrame() {
    }
    
    private void onConstructed() {
    }
    
    private void pollInput() {
    }
    
    private void onLoad() {
    }
    
    /**
     * Final, so subclasses draw through drawScene, which the game thread calls from renderFrame.
     */
    public final void paint(final Graphics g) {
        super.paint(g);
    }
    
    /**
     * Null graphics only flags a redraw. When the logical area is smaller than the 176x220 canvas,
     * the black borders are refilled only on dirty frames, and the origin moves by the centring
     * offset. drawScene then runs under a clip the size of the logical area.
     */
    private void renderFrame(final Graphics g) {
        if (g == null) {
            this.needsRedraw = true;
            return;
        }
        final int canvasW = this.getCanvasWidth();
        final int canvasH = this.getCanvasHeight();
        if (!(canvasW == this.canvasWidth && canvasH == this.canvasHeight)) {
            if (this.dirty) {
                // With a canvas height of 220 and a logical height of 200, vPad is 10, which
                // equals offsetY, so rows 0..9 and 210..219 are filled.
                final int vPad = canvasH - this.canvasHeight + 1 >>> 1;
                g.setColor(0xff000000);
                if (vPad > 0) {
                    if (this.offsetY > 0) {
                        g.fillRect(0, 0, canvasW, this.offsetY);
                    }
                    g.fillRect(0, canvasH - vPad, canvasW, vPad);
                }
                final int hPad = canvasW - this.canvasWidth + 1 >>> 1;
                if (hPad > 0) {
                    if (this.offsetX > 0) {
                        g.fillRect(0, this.offsetY, this.offsetX, this.canvasHeight);
                    }
                    g.fillRect(canvasW - hPad, this.offsetY, hPad, this.canvasHeight);
                }
            }
            g.translate(this.offsetX, this.offsetY);
        }
        this.applyClip(g);
        this.drawScene(g);
    }
    
    /**
     * Sizes of zero or less mean the full canvas size. The offsets centre the logical area. A
     * negative difference is raised by one before the arithmetic shift so that odd values round
     * toward zero: width 181 gives -5, then -4, then -2.
     */
    public void setCanvasSize(int w, int h) {
        this.needsRedraw = true;
        final int maxW = this.getCanvasWidth();
        final int maxH = this.getCanvasHeight();
        if (w <= 0) {
            w = maxW;
        }
        if (h <= 0) {
            h = maxH;
        }
        this.canvasWidth = w;
        this.canvasHeight = h;
        this.offsetX = maxW - w;
        this.offsetY = maxH - h;
        if (this.offsetX < 0) {
            ++this.offsetX;
        }
        if (this.offsetY < 0) {
            ++this.offsetY;
        }
        this.offsetX >>= 1;
        this.offsetY >>= 1;
        this.onLayoutChanged();
    }
    
    public void applyClip(final Graphics g) {
        g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
    }
    
    /**
     * Fixed at 176x220 rather than the size the device reports.
     */
    public int getCanvasWidth() {
        return 176;
    }
    
    public int getCanvasHeight() {
        return 220;
    }
    
    /**
     * Replaces the centring offsets that setCanvasSize computed.
     */
    public void setOffset(final int x, final int y) {
        this.offsetX = x;
        this.offsetY = y;
        this.onLayoutChanged();
    }
    
    public void markDirty() {
        this.needsRedraw = true;
    }
    
    protected void sizeChanged(final int newW, final int newH) {
        this.markDirty();
        this.sizeDirty = true;
    }
    
    private void onFrameStart() {
    }
    
    private boolean isReady() {
        return false;
    }
    
    /**
     * State 3 shuts down and tells the MIDlet it is destroyed, unless shutdown already ran. States
     * 0, 1 and 2 force a redraw, reset frame timing and clear key input; other values do nothing
     * here.
     */
    public void onStateChange(final int newState) {
        if (newState == 3) {
            if (GameScreen.lifecycleState == 4) {
                return;
            }
            this.shutdown();
            this.midlet.notifyDestroyed();
        }
        if (newState == 0 || newState == 1 || newState == 2) {
            this.needsRedraw = true;
            this.resetTiming = true;
            this.resetKeyBuffers();
            this.onStateReset();
        }
    }
    
    /**
     * Setting lifecycleState to 4 first ends run's loop and blocks later requests. Clearing
     * gameThread stops requestState and runStateLoop from locking on it.
     */
    private void shutdown() {
        GameScreen.lifecycleState = 4;
        GameScreen.gameThread = null;
        Cleanup.releaseAll();
        if (this.gameLoop != null) {
            this.gameLoop.shutdown();
        }
    }
    
    public final void hideNotify() {
        this.requestState(1);
    }
    
    public final void showNotify() {
        this.requestState(2);
        GameScreen.wasShown = true;
    }
    
    /**
     * Hide (1) and show (2) are only recorded, with the time of the request, once the loop is
     * running (state 3); before that they are dropped. Any other state is applied at once on the
     * calling thread.
     */
    public void requestState(final int newState) {
        if (GameScreen.lifecycleState == 4) {
            return;
        }
        if (newState == 3) {
            this.onStateChange(newState);
            return;
        }
        if (newState == 1 || newState == 2) {
            if (GameScreen.lifecycleState == 3) {
                if (GameScreen.gameThread == null) {
                    this.requestedState = newState;
                    this.stateRequestTime = System.currentTimeMillis();
                }
                else {
                    synchronized (GameScreen.gameThread) {
                        this.requestedState = newState;
                        this.stateRequestTime = System.currentTimeMillis();
                    }
                }
            }
        }
        else {
            this.onStateChange(newState);
        }
    }
    
    /**
     * Applies pending show and hide requests on the game thread. Any request first applies hidden
     * state 1, if it is not already applied, and stops the GameLoop; a hide request is then just
     * cleared.
     */
    private void runStateLoop() {
        while (this.requestedState != -1) {
            if (this.appliedState != 1) {
                if (this.gameLoop != null) {
                    this.gameLoop.setState(-1);
                }
                this.onStateChange(1);
                this.appliedState = 1;
            }
            final Thread loopThread = GameScreen.gameThread;
            if (loopThread == null) {
                return;
            }
            synchronized (loopThread) {
                if (this.requestedState == 1) {
                    this.requestedState = -1;
                }
            }
            // A show request waits until the canvas is visible, and then until 750 ms have passed
            // since the latest request, checking every 250 ms. It then applies state 2 and then 5.
            // A new request during the wait updates stateRequestTime and restarts the 750 ms.
            while (this.requestedState == 2 && !this.isShown()) {
                sleepFor(50);
            }
            while (this.requestedState == 2 && this.isShown()) {
                if ((int)(System.currentTimeMillis() - this.stateRequestTime) >= 750) {
                    synchronized (loopThread) {
                        if (this.requestedState != 2) {
                            continue;
                        }
                        this.requestedState = -1;
                    }
                    if (this.gameLoop != null) {
                        this.gameLoop.setState(-1);
                    }
                    this.onStateChange(2);
                    this.appliedState = 2;
                    this.onStateChange(5);
                    continue;
                }
                sleepFor(250);
            }
        }
    }
    
    private final void onPausePoll() {
    }
    
    private final void onTick() {
    }
    
    public void onMessage(final int type, final byte[] data) {
    }
    
    /**
     * Waits for the first showNotify, runs the setup hooks, marks the loop as running with state 3
     * and applies state 0, then loops until lifecycleState becomes 4.
     */
    public final void run() {
        while (!GameScreen.wasShown) {
            sleepFor(50);
        }
        this.onStartup();
        this.onSetup();
        this.onLoad();
        this.onInit();
        this.sizeDirty = false;
        this.isReady();
        GameScreen.lifecycleState = 3;
        this.onStateChange(0);
        while (GameScreen.lifecycleState != 4) {
            this.onFrameStart();
            this.onBeforeFrame();
            this.onPausePoll();
            this.runStateLoop();
            if (this.isShown()) {
                this.throttleFrame();
                this.onTick();
                this.pollInput();
                this.processPending();
                this.updateLogic();
                // Checked again after updateLogic and again after the GameLoop, so a shutdown
                // during either one returns before rendering.
                if (GameScreen.lifecycleState == 4) {
                    return;
                }
                if (this.gameLoop != null && this.isShown()) {
                    this.onPreFrame();
                    this.gameLoop.run();
                }
                if (GameScreen.lifecycleState == 4) {
                    return;
                }
                if (this.isShown()) {
                    // The redraw request moves into dirty and is cleared, so borders are repainted
                    // once per request.
                    this.dirty = this.needsRedraw;
                    this.needsRedraw = false;
                    this.renderFrame(this.getGraphics());
                    this.flushGraphics();
                }
            }
            else {
                // While hidden, the loop only sleeps and flags a timing reset, so the first
                // visible frame does not count the pause.
                sleepFor(100);
                this.resetTiming = true;
            }
            Thread.yield();
        }
        if (GameScreen.lifecycleState == 4) {
            GameScreen.currentScreen = null;
        }
    }
    
    /**
     * Goes full screen, registers itself as currentScreen, resets the static lifecycle flags and
     * starts the game thread before the frame bounds and canvas size are set. run waits for
     * showNotify before it uses either.
     */
    public GameScreen(final MIDlet midlet) {
        super(false);
        this.setFullScreenMode(true);
        this.startTime = System.currentTimeMillis();
        GameScreen.currentScreen = this;
        this.midlet = midlet;
        GameScreen.lifecycleState = 0;
        GameScreen.wasShown = false;
        (GameScreen.gameThread = new Thread(this)).start();
        this.recomputeFrameBounds();
        this.onConstructed();
        this.setCanvasSize(-1, -1);
    }
    
    static {
        // Indices 16..25 get 48..57, the Canvas KEY_NUM0..KEY_NUM9 codes. Indices 3 and 10 get 35
        // and 42, KEY_POUND and KEY_STAR. Unlisted indices stay 0 and never match a key.
        keyCodes[1] = -1;
        keyCodes[2] = -3;
        keyCodes[3] = 35;
        keyCodes[4] = -8;
        keyCodes[5] = -4;
        keyCodes[6] = -2;
        keyCodes[8] = -5;
        keyCodes[10] = 42;
        keyCodes[15] = -11;
        for (int i = 0; i < 10; ++i) {
            keyCodes[16 + i] = 48 + i;
        }
        keyCodes[27] = -6;
        keyCodes[28] = -5;
        keyCodes[29] = -7;
        initMode = 1;
    }
}
