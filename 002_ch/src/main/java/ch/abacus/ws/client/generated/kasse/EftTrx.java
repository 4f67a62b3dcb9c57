/*
 * Holds the four arguments of the eftTrx operation request, which JAXB writes as elements arg0 to
 * arg3 in the propOrder order.
 */
package ch.abacus.ws.client.generated.kasse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for eftTrx complex type: the arguments of the operation, sent as unqualified
 * elements arg0, arg1, ... in this order.
 *
 * <pre>
 * &lt;complexType name="eftTrx">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="arg1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="arg2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="arg3" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "eftTrx", propOrder = {
    "arg0",
    "arg1",
    "arg2",
    "arg3"
})
public class EftTrx {

    // With no XmlElement annotations, the element names come from the field names, so renaming a
    // field changes what is sent. arg0 is a primitive long, so it is always written, as 0 when
    // never set, although the schema allows it to be left out.
    protected long arg0;
    // A String argument left null is omitted from the request.
    protected String arg1;
    protected String arg2;
    protected String arg3;

    public long getArg0() {
        return arg0;
    }

    public void setArg0(long value) {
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

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String value) {
        this.arg3 = value;
    }
}
