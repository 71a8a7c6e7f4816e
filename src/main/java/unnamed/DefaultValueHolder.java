/*
 * Final subclass of SentinelByteString that adds no members of its own.
 */
package unnamed;

public final class DefaultValueHolder extends SentinelByteString {
}
