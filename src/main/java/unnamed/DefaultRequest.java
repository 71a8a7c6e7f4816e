/*
 * A concrete BaseRequest that adds no members of its own.
 */
package unnamed;

public final class DefaultRequest extends BaseRequest {
}
