/*
 * Empty class with no fields or methods; ULCAbaVNCMsgHeader stores it as a message's target.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField;

public class ULCAbaVNCMsgTargetNode {
}
