package okhttp3;

/**
 * Repeatedly cleans up the connection pool, waiting on the pool between runs
 * until cleanup reports that nothing is left to do.
 */
class CleanupRunnable implements Runnable {
    final ConnectionPool connectionPool;

    CleanupRunnable(ConnectionPool connectionPool) {
        this.connectionPool = connectionPool;
    }

    @Override
    public void run() {
        while (true) {
            // cleanup returns -1 to stop the loop, 0 to run again at once, or a positive wait in
            // nanoseconds.
            long waitNanos = connectionPool.cleanup(System.nanoTime());
            if (waitNanos == -1)
                return;
            if (waitNanos > 0) {
                // Object.wait takes milliseconds plus leftover nanos in 0..999999. For example,
                // 2500000ns becomes 2ms and 500000ns.
                long ms = waitNanos / 1000000L;
                waitNanos -= (ms * 1000000L);
                // wait needs the pool's monitor. Waking early, by notify or interrupt, just causes
                // another cleanup pass.
                synchronized (connectionPool) {
                    try {
                        connectionPool.wait(ms, (int) waitNanos);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }
}
