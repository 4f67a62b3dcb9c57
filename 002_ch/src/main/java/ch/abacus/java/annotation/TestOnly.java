package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Signals that the annotated element is only visible or modifiable to be used by tests.
 * Production code should not use it.
 */
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface TestOnly {
	/**
	 * @return {@code true} if use outside of tests should trigger an error and false if it should only trigger a warning.
	 */
	boolean fail() default true;
}
