/*
 * Bundles a Context with two TimestampProvider references, labelled primary and secondary, all
 * fixed at construction and only stored here.
 */
package unnamed;

import android.content.Context;

public final class ServiceDependencies {
    public final Context context;
    public final TimestampProvider primaryStore;
    public final TimestampProvider secondaryStore;

    public ServiceDependencies(Context context, TimestampProvider primaryStore, TimestampProvider secondaryStore) {
        this.context = context;
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
    }
}
