import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts JYWrapper as MicroEmulator's headless phone does, and reaches the MIDlet's
 * classes through the MIDlet class loader that runs them.
 */
final class Phone {

    static MIDlet midlet;

    static void start() throws InterruptedException {
        Headless.main(new String[] {"--appclasspath", "target/test-classes", "JYWrapper"});  // where the tests' sound and fonts lie
        // Kept, so later calls still reach this MIDlet once another is current.
        midlet = MIDletBridge.getCurrentMIDlet();
        await("the MIDlet's first screen", () -> current() != null);
    }

    static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    static DisplayAccess display() {
        return access().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static Class<?> type(String name) {
        try {
            // The MIDlet's loader, because the same name loaded from the tests' class path would
            // be a different Class, and showing() would never match.
            return Class.forName(name, true, midlet.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field f = (owner instanceof String ? type((String) owner) : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A field of owner: an object, or a class name for a static one. */
    static Object get(Object owner, String name) {
        try {
            // A null receiver reads a static field.
            return field(owner, name).get(owner instanceof String ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(String type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }

    /** A section of the loaded Config.ini, which a test may change before its screen is entered. */
    @SuppressWarnings("unchecked")
    static Hashtable<Object, Object> section(String name) {
        // JYWrapper.config, then its sections table, then the named section: null where it is
        // absent.
        return (Hashtable<Object, Object>) ((Hashtable<?, ?>) get(get("JYWrapper", "config"), "sections")).get(name);
    }

    /** Calls the only method of that name on owner: an object, or a class name for a static one. */
    static Object call(Object owner, String name, Object... args) throws ReflectiveOperationException {
        // The first method of that name, so overloads are not told apart; Method.invoke unwraps
        // Integer for int parameters.
        for (Method m : (owner instanceof String ? type((String) owner) : owner.getClass()).getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(owner instanceof String ? null : owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static String screen() {
        return (String) get("GameCanvas", "currentScreen");
    }

    static boolean showing(String type) {
        return current() != null && current().getClass() == type(type);
    }

    /** The current displayable painted: the RGB of the 176 x 220 screen, row by row. */
    static int[] paint() {
        // The 176 x 220 screen size that the tests' coordinates assume.
        Image image = Image.createImage(176, 220);
        display().paint(image.getGraphics());
        int[] rgb = new int[176 * 220];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
        // Alpha is dropped, so pixels compare with plain RGB constants.
        for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xFFFFFF;
        return rgb;
    }

    static int pixel(int x, int y) {
        // Row by row: (75, 75) is 75 * 176 + 75 = 13275.
        return paint()[y * 176 + x];
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; fail throws, which ends the loop.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
        }
    }

    static void awaitMoreGame() throws InterruptedException {
        await("MOREGAME", () -> "MOREGAME".equals(screen()));
    }

    /** Waits until the wrapper's screens reach the game: "no" on MOREGAME. */
    static Displayable startGame() throws InterruptedException {
        awaitMoreGame();
        // -7 is listed under [KEY] 1, the right soft key: "no".
        display().keyPressed(-7);
        await("the game", () -> showing("GameCanvas2"));
        return current();
    }
}
