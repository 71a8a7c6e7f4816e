/*
 * Contract for an object that has an integer level and two boolean status checks.
 */
package unnamed;

public interface StateHolder {
    void setLevel(int n);

    boolean isActive();

    int getLevel();

    boolean isReady();
}
