/*
 * Holds LogTagSource's fully qualified class name, computed once when this class is initialized.
 */
package unnamed;

public final class ClassNameHolder {
    public static final String className = LogTagSource.class.getName();
}
