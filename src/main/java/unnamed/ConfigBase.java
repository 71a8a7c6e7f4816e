/*
 * Abstract subclass of ServiceStub that adds no members of its own.
 */
package unnamed;

public abstract class ConfigBase extends ServiceStub {
}
