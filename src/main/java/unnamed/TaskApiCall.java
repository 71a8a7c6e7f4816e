/*
 * Final subclass of TaskBase that declares no members of its own.
 */
package unnamed;

public final class TaskApiCall extends TaskBase {
}
