import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads the INI text of /Config.ini: a "[NAME]" line opens a section,
 * "key=value" lines fill the open one.
 */
public final class ConfigReader {

    public Hashtable sections = new Hashtable();   // section name -> Hashtable of key -> value
    private Hashtable currentSection;               // the section that parseLine fills

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String readText(InputStream is) throws IOException {
        // UTF-8, so multibyte values such as Chinese text come through as written.
        return new String(readBytes(is), "UTF-8");
    }

    /**
     * Reads the whole stream, and closes it.
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        is.close();
        return out.toByteArray();
    }

    /**
     * Parses one line of the text, from start to end (exclusive).
     */
    public void parseLine(String text, int start, int end) {
        // Trimming lets indented lines, spaces around "=" and a stray "\r" pass: " x = 1 " gives
        // key "x" and value "1".
        String line = text.substring(start, end).trim();
        if (line.startsWith("[") && line.endsWith("]")) {
            // A fresh table for each header, so a repeated section name replaces the earlier
            // section, and its keys can no longer be looked up.
            currentSection = new Hashtable();
            sections.put(line.substring(1, line.length() - 1).trim(), currentSection);
            return;
        }
        int equals = line.indexOf('=');
        // Lines without "=", lines starting with "=", and key lines before the first header are
        // dropped; a repeated key keeps its last value.
        if (equals > 0 && currentSection != null) {
            currentSection.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
    }

    /**
     * @return the value, or "" where the section or key is missing
     */
    public String readString(String section, String key) {
        Hashtable values = (Hashtable) sections.get(section);
        String value = (values == null) ? null : (String) values.get(key);
        return (value == null) ? "" : value;
    }

    /**
     * @return the value as a decimal int, 0 where it is missing
     */
    public int readInt(String section, String key) {
        String value = readString(section, key);
        // A value that is not a plain decimal, such as "1.5", throws NumberFormatException.
        return (value.length() == 0) ? 0 : Integer.parseInt(value);
    }
}
