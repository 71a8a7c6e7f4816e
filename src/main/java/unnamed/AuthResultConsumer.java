/*
 * Consumer that casts each incoming object to an AuthSession.AuthResult and passes it to the
 * stored handler. A null input is replaced by a result built with code -3.
 */
package unnamed;

public final class AuthResultConsumer implements Consumer {
    public final ResultHandler callback;

    public AuthResultConsumer(ResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        AuthSession.AuthResult in = (AuthSession.AuthResult) o;
        if (in == null) {
            in = new AuthSession.AuthResult(-3);
        }
        callback.handle(in);
    }
}
