package network;

/**
 * Runs {@code count} pings one after the other on the thread that runs it.
 */
public final class PingTask implements Runnable {
    public final Pinger pinger;
    public final int count;

    public PingTask(final Pinger pinger, final int count) {
        this.pinger = pinger;
        this.count = count;
    }

    @Override
    public final void run() {
        for (int i = 0; i < count; i++) {
            pinger.ping();
        }
    }
}
