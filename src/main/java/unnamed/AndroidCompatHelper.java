/*
 * Static wrappers that call two platform builder methods for callers: one sets a job's required
 * network, the other builds text params.
 */
package unnamed;

import android.app.job.JobInfo;
import android.net.NetworkRequest;
import android.text.PrecomputedText;

public final class AndroidCompatHelper {
    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        // The built Params value is not returned, so callers get nothing back from this call.
        builder.build();
    }
}
