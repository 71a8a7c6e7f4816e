/*
 * Deferred DAO call that runs when invoke receives its input: kind 0 passes a message entity to
 * MqMessageDao_Impl.g, and any other kind passes a ping entity array to PingDao_Impl.g.
 */
package unnamed;

import info.mqtt.android.service.room.MqMessageDao_Impl;
import info.mqtt.android.service.room.PingDao_Impl;
import info.mqtt.android.service.room.entity.MqMessageEntity;
import info.mqtt.android.service.room.entity.PingEntity;

public final class DaoDispatcher implements yb0 {

    public final int kind;
    public final Object target;
    public final Object argument;

    public DaoDispatcher(Object target, int kind, Object argument) {

        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object input) {

        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;

        // Target and argument are cast according to kind, so they must match it, or invoke throws
        // ClassCastException; the input is cast to q11 in both branches.
        switch (kind) {
            case 0:
                return MqMessageDao_Impl.g((MqMessageDao_Impl) target, (MqMessageEntity) argument, (q11) input);
            default:
                return PingDao_Impl.g((PingDao_Impl) target, (PingEntity[]) argument, (q11) input);
        }
    }
}
