/**
 * Wraps System.currentTimeMillis in a counted call; the guard argument appears only in the error
 * text.
 */
final class Clock {
    static int nowCount;

    // The one millisecond clock of the program.
    static final long now(byte guard) {
        try {
            nowCount++;
            return System.currentTimeMillis();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Clock.now(" + guard + ')');
        }
    }
}
