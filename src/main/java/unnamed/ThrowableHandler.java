/*
 * Three-argument function that ignores its arguments, calls onError on the ErrorSink given at
 * construction, and returns Unit.INSTANCE.
 */
package unnamed;

public final class ThrowableHandler implements ThreeArgFunction {
    public ThrowableHandler(ErrorSink errorSink) {
        this.owner = errorSink;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        this.owner.onError();
        return Unit.INSTANCE;
    }

    public final ErrorSink owner;
}
