import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;

import org.junit.Test;

/**
 * MOREGAME takes only its keys; "no", a tap on the right soft key, hands over to the game.
 * A sprite whose resource is missing is left out; the screen's other sprites still draw.
 */
public class ChoiceScreenTest {

    @Test
    public void moreGameTakesItsKeysAndNoStartsTheGame() throws Exception {
        Phone.start();
        Hashtable<Object, Object> moreGame = Phone.section("MOREGAME");
        // AX1 and AY1 are percentages: 88 and 33 on 176 x 220, so the centred 32 px sprite covers
        // (72, 17) to (104, 49).
        String[] sprites = {"AC", "2", "S0", "missing.spr", "S1", "logo.spr", "AX1", "50", "AY1", "15", "AA1", "3"};
        for (int i = 0; i < sprites.length; i += 2) {
            // Put into the loaded section before MOREGAME is entered.
            moreGame.put(sprites[i], sprites[i + 1]);
        }
        Phone.awaitMoreGame();   // BEG's N=SOF is skipped
        Phone.await("MOREGAME's second sprite", () -> Phone.pixel(75, 20) == TimedScreenTest.BLUE);
        Phone.display().keyPressed(-99);     // not in [KEY]
        Phone.display().keyPressed(50);      // '2': in [KEY], not one of MOREGAME's keys
        // Bottom middle, on neither soft key.
        Phone.display().pointerReleased(88, 215);
        // Gives a wrong hand-over time to happen.
        Thread.sleep(500);
        assertEquals("MOREGAME", Phone.screen());
        Phone.display().pointerReleased(170, 215);
        Phone.await("the game", () -> Phone.showing("GameCanvas2"));
        assertEquals(0, Phone.get("GameCanvas", "moreGameFlag"));
        assertFalse((Boolean) Phone.get("JYWrapper", "soundOn"));
    }
}
