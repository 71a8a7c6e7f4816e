/*
 * Gives access to the BaseListener that acts as an object's source.
 */
package unnamed;

public interface ViewSource
{
    BaseListener getSource();
}
