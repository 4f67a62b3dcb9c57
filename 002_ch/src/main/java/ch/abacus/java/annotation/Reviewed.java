package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an element whose finding of a static check (e.g. a use outside of an {@link Enclosed} package) has been reviewed and accepted.
 */
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Reviewed {
	/**
	 * @return the reason why the finding was accepted.
	 */
	String[] value() default {""};
}
