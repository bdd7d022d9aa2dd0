import java.util.Hashtable;

/**
 * Maps the handset key codes of Config.ini's [KEY] section to logical keys:
 * the logical key is the number (0 to 20) that [KEY] lists the code under.
 */
public final class KeyMap {

    private static Hashtable actions;   // handset key code -> logical key

    /**
     * Builds the lookup from the key codes that JYWrapper has read.
     */
    public static void init() {
        actions = new Hashtable();
        // Walking backwards puts the lowest index last, so a code listed under several numbers
        // maps to the lowest.
        for (int i = JYWrapper.keyValues.length - 1; i >= 0; i--) {
            actions.put(new Integer(JYWrapper.keyValues[i]), new Integer(i));
        }
    }

    /**
     * @return the logical key of a handset key code, -1 where [KEY] doesn't list it
     */
    public static int getAction(int keyCode) {
        // init must have run first, because actions is null until then.
        Integer action = (Integer) actions.get(new Integer(keyCode));
        return (action == null) ? -1 : action.intValue();
    }
}
