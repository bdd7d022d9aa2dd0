/*
 * Feeds mixed line ends through readText, splits the text into lines, then checks trimming, empty
 * values, UTF-8 text, and missing sections and keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** ConfigReader's rules, for the lines that JYWrapper splits Config.ini into. */
public class ConfigReaderTest {

    @Test
    public void sectionsKeysAndLineEnds() throws Exception {
        String text = ConfigReader.readText(new ByteArrayInputStream(
                "[A]\r\nx = 1 \r[B]\ny=-2\n\n z=\nP0=更多游戏".getBytes("UTF-8")));
        ConfigReader config = new ConfigReader();
        // CRLF is listed before CR so that each \r\n counts as one line end.
        Matcher end = Pattern.compile("\r\n|\r|\n").matcher(text);
        int start = 0;
        while (end.find()) {
            config.parseLine(text, start, end.start());
            start = end.end();
        }
        // The last line has no line end, so it is parsed after the loop.
        config.parseLine(text, start, text.length());
        assertEquals(1, config.readInt("A", "x"));
        assertEquals(-2, config.readInt("B", "y"));
        assertEquals("", config.readString("B", "z"));
        assertEquals(0, config.readInt("B", "z"));
        assertEquals("更多游戏", config.readString("B", "P0"));
        assertEquals("", config.readString("A", "y"));
        assertEquals(0, config.readInt("C", "x"));
        assertNull(config.sections.get("C"));
    }
}
