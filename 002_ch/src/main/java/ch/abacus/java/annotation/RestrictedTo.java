package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Signals that the annotated element should not be used by third party.
 * For example whenever you have a module with public API with sub packages that are not meant to be used outside of your module you can protect those
 * sub packages against unwanted usage from third parties.
 */
@Target({ElementType.PACKAGE, ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface RestrictedTo {
	/**
	 * @return list of allowed classes/prefixes allowed to use this. The prefix must start with the string {@code "ch.abacus."} or it can not be used at all.
	 * Not setting this value will cause any use to be prevented.<br>
	 */
	String[] value() default {""};

	/**
	 * @return the due date string. This is freeform. Typically this is a word like, upcoming, incubation, prototype, deprecated.
	 */
	String due() default "";

	/**
	 * @return the comment for this protection.
	 */
	String comment() default "";

	/**
	 * @return {@code true} if use outside of the allowed packages should trigger an error and false if not trigger a warning.
	 */
	boolean fail() default true;
}
