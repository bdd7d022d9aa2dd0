import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** The phone's pause, resume and destroy reach the game once the wrapper has handed over. */
public class GameLifecycleTest {

    @Test
    public void pauseResumeAndDestroyReachTheGame() throws Exception {
        Phone.start();
        // Before the hand-over, pause and resume leave the wrapper's screens running.
        Phone.access().pauseApp();          // the wrapper's screens run on
        Phone.access().startApp();
        Displayable game = Phone.startGame();
        Phone.access().pauseApp();
        assertTrue((Boolean) Phone.get(game, "paused"));
        Phone.access().startApp();
        assertFalse((Boolean) Phone.get(game, "paused"));
        Phone.access().destroyApp(true);
        // running is static, so it is read by class name.
        assertFalse((Boolean) Phone.get("GameCanvas2", "running"));
        // Destroy sets the game's state to -1.
        assertEquals(-1, Phone.get("n", "state"));
    }
}
