/*
 * Base for the screens the engine runs. It takes its controller from GameEngine.canvas and shares
 * a five-slot rect scratch array with subclasses, along with active, layer and redraw flags.
 * Subclasses supply update, paint and the enter, exit and release steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    protected GameScreen controller = GameEngine.canvas;
    protected int[] rect = new int[5];
    private boolean finished = false;
    private boolean active;
    protected boolean needsRedraw = false;
    private boolean paused = false;
    private int layer = 0;

    public Scene() {
        active = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setLayer(int value) {
        this.layer = value;
    }

    public int getLayer() {
        return layer;
    }

    public void setNeedsRedraw(boolean value) {
        this.needsRedraw = value;
    }

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void enter();

    public abstract void exit();

    public abstract void release();
}
