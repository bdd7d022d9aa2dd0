import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone starts JYWrapper, which reads Config.ini, maps the keys and shows BEG. */
public class StartTest {

    @Test
    public void startShowsBegWithTheConfigRead() throws Exception {
        Phone.start();
        assertTrue(Phone.showing("GameCanvas"));
        assertEquals("BEG", Phone.screen());
        // Called by reflection, because config belongs to the MIDlet's loader and can't be cast to
        // the tests' ConfigReader.
        assertEquals("logo.spr", Phone.call(Phone.get("JYWrapper", "config"), "readString", "BEG", "S0"));
        // -7 is listed under [KEY] 1; -99 isn't listed.
        assertEquals(1, Phone.call("KeyMap", "getAction", -7));
        assertEquals(-1, Phone.call("KeyMap", "getAction", -99));
    }
}
