/*
 * Runs a daemon thread whose start() returns only after owner.initialize() has finished on the new
 * thread; owner.process() then runs there without holding the lock.
 */
package unnamed;

public final class DataTransferThread extends Thread {
    public final TransferTask owner;

    public DataTransferThread(TransferTask owner) {
        super("AWT-DataTransferThread");
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public final void run() {
        synchronized (this) {
            try {
                owner.initialize();
            } finally {
                // release the thread waiting in start()
                notifyAll();
            }
        }

        owner.process();
    }

    @Override
    public final void start() {
        // The caller holds the monitor while starting the thread, so run cannot enter its
        // synchronized block and notify until wait releases the monitor, which means the wakeup
        // cannot be missed.
        synchronized (this) {
            super.start();
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt while waiting is rethrown unchecked, so start() never returns
                // normally before initialization is done.
                throw new RuntimeException(e);
            }
        }
    }
}
