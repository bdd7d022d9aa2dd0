import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** "Yes" on MOREGAME closes the MIDlet when the screens end, without starting the game. */
public class MoreGameYesTest {

    @Test
    public void yesClosesTheMidlet() throws Exception {
        Phone.start();
        Phone.awaitMoreGame();
        // The left soft key's side: "yes" on MOREGAME.
        Phone.display().pointerReleased(5, 215);
        Phone.await("the MIDlet closed", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        // The MIDlet drops its canvas on closing.
        assertNull(Phone.get("JMIDlet", "canvas"));
    }
}
