/*
 * Concrete AppBase subclass with no members, adding nothing to its base class.
 */
package unnamed;

public final class EmptyAppBase extends AppBase
{
}
