/*
 * Supplies a name together with a WorkConstraints source.
 */
package unnamed;

public interface NamedSource {
    String getName();

    WorkConstraints getSource();
}
