/*
 * Runnable that, when run, clears the delayActive flag of the SliderWidget passed to its
 * constructor.
 */
package unnamed;

public final class ClearFlagTask2 implements Runnable {

    public final SliderWidget owner;

    public ClearFlagTask2(SliderWidget owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.delayActive = false;
    }
}
