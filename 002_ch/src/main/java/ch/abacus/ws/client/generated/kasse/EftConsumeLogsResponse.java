/*
 * Holds the JAXB-bound response of the eftConsumeLogs operation: zero or more strings under the
 * element return.
 */
package ch.abacus.ws.client.generated.kasse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for eftConsumeLogsResponse complex type: the answer of the operation.
 *
 * <pre>
 * &lt;complexType name="eftConsumeLogsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "eftConsumeLogsResponse", propOrder = {
    "_return"
})
public class EftConsumeLogsResponse {

    // Named _return because return is a Java keyword, and XmlElement maps it back to return. With
    // FIELD access JAXB fills this field directly rather than through getReturn, and leaves it
    // null when no return element arrives.
    @XmlElement(name = "return")
    protected List<String> _return;

    /**
     * The returned values; the live list (JAXB fills it), created empty on first use.
     */
    public List<String> getReturn() {
        // There is no setter, so callers add or remove values through the list this returns.
        if (_return == null) {
            _return = new ArrayList<String>();
        }
        return this._return;
    }
}
