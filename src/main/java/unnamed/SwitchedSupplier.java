/*
 * Action whose get dispatches on kind: 0 passes the payload as a Runnable to RunnableAdapter.call,
 * and any other kind passes it as a Worker to Worker.b, returning the result.
 */
package unnamed;

import androidx.work.Worker;

public final class SwitchedSupplier implements Action {
    public final int kind;
    public final Object payload;

    public SwitchedSupplier(Object payload, int kind) {
       this.kind = kind;
        this.payload = payload;

    }

    @Override
    public final Object get() {
       switch(this.kind) { case 0: return RunnableAdapter.call((Runnable)this.payload);
           default: return Worker.b((Worker)this.payload);
       }
    }
}
