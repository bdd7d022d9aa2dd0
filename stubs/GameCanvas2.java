import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the wrapped game's canvas, which this source does not hold:
 * a plain screen that says the game runs. Any key asks for payment 1.
 */
public final class GameCanvas2 extends Canvas {

    public static boolean running;      // false once shut down
    public boolean paused;              // set by the phone's pause, cleared by resume
    private Display display;

    public GameCanvas2(MIDlet midlet, Display display) {
        this.display = display;
    }

    public void init() {
        running = true;
    }

    public void resume() {
        paused = false;
        display.setCurrent(this);
    }

    public void pause() {
        paused = true;
    }

    public static void shutdown() {
        running = false;
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.drawString(paused ? "Game paused" : "Game running", getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.BASELINE);
    }

    protected void keyPressed(int keyCode) {
        GameCanvas.show(this, 1);
    }
}
