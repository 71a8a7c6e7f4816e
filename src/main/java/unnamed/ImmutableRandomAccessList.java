/*
 * A list marked for fast indexed access that adds methods to freeze it, check whether it is
 * mutable, and truncate it.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface ImmutableRandomAccessList extends List, RandomAccess {
    public abstract void makeImmutable();

    public abstract boolean isMutable();

    public abstract ImmutableRandomAccessList truncate(int i);
}
