/*
 * Callback that completes the target TaskHandle with null whatever Throwable it receives, and
 * returns Unit. The constructor does not keep its callback argument.
 */
package unnamed;

public final class ErrorHandler implements Function1 {
    public final TaskHandle target;

    @Override
    public final Object invoke(Object o) {
        Throwable throwable = (Throwable) o;
        target.complete(null);
        return Unit.INSTANCE;
    }

    public ErrorHandler(TaskHandle target, TaskHandle.Callback callback) {
        this.target = target;
    }
}
