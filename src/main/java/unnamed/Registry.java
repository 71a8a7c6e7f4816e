/*
 * Holds an untyped entry list and its RegistryOwner, plus a class-level logger.
 */
package unnamed;

import java.util.ArrayList;

public final class Registry {
    public static final Logger3 LOGGER =
            Logger3.forClass(Registry.class);

    public ArrayList entries;
    public RegistryOwner owner;

}
