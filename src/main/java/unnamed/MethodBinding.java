/*
 * Deprecated annotation for methods, kept at runtime for reflection, whose single value names a
 * MethodSpec.Kind.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodBinding {
  MethodSpec.Kind value();
}
