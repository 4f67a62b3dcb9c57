/*
 * Holds the JAXB-bound response of the loginULC operation: at most one string under the element
 * return.
 */
package ch.abacus.ws.client.generated.login;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for loginULCResponse complex type: the answer of the operation.
 *
 * <pre>
 * &lt;complexType name="loginULCResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loginULCResponse", propOrder = {
    "_return"
})
public class LoginULCResponse {

    // Named _return because return is a Java keyword. It stays null when the response has no
    // return element, which the schema allows.
    @XmlElement(name = "return")
    protected String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }
}
