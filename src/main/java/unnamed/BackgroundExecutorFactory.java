/*
 * Factory that builds a new ExecutorBundle on every get call. It reads the executor, config, store
 * and task values from its four providers at call time, not at construction.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class BackgroundExecutorFactory implements Factory {
   public final ValueProvider<Store> configProvider;
   public final ValueProvider<Executor> executorProvider;
   public final SingletonProvider storeProvider;
   public final ValueProvider<EventSource> taskProvider;

    public BackgroundExecutorFactory(ValueProvider executorProvider, ValueProvider configProvider, SingletonProvider storeProvider, ValueProvider taskProvider) {
      this.executorProvider = executorProvider;
      this.configProvider = configProvider;
      this.storeProvider = storeProvider;
      this.taskProvider = taskProvider;
   }

    @Override
    public final Object get() {
      // The store provider's value is cast to ItemListener, so get throws ClassCastException if
      // that provider yields any other type.
      return new ExecutorBundle(this.executorProvider.get(), this.configProvider.get(), (ItemListener) this.storeProvider.get(), this.taskProvider.get());
   }
}
