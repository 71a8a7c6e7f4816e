/*
 * Turns one Transformable into the Transformable that transform returns.
 */
package unnamed;

public interface Transformer {
    Transformable transform(Transformable original);
}
