/*
 * Runs a remote call through doRun and routes any failure into taskSource. Remote failures become
 * a StatusException built from a status, while runtime failures are passed on as they are.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class TaskCompletionCallback extends ApiCallBase {

    public final ResultHolder taskSource;

    public abstract void doRun(SessionState sessionState) throws RemoteException;

    public TaskCompletionCallback(ResultHolder taskSource2) {
        super(4);
        taskSource = taskSource2;
    }

    @Override
    public final void setStatusError(Status status) {
        taskSource.setException(new StatusException(status));
    }

    @Override
    public final void setException(Exception e) {
        taskSource.setException(e);
    }

    @Override
    public final void runTask(SessionState sessionState) throws DeadObjectException {
        try {
            doRun(sessionState);
        } catch (DeadObjectException e) {
            setStatusError(ApiStatusUtil.fromException(e));
            throw e;
        } catch (RemoteException e2) {
            setStatusError(ApiStatusUtil.fromException(e2));
        } catch (RuntimeException e3) {
            taskSource.setException(e3);
        }
    }
}
