package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.meta.TypeQualifier;

/**
 * Signals that the annotated type is a public API.<br>
 * A class annotated as &#64;PublicApi signals that it shall be kept compatible.<br>
 * A package annotated as &#64;PublicApi signals that any classes in the package should generally be considered public<br>
 * unless they are annotated with internal<br>
 * 
 * Compatible refers to signatures. Using the class itself is considered of low compatibility.
 */
@Target({ElementType.PACKAGE, ElementType.TYPE, ElementType.METHOD})
@Documented
@TypeQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface PublicApi {
}
