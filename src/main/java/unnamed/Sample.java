/*
 * Record with a fixed id, a mutable amount and update time, and a status that starts at -1.
 */
package unnamed;

public final class Sample {
    public final long id;
    public double amount;
    public long lastUpdate;
    public int status = -1;

    public Sample(long id, double amount, long time) {
        this.id = id;
        this.amount = amount;
        this.lastUpdate = time;
    }
}
