/*
 * Declares a generic interface of nine methods over message objects, among them comparing two xu1
 * values and filling a target from bytes between offset and limit.
 */
package unnamed;

import java.io.IOException;

public interface aw1<T> {
    void a(Object message);

    void b(Object message, eu1 writer) throws IOException;

    xu1 c();

    boolean d(xu1 first, xu1 second);

    void e(Object target, Object source);

    void f(Object target, byte[] data, int offset, int limit, tt1 registers) throws IOException;

    int g(xu1 message);

    boolean h(Object message);

    int i(xu1 message);
}
