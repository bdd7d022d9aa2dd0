/*
 * Starts the phone once for both tests. One follows BEG through sampled pixels; the other draws
 * logo.spr's two frames with and without prepare() and compares the results.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** BEG, a timed screen: its sprite animates, its text shows, then it moves on after D. */
public class TimedScreenTest {

    static final int BLUE = 0x3366CC, ORANGE = 0xFF9933, WHITE = 0xFFFFFF;

    @BeforeClass
    public static void start() throws InterruptedException {
        Phone.start();
    }

    @Test
    public void begAnimatesItsSpriteThenMovesOnAfterItsDuration() throws Exception {
        long started = System.currentTimeMillis();
        // the 32 px sprite centred (AA0=3) on 50 % and 40 % of 176 x 220: (72, 72) to (104, 104), on [CNF] WHITEBG
        Phone.await("frame 0", () -> Phone.pixel(75, 75) == BLUE);
        Phone.await("frame 1", () -> Phone.pixel(75, 75) == ORANGE);
        Phone.await("frame 0 again", () -> Phone.pixel(75, 75) == BLUE);
        // x = 70 lies just left of the sprite's 72, so the background shows.
        assertEquals(WHITE, Phone.pixel(70, 88));
        boolean text = false;   // "Loading..." in black below 75 %
        int[] screen = Phone.paint();
        for (int x = 60; x < 116; x++) {
            // Row 170 is below 75 % of 220 (165); any black pixel there counts as text.
            text |= screen[170 * 176 + x] == 0;
        }
        assertTrue(text);
        Phone.awaitMoreGame();
        // Moving on must take more than 2.5 s from the start.
        assertTrue(System.currentTimeMillis() - started > 2500);
        assertEquals(0, Phone.pixel(5, 5));         // WHITEBG is for the first screen alone
    }

    @Test
    public void aPreparedSpriteDrawsTheSamePixels() throws Exception {
        byte[] data = new byte[1000];
        new DataInputStream(getClass().getResourceAsStream("/logo.spr")).read(data);
        int[][] drawn = new int[2][80 * 40];
        for (int prepared = 0; prepared < 2; prepared++) {
            Object sprite = Phone.type("Sprite").newInstance();
            Phone.call(sprite, "load", data, 0);
            if (prepared == 1) {
                Phone.call(sprite, "setRegion", 32, 0, -1, -1);    // cuts frame 1 alone
                Phone.call(sprite, "prepare");
            }
            Image image = Image.createImage(80, 40);
            for (int frame = 0; frame < 2; frame++) {
                // Frame f is drawn at (f * 40 + 2, 3), the last two arguments being the offset.
                Phone.call(sprite, "draw", image.getGraphics(), 0, frame, frame * 40, 0, 0, 2, 3);
            }
            image.getRGB(drawn[prepared], 0, 80, 0, 0, 80, 40);
        }
        assertArrayEquals(drawn[0], drawn[1]);
        // (2, 3) is frame 0's top-left pixel after the offset.
        assertEquals(BLUE, drawn[1][3 * 80 + 2] & 0xFFFFFF);
        // (73, 34) is frame 1's bottom-right pixel: 42 + 31 and 3 + 31.
        assertEquals(ORANGE, drawn[1][34 * 80 + 73] & 0xFFFFFF);
        // (42, 2) is one row above frame 1, so it keeps the new mutable image's white.
        assertEquals(WHITE, drawn[1][2 * 80 + 42] & 0xFFFFFF);
    }
}
