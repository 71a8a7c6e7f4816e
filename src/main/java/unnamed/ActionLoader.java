/*
 * Sends a list parcel to a remote API and returns a task for the result. requestTask wraps a
 * RemoteCallAction in a TaskCall that needs the BASE capability, then posts it to the manager's
 * handler together with a fresh TaskSource. The static CLIENT descriptor, built from a new factory
 * and key, identifies this API.
 */
package unnamed;

import android.content.Context;

public final class ActionLoader extends ApiClientBase {

    public static final GmsClient CLIENT;

    public final TaskEvent requestTask(final ListParcel listParcel) {

        // Only the BASE capability is declared for this call.
        Capability[] capabilities = new Capability[]{ApiCapabilities.BASE};

        ProxyBase.Builder resultHolder = new ProxyBase.Builder<>();
        RemoteCallAction task = new RemoteCallAction(listParcel);
        resultHolder.call = task;
        TaskCall req = new TaskCall(resultHolder, capabilities, false);
        TaskSource taskSource = new TaskSource<>();
        ApiManager base = this.manager;
        // Message 4 queues the wrapped call on the manager's handler.
        base.handler.sendMessage(base.handler.obtainMessage(4, new TargetBinding(new ApiCallWrapper(req, taskSource, resultMapper), base.callCounter.get(), this)));
        // Returns at once, before the queued call has run; the wrapper posted above holds
        // taskSource, so the result reaches the caller through this task.
        return taskSource.task;
    }

    static {
        GmsClient.ClientKey clientKey = new GmsClient.ClientKey<>();
        ClientFactory factory = new ClientFactory();
        CLIENT = new GmsClient<>(factory, clientKey);
    }

    public ActionLoader(final Context context, final GmsClient api, final ApiClientBase.Settings settings) {
        super(context, api, settings);
    }

}
