/*
 * Handles two delayed messages for a supervisor of bound service connections. Both carry a
 * GmsClientKey in msg.obj, and both run while holding the lock on the supervisor's connections
 * map. Message 0 drops a connection that has no clients left, unbinding it first if it is bound.
 * Message 1 fires when a connection is still waiting; it logs a timeout and reports the service as
 * disconnected.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class ServiceConnectionHandler implements Handler.Callback {

    public final ConnectionManager clientSupervisor;

    public ServiceConnectionHandler(ConnectionManager clientSupervisor) {
        this.clientSupervisor = clientSupervisor;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // drop an idle connection that has no clients left
                synchronized (this.clientSupervisor.connections) {
                    GmsClientKey key = (GmsClientKey) msg.obj;
                    ConnectionState connection = (ConnectionState) this.clientSupervisor.connections.get(key);
                    if (connection != null && connection.clients.isEmpty()) {
                        if (connection.bound) {
                            GmsClientKey connectionKey = connection.key;
                            // The pending timeout message for this key is cancelled first, so it
                            // cannot fire on a connection that is being torn down.
                            connection.supervisor.handler.removeMessages(1, connectionKey);
                            ConnectionManager connectionManager = connection.supervisor;
                            connectionManager.connectionTracker.unbind(connectionManager.context, connection);
                            connection.bound = false;
                            connection.state = 2;
                        }
                        // The entry is removed even when the connection was not bound.
                        this.clientSupervisor.connections.remove(key);
                    }
                }
                return true;
            case 1:
                // the service did not answer in time
                synchronized (this.clientSupervisor.connections) {
                    GmsClientKey key = (GmsClientKey) msg.obj;
                    ConnectionState connection = (ConnectionState) this.clientSupervisor.connections.get(key);
                    // Only state 3 counts as still waiting; if a callback has already changed the
                    // state, the timeout does nothing.
                    if (connection != null && connection.state == 3) {
                        String valueOf = String.valueOf(key);
                        // The StringBuilder capacity of 47 is the length of the fixed message
                        // text; new Exception() only supplies a stack trace for the log.
                        Log.e("GmsClientSupervisor", new StringBuilder(valueOf.length() + 47).append("Timeout waiting for ServiceConnection callback ").append(valueOf).toString(), new Exception());
                        ComponentName componentName = connection.componentName;
                        if (componentName == null) {
                            key.getClass();
                            componentName = null;
                        }
                        // Without a component name from the connection, one is built from the
                        // key's package, with the class name unknown.
                        if (componentName == null) {
                            String str = key.packageName;
                            Preconditions.b(str);
                            componentName = new ComponentName(str, "unknown");
                        }
                        connection.onServiceDisconnected(componentName);
                    }
                }
                return true;
            // Returning false lets the Handler process other message codes itself.
            default:
                return false;
        }
    }
}
