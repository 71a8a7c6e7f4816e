/*
 * A provider that builds a new EventRuntime from three injected providers plus fresh ByteUtils and
 * Coroutines instances.
 */
package unnamed;

public final class ViewModelFactory implements InstanceProvider {
    public final ServiceFactory primaryProvider;
    public final UploaderProvider secondaryProvider;
    public final BackgroundExecutorFactory tertiaryProvider;

    public ViewModelFactory(ServiceFactory factory, UploaderProvider uploaderProvider, BackgroundExecutorFactory executorFactory) {
        this.primaryProvider = factory;
        this.secondaryProvider = uploaderProvider;
        this.tertiaryProvider = executorFactory;
    }

    /**
     * Each call builds a new runtime and asks each provider again. The provider results are cast,
     * so a wrong type fails with ClassCastException when get runs.
     */
    @Override
    public final Object get() {
        return new EventRuntime(new ByteUtils(), new Coroutines(), (EventScheduler) this.primaryProvider.get(), (EventUploader) this.secondaryProvider.get(), (SchedulerInitializer) this.tertiaryProvider.get());
    }
}
