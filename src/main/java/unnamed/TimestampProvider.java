/*
 * Supplies a time value in milliseconds through getTimeMillis.
 */
package unnamed;

public interface TimestampProvider {

    long getTimeMillis();

}
