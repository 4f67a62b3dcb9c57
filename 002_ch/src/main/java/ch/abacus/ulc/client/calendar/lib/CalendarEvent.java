/*
 * Holds one calendar appointment and converts it to and from an XML string. deserialize parses
 * text into a DOM and passes the root element to getCalendarEventFromXMLElement, which writes the
 * private fields directly. serialize builds an Event element whose children follow a fixed order.
 * Optional values are left out when unset on write and keep their field defaults when absent on
 * read, so a round trip preserves them. The tenant is outside the XML.
 */
package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.xml.XMLUtil;
import ch.abacus.ulc.client.calendar.lib.CalendarAttendee.AttendeeType;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CalendarEvent implements Cloneable {

	public enum Status {
		Confirmed, Tentative, Cancelled
	}

	/**
	 * Attribute names on an Attendee element. Whichever one is present carries the attendee number
	 * and decides the attendee type.
	 */
	private static final String ELEMENT_TYPE_EMAIL = "typeEmail";
	private static final String ELEMENT_TYPE_ASSET = "asset";
	private static final String ELEMENT_TYPE_ADDRESS = "address";

	/**
	 * Event id. Zero stands for no id: serialize then omits the id attribute, and the reader keeps
	 * 0 unless the attribute parses to something else.
	 */
	private int mEvent;
	private String mTitle;
	private Date mStartTime;
	private Date mEndTime;
	private Color mColor;
	@Nonnull
	private Map<Long, String> mToolTips = New.map();
	private boolean mReadOnly;
	/**
	 * Kept as Confirmed when the XML has no Status element.
	 */
	private Status mStatus = Status.Confirmed;
	private String mLocation;
	private boolean mHasIdentifier;
	private CalendarAttendee mTenant;
	private int mType;
	/**
	 * Boxed so that null means no icon. The TypeIcon element is only written when this is
	 * non-null.
	 */
	private Short mTypeIcon;
	private int mAvailability;

	/**
	 * Filled during parsing. getAttendees returns this live collection, and clone shares it.
	 */
	private final Collection<CalendarAttendee> mAttendees = New.collection();

	@Nonnull
	public static CalendarEvent deserialize(@Nonnull String serialized) {
		// Parser, I/O and SAX failures are rethrown unchecked through ExceptionUtil.toUnchecked.
		// The root element is used whatever its tag name.
		try {
			DocumentBuilderFactory documentBuilderFactory = XMLUtil.newDocumentBuilderFactory();
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(serialized)));

			Element eventElement = doc.getDocumentElement();
			return getCalendarEventFromXMLElement(eventElement);
		} catch (ParserConfigurationException | IOException | SAXException e) {
			throw ExceptionUtil.toUnchecked(e);
		}

	}

	@Nonnull
	public static CalendarEvent getCalendarEventFromXMLElement(@Nonnull Element eventElement) {
		CalendarEvent event = new CalendarEvent();

		// Parsed with 0 as the fallback passed to StringUtil.parseInt. The field is only set when
		// the result is non-zero, so it otherwise stays 0.
		int id = StringUtil.parseInt(eventElement.getAttribute("id"), 0);
		if (id != 0) {
			event.mEvent = id;
		}

		// getElementsByTagName searches all descendants in document order, and item(0) takes the
		// first match. Title, StartTime and EndTime are required: if one is missing, item(0) is
		// null and getTextContent throws.
		Node titleElement = eventElement.getElementsByTagName("Title").item(0);
		event.mTitle = titleElement.getTextContent();

		Node startTimeElement = eventElement.getElementsByTagName("StartTime").item(0);
		// The text is epoch milliseconds, as serialize writes it with getTime(). Long.parseLong
		// throws on anything else.
		event.mStartTime = new Date(Long.parseLong(startTimeElement.getTextContent()));

		Node endTimeElement = eventElement.getElementsByTagName("EndTime").item(0);
		event.mEndTime = new Date(Long.parseLong(endTimeElement.getTextContent()));

		NodeList colorList = eventElement.getElementsByTagName("Color");
		if (colorList.getLength() > 0) {
			Node colorElement = colorList.item(0);
			event.mColor = CalendarColorUtils.getColorFromString(colorElement.getTextContent());
		}

		Map<Long, String> toolTips = New.map();
		NodeList toolTipParentList = eventElement.getElementsByTagName("ToolTips");
		if (toolTipParentList.getLength() > 0) {
			// Only the first ToolTips element is read. If two ToolTip entries share an Attendee
			// value, the later put overwrites the earlier.
			Element toolTipElement = (Element) toolTipParentList.item(0);
			NodeList toolTipList = toolTipElement.getElementsByTagName("ToolTip");
			for (int i = 0; i < toolTipList.getLength(); i++) {
				Element item = (Element) toolTipList.item(i);
				// -1 is the fallback passed when the Attendee attribute cannot be parsed as a
				// long.
				long attendee = StringUtil.parseLong(item.getAttribute("Attendee"), -1L);
				String tooltip = item.getTextContent();
				toolTips.put(attendee, tooltip);
			}
		}
		event.mToolTips = toolTips;

		NodeList readOnlyList = eventElement.getElementsByTagName("ReadOnly");
		if (readOnlyList.getLength() > 0) {
			Node readOnlyElement = readOnlyList.item(0);
			event.mReadOnly = Boolean.parseBoolean(readOnlyElement.getTextContent());
		}

		NodeList statusList = eventElement.getElementsByTagName("Status");
		if (statusList.getLength() > 0) {
			Node statusElement = statusList.item(0);
			// valueOf needs an exact constant name such as Tentative. Any other text, including a
			// different letter case, throws IllegalArgumentException.
			event.mStatus = Status.valueOf(statusElement.getTextContent());
		}

		NodeList attendeeList = eventElement.getElementsByTagName("Attendee");
		for (int i = 0; i < attendeeList.getLength(); i++) {
			CalendarAttendee attendee = new CalendarAttendee();
			Element attendeeElement = (Element) attendeeList.item(i);

			// The three kinds are checked in the order address, asset, email. If several are
			// non-zero, the later check overwrites the number and type, so email wins over asset
			// and address.
			long address = StringUtil.parseLong(attendeeElement.getAttribute(ELEMENT_TYPE_ADDRESS), 0L);
			if (address != 0) {
				attendee.setNumber(address);
				attendee.setType(AttendeeType.Address);
			}

			long asset = StringUtil.parseLong(attendeeElement.getAttribute(ELEMENT_TYPE_ASSET), 0L);
			if (asset != 0) {
				attendee.setNumber(asset);
				attendee.setType(AttendeeType.Asset);
			}

			long pftId = StringUtil.parseLong(attendeeElement.getAttribute(ELEMENT_TYPE_EMAIL), 0L);
			if (pftId != 0) {
				attendee.setNumber(pftId);
				attendee.setType(AttendeeType.Email);
			}

			// Read for every attendee, while serialize writes this attribute only for attendees
			// with a non-zero number.
			int availability = StringUtil.parseInt(attendeeElement.getAttribute("Availability"), 0);
			attendee.setAvailability(availability);

			// Each Attendee needs Name and Mail children. A missing one makes item(0) null and
			// throws.
			Node nameElement = attendeeElement.getElementsByTagName("Name").item(0);
			attendee.setName(nameElement.getTextContent());

			Node mailElement = attendeeElement.getElementsByTagName("Mail").item(0);
			attendee.setMail(mailElement.getTextContent());

			event.mAttendees.add(attendee);
		}

		NodeList availabilityList = eventElement.getElementsByTagName("Availability");
		// Absent means the field keeps its default of 0, which matches serialize omitting the
		// element when the value is 0.
		if (availabilityList.getLength() > 0) {
			Node availabilityElement = availabilityList.item(0);
			String textContent = availabilityElement.getTextContent();
			if (textContent != null) {
				event.mAvailability = StringUtil.parseInt(textContent, 0);
			}
		}

		NodeList locationList = eventElement.getElementsByTagName("Location");
		if (locationList.getLength() > 0) {
			Node locationElement = locationList.item(0);
			event.mLocation = locationElement.getTextContent();
		}

		NodeList identifierList = eventElement.getElementsByTagName("Identifier");
		if (identifierList.getLength() > 0) {
			Node itentifierElement = identifierList.item(0);
			// Boolean.parseBoolean yields true only for "true", ignoring case. Any other text
			// gives false.
			event.mHasIdentifier = Boolean.parseBoolean(itentifierElement.getTextContent());
		}

		NodeList typeList = eventElement.getElementsByTagName("Type");
		if (typeList.getLength() > 0) {
			Node typeElement = typeList.item(0);
			event.mType = StringUtil.parseInt(typeElement.getTextContent(), 0);
		}

		NodeList typeIconList = eventElement.getElementsByTagName("TypeIcon");
		if (typeIconList.getLength() > 0) {
			Node typeElement = typeIconList.item(0);
			String textContent = typeElement.getTextContent();
			if (textContent != null) {
				// Short.valueOf throws NumberFormatException for non-numeric text or values
				// outside -32768..32767.
				event.mTypeIcon = Short.valueOf(textContent);
			}
		}
		return event;
	}

	@Nonnull
	public static String serialize(CalendarEvent event) {
		try {
			DocumentBuilderFactory documentBuilderFactory = XMLUtil.newDocumentBuilderFactory();
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			DOMImplementation impl = builder.getDOMImplementation();
			// The document is created without a root, so the Event element appended below becomes
			// the document element.
			Document doc = impl.createDocument(null, null, null);

			Element eventElement = doc.createElement("Event");
			if (event.mEvent != 0) {
				eventElement.setAttribute("id", String.valueOf(event.mEvent));
			}
			doc.appendChild(eventElement);

			Element titleElement = doc.createElement("Title");
			titleElement.setTextContent(event.getTitle());
			eventElement.appendChild(titleElement);

			Element startTimeElement = doc.createElement("StartTime");
			startTimeElement.setTextContent(String.valueOf(event.getStartTime().getTime()));
			eventElement.appendChild(startTimeElement);

			Element endTimeElement = doc.createElement("EndTime");
			endTimeElement.setTextContent(String.valueOf(event.getEndTime().getTime()));
			eventElement.appendChild(endTimeElement);

			if (event.mColor != null) {
				Element colorElement = doc.createElement("Color");
				colorElement.setTextContent(CalendarColorUtils.getStringFromColor(event.mColor));
				eventElement.appendChild(colorElement);
			}

			// The ToolTips container is only written for a non-empty map. The map's iteration
			// order decides the order of the ToolTip elements.
			if (!event.mToolTips.isEmpty()) {
				Element toolTipsElement = doc.createElement("ToolTips");
				eventElement.appendChild(toolTipsElement);

				event.mToolTips.forEach((aLong, tooltip) -> {
					Element toolTipElement = doc.createElement("ToolTip");
					toolTipElement.setAttribute("Attendee", Long.toString(aLong));
					toolTipElement.setTextContent(tooltip);
					toolTipsElement.appendChild(toolTipElement);
				});
			}

			Element readOnlyElement = doc.createElement("ReadOnly");
			readOnlyElement.setTextContent(String.valueOf(event.mReadOnly));
			eventElement.appendChild(readOnlyElement);

			Element statusElement = doc.createElement("Status");
			statusElement.setTextContent(String.valueOf(event.mStatus.name()));
			eventElement.appendChild(statusElement);

			for (CalendarAttendee attendee : event.mAttendees) {
				Element attendeeElement = doc.createElement("Attendee");
				// An attendee with number 0 gets neither a type attribute nor Availability, so it
				// reads back with number and availability unset. A non-zero number with a type
				// outside the three kinds still gets Availability but no type attribute.
				if (attendee.getNumber() != 0) {
					if (attendee.getType() == AttendeeType.Address) {
						attendeeElement.setAttribute(ELEMENT_TYPE_ADDRESS, String.valueOf(attendee.getNumber()));
					} else if (attendee.getType() == AttendeeType.Asset) {
						attendeeElement.setAttribute(ELEMENT_TYPE_ASSET, String.valueOf(attendee.getNumber()));
					} else if (attendee.getType() == AttendeeType.Email) {
						attendeeElement.setAttribute(ELEMENT_TYPE_EMAIL, String.valueOf(attendee.getNumber()));
					}
					attendeeElement.setAttribute("Availability", Integer.toString(attendee.getAvailability()));
				}

				Element nameElement = doc.createElement("Name");
				nameElement.setTextContent(attendee.getName());
				attendeeElement.appendChild(nameElement);

				Element mailElement = doc.createElement("Mail");
				mailElement.setTextContent(attendee.getMail());
				attendeeElement.appendChild(mailElement);

				eventElement.appendChild(attendeeElement);
			}

			// Omitted at 0, and the reader then keeps 0, so the value survives a round trip.
			if (event.getAvailability() != 0) {
				Element availabilityEement = doc.createElement("Availability");
				availabilityEement.setTextContent(Integer.toString(event.getAvailability()));
				eventElement.appendChild(availabilityEement);
			}

			if (event.mLocation != null) {
				Element locationElement = doc.createElement("Location");
				locationElement.setTextContent(event.mLocation);
				eventElement.appendChild(locationElement);
			}

			// Identifier and Type are always written, like ReadOnly and Status above. The reader
			// accepts them being absent, though.
			Element identifierElement = doc.createElement("Identifier");
			identifierElement.setTextContent(String.valueOf(event.mHasIdentifier));
			eventElement.appendChild(identifierElement);

			Element typeElement = doc.createElement("Type");
			typeElement.setTextContent(String.valueOf(event.mType));
			eventElement.appendChild(typeElement);

			if (event.mTypeIcon != null) {
				Element typeIconElement = doc.createElement("TypeIcon");
				typeIconElement.setTextContent(String.valueOf(event.mTypeIcon));
				eventElement.appendChild(typeIconElement);
			}

			DOMSource domSource = new DOMSource(doc);
			Transformer transformer = XMLUtil.newTransformerFactory().newTransformer();
			// The transformer writes into a StringWriter, so the result is a Java String whose
			// declaration names UTF-8, with no indentation added.
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StringWriter sw = new StringWriter();
			StreamResult sr = new StreamResult(sw);
			transformer.transform(domSource, sr);

			return sw.toString();
		} catch (ParserConfigurationException | TransformerException e) {
			return "";
		}
	}

	@Override
	@Nonnull
	public CalendarEvent clone() {
		try {
			return (CalendarEvent) super.clone();
		} catch (CloneNotSupportedException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	public int getEvent() {
		return mEvent;
	}

	@Nonnull
	public String getTitle() {
		return mTitle;
	}

	@Nonnull
	public Date getStartTime() {
		return mStartTime;
	}

	@Nonnull
	public Date getEndTime() {
		return mEndTime;
	}

	@Nullable
	public Color getColor() {
		return mColor;
	}

	@Nonnull
	public Map<Long, String> getToolTips() {
		return mToolTips;
	}

	public boolean isReadOnly() {
		return mReadOnly;
	}

	@Nonnull
	public Status getStatus() {
		return mStatus;
	}

	@Nonnull
	public Collection<CalendarAttendee> getAttendees() {
		return mAttendees;
	}

	@Nullable
	public String getLocation() {
		return mLocation;
	}

	public boolean hasIdentifier() {
		return mHasIdentifier;
	}

	public void setTenant(@Nullable CalendarAttendee attendee) {
		// The tenant is neither written by serialize nor read back, so it is lost across a
		// serialize/deserialize round trip.
		mTenant = attendee;
	}

	@Nullable
	public CalendarAttendee getTenant() {
		return mTenant;
	}

	@Nullable
	public Short getTypeIcon() {
		return mTypeIcon;
	}

	public int getAvailability() {
		return mAvailability;
	}
}
