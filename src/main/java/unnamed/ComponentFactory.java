/*
 * Producer that picks what to build from an integer kind. Kind 0 treats the argument as a
 * StoreOwner and fetches a StateHandlesModel through a ModelProvider. Every other kind wraps a
 * WorkDatabase_Impl in a new WorkDatabaseDao.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

public final class ComponentFactory implements Producer {

    public final int kind;

    public final Object argument;

    public ComponentFactory(Object argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object produce() {
        int kind = this.kind;
        Object argument = this.argument;
        // Only 0 is handled on its own. Any other value, negative ones included, falls through to
        // the default branch.
        switch (kind) {
            case 0:

                StoreOwner component = (StoreOwner) argument;
                StateHandleSupport.Factory factory = new StateHandleSupport.Factory();

                Extras extras;

                // Owners that supply their own default extras pass them to the provider. All other
                // owners get the empty extras singleton.
                if (component instanceof DefaultExtrasOwner) {
                    extras = ((DefaultExtrasOwner) component).getDefaultExtras();
                } else {
                    extras = Extras.EmptyExtras.INSTANCE;
                }

                ModelStore provider = component.getModelStore();

                ModelProvider viewModelProvider = new ModelProvider(provider, factory, extras);

                // The model is looked up by its class together with this fixed key string.
                StateHandlesModel modelInstance = (StateHandlesModel) viewModelProvider.get(
                        ClassRefs.of(StateHandlesModel.class), "androidx.lifecycle.internal.SavedStateHandlesVM");

                return modelInstance;
            default:

                // A new WorkDatabaseDao is built on each call, so callers do not share one
                // instance.
                WorkDatabase_Impl database = (WorkDatabase_Impl) argument;

                WorkDatabaseDao details = new WorkDatabaseDao(database);

                return details;
        }
    }
}
