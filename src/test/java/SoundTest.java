/*
 * Turns sound on and gives MOREGAME one sound before that screen is entered. It then checks that
 * the player GameCanvas opens is a started MIDI player, and that leaving for the game closes it.
 */
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import javax.microedition.media.Player;

import org.junit.Test;

/** With sound on, a screen's sound plays, MIDI told by its header, and stops when the screen is left. */
public class SoundTest {

    @Test
    public void aScreenSoundPlaysAndStopsWhenTheScreenIsLeft() throws Exception {
        Phone.start();
        Phone.set("JYWrapper", "soundOn", true);
        Hashtable<Object, Object> moreGame = Phone.section("MOREGAME");
        moreGame.put("SC", "1");
        moreGame.put("SND0", "tune.mid");
        // players may be null, or unfilled, until MOREGAME is entered, hence both checks.
        Phone.await("MOREGAME's sound", () -> Phone.get("GameCanvas", "players") != null
                && ((Player[]) Phone.get("GameCanvas", "players"))[0] != null);
        Player player = ((Player[]) Phone.get("GameCanvas", "players"))[0];
        assertEquals("audio/midi", player.getContentType());
        assertEquals(Player.STARTED, player.getState());
        Phone.display().keyPressed(-7);
        Phone.await("the game", () -> Phone.showing("GameCanvas2"));
        assertEquals(Player.CLOSED, player.getState());
    }
}
