/*
 * Callback with one method, onComplete, which receives a TaskEvent.
 */
package unnamed;

public interface CompletionListener<TResult> {
    public void onComplete(TaskEvent task);
}
