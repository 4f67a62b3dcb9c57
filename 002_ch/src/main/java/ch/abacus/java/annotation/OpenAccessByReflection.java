package ch.abacus.java.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents that the annotated element accesses non exported packages by reflection.
 * Each value is written as {@code module/package}, which is the form needed by {@code --add-opens}.
 */
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface OpenAccessByReflection {
	/**
	 * @return the opened packages as {@code module/package}.
	 */
	String[] value();
}
