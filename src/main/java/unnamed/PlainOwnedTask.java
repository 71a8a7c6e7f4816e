/*
 * An OwnedTask built from a TaskOwner, adding nothing to its superclass.
 */
package unnamed;

public final class PlainOwnedTask extends OwnedTask {
    public PlainOwnedTask(TaskOwner owner) {
        super(owner);
    }
}
