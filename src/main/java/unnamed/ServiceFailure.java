/*
 * Subclass of ServiceException with no members of its own.
 */
package unnamed;

public class ServiceFailure extends ServiceException {
}
