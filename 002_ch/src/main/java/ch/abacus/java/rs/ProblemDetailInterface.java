package ch.abacus.java.rs;

/** The details of a problem reported by a REST service (a "problem detail" as of RFC 7807). */
public interface ProblemDetailInterface {

	/** @return the explanation of this occurrence of the problem */
	String getDetail();

	/** @return the identifier of this occurrence of the problem */
	String getInstance();

	/** @return the time of the occurrence */
	String getTimestamp();
}
