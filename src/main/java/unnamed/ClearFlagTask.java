/*
 * Runnable that, when run, sets its owner RotarySwitchView's rotating flag to false.
 */
package unnamed;

public final class ClearFlagTask implements Runnable {
    public final RotarySwitchView owner;

    public ClearFlagTask(RotarySwitchView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.rotating = false;
    }
}
