/*
 * Single-method interface whose implementations supply Credentials on demand.
 */
package unnamed;

public interface Provider {
    Credentials provide();
}
