/*
 * Wraps a message identity together with origin and target fields. ULCAbaVNCMsgGeneric reads the
 * message id and service through getIdentity, so an identity must be present before those calls or
 * toString.
 */
package ch.abacus.ulc.shared.vnc.util.messaging;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgLocation;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgTargetNode;

public class ULCAbaVNCMsgHeader  {

	ULCAbaVNCMsgIdentity identity;
	/**
	 * The constructor sets only the identity; origin and target stay null until their setters are
	 * called.
	 */
	ULCAbaVNCMsgLocation origin;
	ULCAbaVNCMsgTargetNode target;

	public ULCAbaVNCMsgHeader(ULCAbaVNCMsgIdentity identity) {
		this.identity = identity;
	}

	public ULCAbaVNCMsgIdentity getIdentity() {
		return identity;
	}

	public void setIdentity(ULCAbaVNCMsgIdentity identity) {
		this.identity = identity;
	}
	
	public ULCAbaVNCMsgLocation getOrigin() {
		return origin;
	}
	
	public void setOrigin(ULCAbaVNCMsgLocation origin) {
		this.origin = origin;
	}
	
	public ULCAbaVNCMsgTargetNode getTarget() {
		return target;
	}
	
	public void setTarget(ULCAbaVNCMsgTargetNode target) {
		this.target = target;
	}
	
	public String toString() {
		// hashCode is not overridden, so the number tells header objects apart but says nothing of
		// their content; a null identity throws NullPointerException here.
		return "Message " + this.hashCode() + " Identity: " + identity.toString();
	}

}
