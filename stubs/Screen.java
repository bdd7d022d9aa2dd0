/**
 * Stand-in for the operator's SMS billing, which can't be had here:
 * each payment is answered at once, and always unpaid.
 */
public final class Screen {

    private static boolean finished;    // the payment has its answer

    /**
     * Sets the billing up, once: no payment is out.
     */
    public static void init() {
        finished = false;
    }

    /**
     * A new payment: nothing finished yet.
     */
    public Screen() {
        finished = false;
    }

    /**
     * Carries the payment out: the stand-in answers at once, unpaid.
     */
    public void update() {
        finished = true;
    }

    /**
     * @return true while a request is out and unanswered; the stand-in never waits
     */
    public static boolean isReady() {
        return false;
    }

    public static boolean isFinished() {
        return finished;
    }
}
