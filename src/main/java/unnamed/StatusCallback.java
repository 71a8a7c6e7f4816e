/*
 * Listener contract with two callbacks: an integer status change and completion.
 */
package unnamed;

// Callback interface.
public interface StatusCallback {
    public void onStatusChanged(int value);


    public void onComplete();
}
