/*
 * Provider factory that returns a new PrimaryProvider or SecondaryProvider on each call.
 */
package unnamed;

public final class DefaultProviderFactory extends ProviderFactoryBase {

    @Override
    public final Provider createPrimary() {
        return new PrimaryProvider();
    }

    @Override
    public final Provider createSecondary() {
        return new SecondaryProvider();
    }

    static {
        // Registers the base factory class with Logger3 when this class is loaded.
        Logger3.register(ProviderFactoryBase.class);
    }
}
