package ch.abacus.java.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method, type or package whose handling depends on the current mandant-id.
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PACKAGE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoMandant
{

    /**
     * Defines one or more flags for this method, by default "Enabled".
     *
     * @return the flags
     */
    String[] value() default "Enabled";

    /**
     * true, if the existence of the mandant map is not mandatory.
     *
     * @return the optional-flag
     */
    boolean optional() default false;
}
