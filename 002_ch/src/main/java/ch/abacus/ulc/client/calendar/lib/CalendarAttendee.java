package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.xml.XMLUtil;

import java.io.IOException;
import java.io.StringReader;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CalendarAttendee
   {
    /**
     * The type of an attendee
     */
    public static enum AttendeeType
       {
        /**
         * An address
         */
        Address,
        /**
         * An asset
         */
        Asset,
        /**
         * An email
         */
        Email
       }

    private AttendeeType mType;
    private long mNumber;
    /**
     * Empty defaults keep getName and getMail non-null until they are set.
     */
    private String mName = ""; //$NON-NLS-1$
    private String mMail = ""; //$NON-NLS-1$
    private int mAvailability;

    /**
     * Builds an attendee from an XML element with optional address and asset attributes and
     * required Name and Mail children. Parser failures are rethrown as unchecked exceptions.
     */
    @Nonnull
    public static CalendarAttendee deserialize(@Nonnull String serialized)
       {
        try
           {
            DocumentBuilderFactory factory = XMLUtil.newDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(new StringReader(serialized)));
            Element attendeeElement = document.getDocumentElement();
            CalendarAttendee attendee = new CalendarAttendee();
            // An address of 0 counts as no address, and the type is then left unset here.
            long address = StringUtil.parseLong(attendeeElement.getAttribute("address"), 0); //$NON-NLS-1$
            if (address != 0)
               {
                attendee.setNumber(address);
                attendee.setType(AttendeeType.Address);
               }
            // Checked after the address, so when both are non-zero the asset wins for both number
            // and type. When both are 0 the type stays null.
            long asset = StringUtil.parseLong(attendeeElement.getAttribute("asset"), 0); //$NON-NLS-1$
            if (asset != 0)
               {
                attendee.setNumber(asset);
                attendee.setType(AttendeeType.Asset);
               }
            // item(0) returns null when the element is absent, so both Name and Mail must be
            // present.
            Node nameElement = attendeeElement.getElementsByTagName("Name").item(0); //$NON-NLS-1$
            attendee.setName(nameElement.getTextContent());
            Node mailElement = attendeeElement.getElementsByTagName("Mail").item(0); //$NON-NLS-1$
            attendee.setMail(mailElement.getTextContent());
            return attendee;
           }
        catch (ParserConfigurationException | IOException | SAXException e)
           {
            throw ExceptionUtil.toUnchecked(e);
           }
       }

    /**
     * Get the number of the attendee.<br>
     * The type of the attendee can be determined by getType()
     *
     * @see #getType()
     * @return The number of the attendee
     */
    public long getNumber()
       {
        return mNumber;
       }

    void setNumber(long number)
       {
        mNumber = number;
       }

    /**
     * Get the name of the attendee
     *
     * @return The name of the attendee
     */
    @Nonnull
    public String getName()
       {
        return mName;
       }

    void setName(@Nonnull String name)
       {
        this.mName = name;
       }

    /**
     * Get the email of the attendee
     *
     * @return The email of the attendee
     */
    @Nonnull
    public String getMail()
       {
        return mMail;
       }

    void setMail(@Nonnull String mail)
       {
        this.mMail = mail;
       }

    /**
     * Get the type of the attendee
     *
     * @return The type of the attendee
     */
    @Nonnull
    public AttendeeType getType()
       {
        return mType;
       }

    void setType(@Nonnull AttendeeType type)
       {
        mType = type;
       }

    /**
     * Get the availability of the attendee
     *
     * @return The availability of the attendee
     */
    public int getAvailability()
       {
        return mAvailability;
       }

    void setAvailability(int availability)
       {
        mAvailability = availability;
       }

    /**
     * Identity is type plus number only. Name, mail and availability are ignored.
     */
    @Override
    public boolean equals(Object o)
       {
        if (this == o)
           {
            return true;
           }
        if (o == null || getClass() != o.getClass())
           {
            return false;
           }

        CalendarAttendee that = (CalendarAttendee)o;

        if (mNumber != that.mNumber)
           {
            return false;
           }
        return mType == that.mType;
       }

    @Override
    public int hashCode()
       {
        // Uses the same fields as equals. The long's high 32 bits are folded into the low ones
        // before the cast.
        int result = mType == null ? 0 : mType.ordinal();
        result = 31 * result + (int)(mNumber ^ (mNumber >>> 32));
        return result;
       }
   }
