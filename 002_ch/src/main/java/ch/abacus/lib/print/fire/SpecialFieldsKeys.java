/*
 * Three constant dotted key strings that share one prefix.
 */
package ch.abacus.lib.print.fire;

public interface SpecialFieldsKeys {

    String INCAMAIL_MUC = "incamail.muc";
    String INCAMAIL_SMS = "incamail.sms";
    String INCAMAIL_FAX = "incamail.fax";
}
