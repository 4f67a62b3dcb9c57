package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents that the annotated element is accessed by reflection and therefore has no visible caller.
 */
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface UsedByReflection {
	/**
	 * @return the classes accessing the annotated element by reflection.
	 */
	String[] value() default {};
}
