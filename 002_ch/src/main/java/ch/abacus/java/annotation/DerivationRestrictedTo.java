package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Grants extension rights to other packages.
 * Even with a restricted package control can be granted to particular external packages.
 * <pre><code>
 *   &#64;RestrictedTo("abacus.ch.datasource")
 *   &#64;DerivationRestrictedTo("ch.abacus.wahlen")
 *   public interface IAbaConnection {
 *      ...
 *   }
 * </code></pre>
 * The only allowed prefix is {@code "ch.abacus."}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface DerivationRestrictedTo {
	/**
	 * @return list of allowed classes/prefixes. The prefix must start with the string {@code "ch.abacus."}
	 * Not setting this value will cause any derivation to be prevented.<br>
	 */
	String[] value() default {""};

	/**
	 * @return {@code true} if derivation outside of the allowed packages should trigger an error and false if not trigger a warning.
	 */
	boolean fail() default true;
}
