/*
 * Function object whose behavior depends on kind. Kind 0 treats the input as a Database and calls
 * MqMessageDao_Impl.f with the DAO receiver and its entity array. Any other kind releases the
 * receiver job with null, hands the input EventValue to the pending result and returns
 * VoidResult.INSTANCE.
 */
package unnamed;

import info.mqtt.android.service.room.MqMessageDao_Impl;
import info.mqtt.android.service.room.entity.MqMessageEntity;

public final class DispatchingFunction implements UnaryFunction {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    /**
     * The parameter order is receiver, kind, argument, which differs from the field order. A
     * receiver or argument of the wrong type only fails, as a ClassCastException, when invoke
     * runs.
     */
    public DispatchingFunction(Object receiver, int kind, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                Database database = (Database) object;
                MqMessageDao_Impl dao = (MqMessageDao_Impl) receiver;
                MqMessageEntity[] entities = (MqMessageEntity[]) argument;
                return MqMessageDao_Impl.f(dao, entities, database);
            }
            default: {
                JsonToken job = (ScopedJob) receiver;
                ResultConsumer consumer = (PendingResult) argument;
                EventValue value = (EventValue) object;
                job.release(null);
                consumer.accept(value);
                return VoidResult.INSTANCE;
            }
        }
    }
}
