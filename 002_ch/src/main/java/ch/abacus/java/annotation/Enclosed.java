package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a package or type as enclosed: it may only use its own package and the packages listed in {@link #excludes()}.
 * A pattern ending with {@code .**} stands for a package and all its sub packages, any other pattern for one class.
 */
@Target({ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Enclosed {
	/**
	 * @return the package patterns or classes that may be used.
	 */
	String[] excludes() default {};
}
