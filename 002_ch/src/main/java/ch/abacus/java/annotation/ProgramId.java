package ch.abacus.java.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the program id of an Abalyze method (Abalyze main) or class (AbalyzeInvoker).
 * This keeps the association between a method or class and a specific program id in one place.
 * <pre>
 * {@code
 * 	@ProgramId(application = "KERNEL", programNr = 2181)
 * 	public static void abalyzeBookingRecordBalance(BookingRecordBalanceAbalyze abalyze) throws IOException, InterruptedException {
 * 		...
 * 	}
 * }
 * </pre>
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ProgramId {
	/**
	 * @return the application id as String.
	 */
	String application();

	/**
	 * @return the program number
	 */
	int programNr() default 0;
}
