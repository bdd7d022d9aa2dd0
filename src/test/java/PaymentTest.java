import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

/** The game asks for payment 1; PAY1 shows, the billing answers, and the game comes back. */
public class PaymentTest {

    @Test
    public void eachPaymentShowsPay1ThenHandsBackToTheGame() throws Exception {
        Phone.start();
        Displayable game = Phone.startGame();
        // A second round checks that a payment works again after the first.
        for (int payment = 0; payment < 2; payment++) {
            CountDownLatch hold = new CountDownLatch(1);
            Phone.call("GameCanvas", "show", game, 1);
            // hold MicroEmulator's event thread once it has made the wrapper current: its loop waits for a paint
            Phone.display().getDisplay().callSerially(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            Phone.await("the wrapper's canvas", () -> Phone.showing("GameCanvas"));
            // With the event thread held, the wrapper can't paint, so PAY1 stays showing and the
            // game stays paused.
            assertEquals("PAY1", Phone.screen());
            assertTrue((Boolean) Phone.get(game, "paused"));
            // Letting the thread go lets the wrapper paint, the billing answer, and the game come
            // back.
            hold.countDown();
            Phone.await("the game again", () -> Phone.current() == game && !(Boolean) Phone.get(game, "paused"));
        }
    }
}
