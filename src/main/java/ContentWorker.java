/*
 * Runs a worker loop that, until stopped is set, updates each non-null mixer in its two slots,
 * pauses about 10 ms and posts an action event to its owner Platform. The volatile flags let
 * another thread stop the loop and see whether it is still running.
 */
import java.net.URL;

final class ContentWorker implements Runnable {

    Platform owner;
    volatile boolean stopped;
    volatile AudioMixer[] slots = new AudioMixer[2];
    static int[] scratch = new int[200];
    static int[] levels;
    static int runCount;
    volatile boolean running;
    static int tickCounter = 221;
    static String[] labels;
    static URL baseUrl;

    public void run() {
        int flag = client.controlFlag;
        try {
            runCount++;
            running = true;
            try {
                // with the control flag set, the first pass runs before the stop check
                boolean skipStopCheck = flag != 0;
                while (true) {
                    if (!skipStopCheck && stopped) {
                        break;
                    }
                    skipStopCheck = false;
                    for (int i = 0; i < 2; i++) {
                        AudioMixer mixer = slots[i];
                        if (mixer != null) {
                            mixer.update((byte) -125);
                        }
                    }
                    ContentChecker.delay(-108, 10L);
                    Dispatcher.postActionEvent(0, null, owner);
                }
            } catch (Exception exception) {
                // Any exception ends the loop and is reported instead of thrown. The finally block
                // clears running on every exit, so a thread polling it sees the worker end.
                RemoteLoader.reportError(null, 732, exception);
            } finally {
                running = false;
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(
                    e, "ha.run(" + ')');
        }
    }

    ContentWorker() {
        stopped = false;
        running = false;
    }
}
