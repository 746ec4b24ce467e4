/*
 * Adapts GameScreen's lifecycle to GameEngine. onStateChange turns state 0 into a 40 ms frame
 * target, 1 into pause, 2 into resume, 5 into back, 4 into a redraw and 3 into shutdown, then
 * passes every state to the superclass. updateLogic and drawScene forward each frame until
 * shutdown sets finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MainCanvas extends GameScreen {
    private boolean finished;



    public MainCanvas(MIDlet midlet) {
        super(midlet);
    }

    public void onStateChange(int state) {
        if (state == 0) {
            setTargetFrameMillis(40);
            finished = false;


        } else if (state == 1) {
            GameEngine.instance.pause();


        } else if (state == 2) {
            GameEngine.needsRedraw = true;
            GameEngine.instance.resume();


        } else if (state == 5) {
            GameEngine.instance.handleBack();


        } else if (state == 4) {
            GameEngine.needsRedraw = true;


        } else if (state == 3) {
            // This is set before teardown, so later frames skip the destroyed engine.
            finished = true;
            GameEngine.instance.disposeMusic();
            GameEngine.destroy();

        }
        super.onStateChange(state);
    }

    public void updateLogic() {
        if (finished) return;


        swapKeyBuffers();
        GameEngine.instance.update();

    }

    public void drawScene(Graphics g) {
        if (finished) return;


        GameEngine.instance.paint(g);

    }
}
