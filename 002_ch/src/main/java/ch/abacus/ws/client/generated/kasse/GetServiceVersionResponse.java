/*
 * Holds the JAXB-bound response of the getServiceVersion operation: one required int under the
 * element return.
 */
package ch.abacus.ws.client.generated.kasse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getServiceVersionResponse complex type: the answer of the operation.
 *
 * <pre>
 * &lt;complexType name="getServiceVersionResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getServiceVersionResponse", propOrder = {
    "_return"
})
public class GetServiceVersionResponse {

    // Named _return because return is a Java keyword. As a primitive it reads 0 when the element
    // is missing, so a missing answer cannot be told apart from version 0.
    @XmlElement(name = "return")
    protected int _return;

    public int getReturn() {
        return _return;
    }

    public void setReturn(int value) {
        this._return = value;
    }
}
