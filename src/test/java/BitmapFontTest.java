/*
 * Checks BitmapFont against the pixels it hands to drawRGB. A Capture graphics keeps the last
 * block drawn, and draw() renders one character at (3, 4) while checking the advance that drawChar
 * returns. One test covers a one-bit font, the other a two-bit glyph whose pixels take the colour,
 * the outline colour or the shadow alpha set beforehand.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** BitmapFont loads a font resource and draws its glyphs in a colour, with outline and shadow. */
public class BitmapFontTest {

    /**
     * Opaque ARGB: setColor(0xFF0000) is expected back with alpha 0xFF added, and CLEAR is a fully
     * transparent pixel.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, CLEAR = 0;

    /** Keeps the ARGB pixels that BitmapFont draws, through n.drawRgb. */
    static final class Capture extends Graphics {
        int[] argb;
        int x, y;

        public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height,
                boolean processAlpha) {
            // Copies row by row, skipping scanlength - width entries after each row, so argb holds
            // width * height pixels with no padding; it stays null when nothing is drawn.
            argb = new int[width * height];
            for (int row = 0; row < height; row++) {
                System.arraycopy(rgb, offset + row * scanlength, argb, row * width, width);
            }
            this.x = x;
            this.y = y;
        }
    }

    static Capture draw(BitmapFont font, char c, int advance) {
        Capture screen = new Capture();
        assertEquals(advance, font.drawChar(screen, c, 3, 4));
        return screen;
    }

    @Test
    public void oneBitGlyphsDrawInTheirColourAndAdvance() {
        BitmapFont font = new BitmapFont("font1.fnt");
        font.setColor(0xFF0000);
        Capture a = draw(font, 'A', 2);      // a 2 x 2 diagonal
        assertArrayEquals(new int[] {RED, CLEAR, CLEAR, RED}, a.argb);
        assertEquals(3, a.x);
        assertEquals(4, a.y);
        assertEquals(3 * 2, draw(font, 'B', 3).argb.length);
        assertNull(draw(font, ' ', 6).argb);
        // Characters the font lacks, and a font whose resource is missing, draw nothing and
        // advance 0.
        assertNull(draw(font, '|', 0).argb);
        assertNull(draw(font, 'Z', 0).argb);
        assertNull(draw(new BitmapFont("none.fnt"), 'A', 0).argb);
    }

    @Test
    public void twoBitGlyphsDrawOutlineAndShadow() {
        BitmapFont font = new BitmapFont("/font2.fnt");     // 'A': colour, outline, outline, empty
        font.setColor(0xFF0000);
        font.setOutlineColor(0x0000FF);
        assertArrayEquals(new int[] {RED, BLUE, BLUE, CLEAR}, draw(font, 'A', 2).argb);
        font.setOutlineColor(-1);
        font.setShadow(0x80);
        assertArrayEquals(new int[] {0x80FF0000, CLEAR, CLEAR, CLEAR}, draw(font, 'A', 2).argb);
    }
}
