/*
 * Marker interface that adds no members; any type implementing it is Serializable.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {
}
