/*
 * Carries out blocking work for other threads on one background thread. openUrl, openSocket and
 * startThread only append a PlatformTask under the platform's lock and return it at once, so
 * callers never wait on the network. The caller then polls the task's state while run takes tasks
 * off the head one at a time. head and tail are the only state the two sides share, guarded by the
 * lock and wait/notify. The constructor sets every field before it starts the thread.
 */
import java.applet.Applet;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;

/**
 * The platform layer. One daemon thread runs the queued tasks in order: opening a URL stream,
 * connecting a socket, starting a thread. A task (PlatformTask) has state 0 while pending, 1 when
 * done with its value, 2 when it failed; kind is 1 for a URL, 2 for a socket, 3 for a thread;
 * target is what it works on and number the port or the thread priority. The platform also holds
 * the applet (null when run as a program), the Java vendor and version, the system event queue
 * and the two cache files of the cache folder (none without a folder).
 */
final class Platform implements Runnable {
    /**
     * System.getProperty gives null when a property is absent; a second Platform overwrites both.
     */
    static String javaVendor;
    static String javaVersion;
    /**
     * These count calls, including those turned away by their guard.
     */
    static int openUrlCount;
    static int openSocketCount;
    static int startThreadCount;
    static int queueCount;
    static int runCount;
    Applet applet;
    EventQueue eventQueue;
    /**
     * Both stay null when the platform is built without a cache folder.
     */
    DataSource dataFile;
    DataSource indexFile;
    /**
     * Touched only while holding this object's lock; both are null when no task waits.
     */
    private PlatformTask head;
    private PlatformTask tail;

    Platform(Applet applet, File cacheFolder) throws IOException {
        try {
            this.applet = applet;
            javaVendor = System.getProperty("java.vendor");
            javaVersion = System.getProperty("java.version");
            eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            if (cacheFolder != null) {
                // The result of mkdirs is not checked, so a folder that already exists is fine.
                cacheFolder.mkdirs();
                dataFile = new DataSource(new File(cacheFolder, "cache.dat"));
                indexFile = new DataSource(new File(cacheFolder, "cache.idx"));
            }
            // Started last, so everything assigned above is visible to the new thread.
            Thread thread = new Thread(this, "Platform");
            // A daemon, so a thread left waiting for tasks does not keep the program alive.
            thread.setDaemon(true);
            thread.start();
        } catch (RuntimeException runtimeexception) {
            // Rethrows through IsaacRandom.wrap with the call and its arguments, showing objects
            // only as {...} or null.
            throw IsaacRandom.wrap(runtimeexception, "Platform.<init>(" + (applet != null ? "{...}" : "null") + ','
                    + (cacheFolder != null ? "{...}" : "null") + ')');
        }
    }

    // The task's value is a DataInputStream over the URL's content. Any guard other than -65 gives null.
    final PlatformTask openUrl(URL url, byte guard) {
        try {
            openUrlCount++;
            if (guard != -65)
                return null;
            // A URL task uses only target, so number is 0.
            return queue(1, 0, url);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Platform.openUrl(" + (url != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    // The task's value is a Socket connected to host and port. Any guard other than 1 gives null.
    final PlatformTask openSocket(String host, int port, int guard) {
        try {
            openSocketCount++;
            if (guard != 1)
                return null;
            // The port travels in number and the host in target.
            return queue(2, port, host);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Platform.openSocket(" + (host != null ? "{...}" : "null") + ',' + port + ','
                    + guard + ')');
        }
    }

    // The task's value is the started daemon Thread running runnable. Any guard other than 126 gives null.
    final PlatformTask startThread(Runnable runnable, int guard, int priority) {
        try {
            startThreadCount++;
            if (guard != 126)
                return null;
            // The priority travels in number, and run applies it before starting the thread.
            return queue(3, priority, runnable);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Platform.startThread(" + (runnable != null ? "{...}" : "null") + ',' + guard
                    + ',' + priority + ')');
        }
    }

    private final synchronized PlatformTask queue(int kind, int number, Object target) {
        try {
            queueCount++;
            PlatformTask task = new PlatformTask();
            task.kind = kind;
            task.number = number;
            task.target = target;
            // An empty queue has a null tail, so the new task becomes the head as well.
            if (tail == null)
                head = task;
            else
                tail.next = task;
            tail = task;
            // Wakes run if it is waiting; notify needs the lock, which this synchronized method
            // holds.
            notify();
            return task;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Platform.queue(" + kind + ',' + number + ','
                    + (target != null ? "{...}" : "null") + ')');
        }
    }

    // The task thread: takes the tasks in the order they were queued; the value is set before the state.
    public final void run() {
        try {
            runCount++;
            while (true) {
                PlatformTask task;
                synchronized (this) {
                    // A loop, so a wake-up that finds no task, whether spurious or after an
                    // ignored interrupt, waits again.
                    while (head == null) {
                        try {
                            // wait releases the lock, which lets queue append while this thread
                            // sleeps.
                            wait();
                        } catch (InterruptedException interruptedexception) {
                        }
                    }
                    task = head;
                    head = task.next;
                    // When the queue is emptied, tail is cleared too; otherwise queue would link
                    // new tasks onto one already taken.
                    if (head == null)
                        tail = null;
                }
                // The work runs outside the lock, so queue never blocks behind a slow connect or
                // download.
                try {
                    // Any kind other than 1 or 2 takes the thread branch; queue is only ever given
                    // 1, 2 or 3.
                    if (task.kind == 1) {
                        task.value = new DataInputStream(((URL) task.target).openStream());
                    } else if (task.kind == 2) {
                        task.value = new Socket((String) task.target, task.number);
                    } else {
                        Thread thread = new Thread((Runnable) task.target);
                        thread.setDaemon(true);
                        // An out-of-range priority makes setPriority throw before start, so the
                        // task gets state 2 and no thread runs.
                        thread.setPriority(task.number);
                        thread.start();
                        task.value = thread;
                    }
                    // Because both fields are volatile and state is written second, a caller that
                    // reads state 1 then finds the value.
                    task.state = 1;
                } catch (Exception exception) {
                    // Any Exception, checked or not, including a target of the wrong type, marks
                    // the task failed. value stays null and the loop goes on to the next task.
                    task.state = 2;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Platform.run(" + ')');
        }
    }

    // The sound device: a LineRenderer over javax.sound.sampled lines. Any guard other than -125 gives null.
    final Renderer createRenderer(byte guard) {
        try {
            // Counted before the guard is checked.
            rendererCount++;
            if (guard != -125)
                return null;
            return new LineRenderer();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Platform.createRenderer(" + guard + ')');
        }
    }

    static int rendererCount;
}
