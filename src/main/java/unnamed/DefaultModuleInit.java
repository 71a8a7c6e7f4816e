/*
 * Module base set up with the DEFAULT module kind and nothing else.
 */
package unnamed;

public final class DefaultModuleInit extends ModuleBase {
    public DefaultModuleInit() {
        super(ModuleKind.DEFAULT);
    }
}
