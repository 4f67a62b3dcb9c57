package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents who uses the annotated element although no caller can be seen in this code base (e.g. the server side or a generated form).
 */
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface UsedBy {
	/**
	 * @return the users of the annotated element.
	 */
	String[] value();
}
