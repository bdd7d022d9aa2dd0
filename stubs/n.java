import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the wrapped game's core class n, which this source does not hold:
 * only the members that JMIDlet, JYWrapper and BitmapFont call.
 */
public final class n {

    public static int state;    // the game's state; JMIDlet sets -1 when the MIDlet is destroyed

    /**
     * The game takes the wrapper's settings here; the stand-in has none to take.
     */
    public static void applyConfig() {
    }

    /**
     * @return the suite's resource at path, null where there is none
     */
    public static InputStream openResource(String path) {
        return n.class.getResourceAsStream(path);
    }

    /**
     * Draws ARGB pixels; the last two arguments are as BitmapFont passes them.
     */
    public static void drawRgb(Graphics g, int[] rgb, int offset, int scanlength, int x, int y,
            int width, int height, boolean processAlpha, boolean b, int i) {
        g.drawRGB(rgb, offset, scanlength, x, y, width, height, processAlpha);
    }
}
