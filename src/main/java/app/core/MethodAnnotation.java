/*
 * Method-only annotation with an optional string value that defaults to empty, retained at runtime
 * so reflection can read it.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodAnnotation {
    String value() default "";
}
