import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Jobs 3 and 4: MOREGAME takes only its keys; "no", a tap on the right soft key, hands over to the game. */
public class ChoiceScreenTest {

    @Test
    public void moreGameTakesItsKeysAndNoStartsTheGame() throws Exception {
        Phone.start();
        Phone.awaitMoreGame();   // BEG's N=SOF is skipped
        Phone.display().keyPressed(-99);     // not in [KEY]
        Phone.display().keyPressed(50);      // '2': in [KEY], not one of MOREGAME's keys
        Phone.display().pointerReleased(88, 215);
        Thread.sleep(500);
        assertEquals("MOREGAME", Phone.screen());
        Phone.display().pointerReleased(170, 215);
        Phone.await("the game", () -> Phone.showing("GameCanvas2"));
        assertEquals(0, Phone.get("GameCanvas", "moreGameFlag"));
        assertFalse((Boolean) Phone.get("JYWrapper", "initialized"));
    }
}
