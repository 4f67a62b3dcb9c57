package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a package being restricted in external modules.<br>
 * Usually this annotation is used to mark a package not to be used from external<br>
 * modules inside the repository.
 *
 */
@Target(ElementType.PACKAGE)
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface ExternalRestriction
{
    /**
     * Defines an implementation string to be published in exception message.
     *
     * @return the implementation string
     */
    String value();

    /**
     * Package elements to be excluded from the restriction.
     *
     * @return the ignored packages
     */
    String[] excludes() default {};

    /**
     * true, to fail if any violation be detected.
     *
     * @return the fail-flag
     */
    boolean fail() default true;
}
