/*
 * An exception that only carries a message, which is passed straight to FlavorException.
 */
package unnamed;

public class ValidationException extends FlavorException {
    public ValidationException(String str) {
        super(str);
    }
}
