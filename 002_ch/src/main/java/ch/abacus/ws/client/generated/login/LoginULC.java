/*
 * Holds the three string arguments of the loginULC operation request, which JAXB writes as
 * elements arg0, arg1 and arg2 in that order.
 */
package ch.abacus.ws.client.generated.login;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for loginULC complex type: the arguments of the operation, sent as unqualified
 * elements arg0, arg1, ... in this order.
 *
 * <pre>
 * &lt;complexType name="loginULC">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="arg1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="arg2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loginULC", propOrder = {
    "arg0",
    "arg1",
    "arg2"
})
public class LoginULC {

    // No XmlElement annotation renames these fields, so the element names come from the field
    // names and the fields must keep their names to match the schema. A field left null is omitted
    // from the request.
    protected String arg0;
    protected String arg1;
    protected String arg2;

    public String getArg0() {
        return arg0;
    }

    public void setArg0(String value) {
        this.arg0 = value;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String value) {
        this.arg1 = value;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String value) {
        this.arg2 = value;
    }
}
