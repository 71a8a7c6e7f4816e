/*
 * Runnable that carries one of three deferred actions, chosen by kind, with an owner and an
 * argument that each branch casts to the types it expects. The two-object constructor fixes kind 1
 * for work scheduling, and the general one lets the caller pick any kind.
 */
package unnamed;

import android.widget.HorizontalScrollView;

import com.lorvovik.virtuino_hmi.PurchaseHandler;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public DeferredAction(DelayedWorkRunner runner, WorkSpecEntry workSpec) {
        this.kind = 1;
        this.owner = runner;
        this.argument = workSpec;
    }

    public DeferredAction(Object argument, int kind, Object owner) {
        this.kind = kind;
        this.argument = argument;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.owner;
        // A kind paired with the wrong argument or owner type fails with ClassCastException at
        // that branch's cast.
        switch (i) {
            case 0:
                TabBar.Tab tab = (TabBar.Tab) obj;
                final int left = tab.getLeft();
                final int right = tab.getRight();
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) obj2;
                // Centers the tab in the scroll view: with left 300, right 500 and width 400 it
                // scrolls to (300+500-400)/2 = 200, which puts the tab's midpoint 400 at the
                // middle of the viewport.
                horizontalScrollView.smoothScrollTo((left + right - horizontalScrollView.getWidth()) / 2, 0);
                return;
            case 1:
                Logger2 logger2 = Logger2.getInstance();
                String tag = DelayedWorkRunner.TAG;
                WorkSpecEntry workSpec = (WorkSpecEntry) obj;
                logger2.debug(tag, "Scheduling work " + workSpec.id);
                ((DelayedWorkRunner) obj2).scheduler.schedule(workSpec);
                return;
            // Any kind other than 0 or 1 lands here, and the same sequence is passed as both parts
            // of the PurchasesAndDetails.
            default:
                ((com.android.billingclient.api.b) obj).t(24, 7, com.android.billingclient.api.h.k);
                SequenceIterator iterator = ImmutableSequence.DEFAULT_ITERATOR;
                ArraySequence sequence = ArraySequence.DEFAULT;
                ((PurchaseHandler) obj2).handleProductDetails(com.android.billingclient.api.h.k, new PurchasesAndDetails(sequence, sequence));
                return;
        }
    }
}
