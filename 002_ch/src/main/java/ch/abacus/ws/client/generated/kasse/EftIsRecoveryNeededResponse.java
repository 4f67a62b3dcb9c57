/*
 * Holds the JAXB-bound response of the eftIsRecoveryNeeded operation: one required boolean under
 * the element return.
 */
package ch.abacus.ws.client.generated.kasse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for eftIsRecoveryNeededResponse complex type: the answer of the operation.
 *
 * <pre>
 * &lt;complexType name="eftIsRecoveryNeededResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "eftIsRecoveryNeededResponse", propOrder = {
    "_return"
})
public class EftIsRecoveryNeededResponse {

    // Named _return because return is a Java keyword. As a primitive it reads false when the
    // element is missing, so an absent answer and a false answer look the same.
    @XmlElement(name = "return")
    protected boolean _return;

    public boolean isReturn() {
        return _return;
    }

    public void setReturn(boolean value) {
        this._return = value;
    }
}
