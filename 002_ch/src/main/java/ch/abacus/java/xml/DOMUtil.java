/*
 * Provides static helpers over the W3C DOM for finding elements by tag or tag path, adding child
 * elements, serializing documents through a JAXP Transformer, and comparing two XML trees. For
 * comparison, both inputs are parsed and normalized by getNormalizedDocument, then walked
 * recursively by compare. compare calls childElements and compareAttributes. It reports each
 * difference to a caller-supplied CompareHandler, which also decides what to skip and what counts.
 * The writeDocument* and documentToBytes* methods share one path: createDefaultTransformer builds
 * the Transformer and writeDocument runs it.
 */
package ch.abacus.java.xml;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DOMUtil {

	/**
	 * getElementsByTagName matches descendants at any depth in document order, not just direct
	 * children, and the returned NodeList is live, so the iterator sees later tree changes.
	 */
	public static Iterable<Node> elementNodes(Element e, String tagName) {
		return new NodeListIterator(e.getElementsByTagName(tagName));
	}

	public static Iterable<Element> elements(Element e, String tagName) {
		return new ElementListIterator(e.getElementsByTagName(tagName));
	}
	
	/**
	 * The "*" tag name matches every descendant element, whatever its name.
	 */
	public static Iterable<Element> elements(Element e) {
		return new ElementListIterator(e.getElementsByTagName("*"));
	}
	

	public static Iterable<Node> elementNodes(Document document, String tagName) {
		return new NodeListIterator(document.getElementsByTagName(tagName));
	}

	public static Iterable<Element> elements(Document document, String tagName) {
		return new ElementListIterator(document.getElementsByTagName(tagName));
	}
	

    /**
     * Unlike elements(), only direct children are returned. Text, comment and
     * processing-instruction nodes are dropped, and an empty list is returned when there are no
     * child elements.
     */
    public static List<Element> childElements(Element e) {
    	NodeList nl = e.getChildNodes();
    	ArrayList<Element> result = new ArrayList<Element>();
    	for (int i = 0; i < nl.getLength(); i++) {
    		Node n = nl.item(i);
    		if (n.getNodeType() == Element.ELEMENT_NODE) {
        		if (n instanceof Element) {
        			result.add((Element)n);
        		}
    		}
    	}
    	return result;
    }
    
    /**
     * Returns null when the tag is absent or its first match has no child nodes.
     */
    public static String getFirstElementValue(Element e, String tagName) {
    	return getFirstElementValue(e, tagName, null);
    }

    /**
     * Returns names in NamedNodeMap order, which DOM does not specify.
     */
    public static List<String> getAttributeNames(Element e) {
    	NamedNodeMap nnm = e.getAttributes();
    	ArrayList<String> result = new ArrayList<String>(nnm.getLength());
    	for (int i = 0; i < nnm.getLength(); i++) {
    		result.add(nnm.item(i).getNodeName());
    	}
    	return result;
    }

    /**
     * normalize() merges adjacent text nodes and drops empty ones, so an element's first child
     * holds its whole text, which getFirstElementValue and the text comparison in compare rely on.
     */
    public static Document getNormalizedDocument(InputStream in) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory dbf = XMLUtil.newDocumentBuilderFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(in);
		doc.getDocumentElement().normalize();
		return doc;
	}
	
    /**
     * Takes the first descendant with the tag, then the value of its first child. For
     * <a><b>x</b></a> and "b" this yields "x". If that first child is an element, DOM's
     * getNodeValue gives null rather than the default.
     */
    public static String getFirstElementValue(Element e, String tagName, String defaultValue) {
    	NodeList nodeList = e.getElementsByTagName(tagName);
    	if (nodeList.getLength() > 0) {
    		Node node = nodeList.item(0);
    		if (node instanceof Element) {
    			Element firstNodeElement = (Element)node;
    			nodeList = firstNodeElement.getChildNodes();
    			if (nodeList.getLength() > 0) {
    				return nodeList.item(0).getNodeValue();
    			}
    		}
    	}
    	return defaultValue;
	}

    @Nullable
    public static Element getElement(Element e, String... tagPath) {
    	return getElement(e, tagPath, 0);
    }


	/**
	 * Depth-first search along the path where each step matches descendants at any depth. For
	 * {"a","b"}, candidate a elements are tried in document order, and the first b found under any
	 * of them wins. A null or exhausted path yields null.
	 */
	@Nullable
    public static Element getElement(Element e, String[] tagPath, int start) {
    	if ((tagPath == null) || (tagPath.length <= start)) {
    		return null;
    	}
    	NodeList nodeList = e.getElementsByTagName(tagPath[start]);
    	for (int i = 0; i < nodeList.getLength(); i++) {
    		Node n = nodeList.item(i);
    		if (n instanceof Element) {
    			if (tagPath.length == start + 1) {
    				return (Element)n;
        		} else {
    				Element result = getElement((Element)n, tagPath, start + 1);
    				if (result != null) {
    					return result;
    				}
        		}
    		}
    	}
    	return null;
    }

    @Nonnull
    public static List<Element> getElements(@Nullable Element e, String... tagPath) {
    	if (e == null) {
    		return CollectionUtil.emptyList();
    	}
    	return getElements(e, tagPath, 0);
    }

    /**
     * Collects every element reached by following the path, concatenating matches under each
     * candidate in document order. An empty or null path gives an empty list.
     */
    @Nonnull
    public static List<Element> getElements(Element e, String[] tagPath, int start) {
    	ArrayList<Element> result = new ArrayList<Element>();
    	if ((tagPath == null) || (tagPath.length <= start)) {
    		return result;
    	}
    	NodeList nodeList = e.getElementsByTagName(tagPath[start]);
    	for (int i = 0; i < nodeList.getLength(); i++) {
    		Node n = nodeList.item(i);
    		if (n instanceof Element) {
    			if (tagPath.length == start + 1) {
    				result.add((Element)n);
        		} else {
        			result.addAll(getElements((Element)n, tagPath, start + 1));
        		}
    		}
    	}
    	return result;
    }
   

	public static Element addElement(Element element, String name) {
		return addElement(element, name, null);
	}
	
	/**
	 * The new element is created by the parent's owner document so it can be appended there, and
	 * it is added as the last child.
	 */
	@Nonnull
	public static Element addElement(@Nonnull Element element, String name, @Nullable String text) {
		Document document = element.getOwnerDocument();
		Element result = document.createElement(name);
		if (text != null) {
			result.appendChild(document.createTextNode(text));
		}
		element.appendChild(result);
		return result;
	}
	
	
	/**
	 * Canonical output sets no indentation. Otherwise indentation is switched on with four spaces
	 * per level.
	 */
	public static Transformer createDefaultTransformer(String encoding, boolean canonical) {
		int indent = 0;
		if (! canonical) {
			indent = 4;
		}
		TransformerFactory tf = XMLUtil.newTransformerFactory();
		Transformer transformer;
		try {
			transformer = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		if (indent > 0) {
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This output property name is read by the Apache-based transformer for the indent
			// width; INDENT alone turns indentation on without setting a width.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent));
		}
        return transformer;
	}
	

	public static void writeDocumentUTF8(Document doc, OutputStream out) {
		writeDocument(doc, out, createDefaultTransformer("UTF-8", false));
	}
	
	public static void writeDocumentISO_8859_1(Document doc, OutputStream out) {
		writeDocument(doc, out, createDefaultTransformer("ISO-8859-1", false));
	}
	
	/**
	 * TransformerException is rethrown unchecked via ExceptionUtil, so callers need no throws
	 * clause.
	 */
	public static void writeDocument(Document doc, OutputStream out, Transformer transformer) {
        try {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} catch (TransformerException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	public static byte[] documentToBytesUTF8(Document doc) {
		return documentToBytes(doc, createDefaultTransformer("UTF-8", false));
	}

	public static byte[] documentToBytesISO_8859_1(Document doc) {
		return documentToBytes(doc, createDefaultTransformer("ISO-8859-1", false));
	}

	/**
	 * Serializes into memory and returns the full byte array in the transformer's encoding.
	 */
	public static byte[] documentToBytes(Document doc, Transformer transformer) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeDocument(doc, out, transformer);
		return out.toByteArray();
	}
	
	
	/**
	 * Parses and normalizes both streams, then compares their root elements.
	 */
	public static void compare(InputStream source, InputStream destination, @Nonnull CompareHandler compareHandler) throws IOException, SAXException, ParserConfigurationException {
		Document docSrc = getNormalizedDocument(source);
		Document docDst = getNormalizedDocument(destination);
		compare(docSrc.getDocumentElement(), docDst.getDocumentElement(), compareHandler);
	}
	
	public enum CompareResultType {
		DiffName,
		DiffValue,
		MissingSource,
		MissingDestination
	}
	
	/**
	 * The ignore methods filter what is compared. The diff methods receive each difference and
	 * return true when it should be counted.
	 */
	public static interface CompareHandler {
		boolean ignoreAttribute(Element e, String name);
		boolean ignoreElement(Element e);
		boolean diffElement(@Nonnull CompareResultType type, Element source, Element destination);	// true if difference
		boolean diffAttribute(@Nonnull CompareResultType type, Element source, Element destination, String name);	// true if difference
	}
	
	public static int compareAttributes(Element source, Element destination, @Nonnull CompareHandler compareHandler) throws IOException {
		return compareAttributes(source, destination, compareHandler, false);
	}

	/**
	 * When temporary is true, differences are counted without calling diffAttribute, which is how
	 * trial matches in compare stay silent.
	 */
	private static int compareAttributes(Element source, Element destination, @Nonnull CompareHandler compareHandler, boolean temporary) throws IOException {
		int diffCount = 0;
		HashSet<String> done = new HashSet<String>();
		for (String an : getAttributeNames(source)) {
			if (compareHandler.ignoreAttribute(source, an)) {
				continue;
			}
			// DOM getAttribute returns an empty string for an absent attribute, so an attribute
			// missing from the destination appears here as DiffValue, not as a missing one.
			String as = source.getAttribute(an);
			String ad = destination.getAttribute(an);
			if (! StringUtil.equals(as, ad)) {
				if (temporary || compareHandler.diffAttribute(CompareResultType.DiffValue, source, destination, an)) {
					diffCount++;
				}
			}
			done.add(an);
		}
		// Destination attributes already handled by name in the first loop are skipped, so only
		// those absent from the source are reported, as MissingSource.
		for (String an : getAttributeNames(destination)) {
			if (done.contains(an)) {
				continue;
			}
			if (compareHandler.ignoreAttribute(destination, an)) {
				continue;
			}
			if (temporary || compareHandler.diffAttribute(CompareResultType.MissingSource, source, destination, an)) {
				diffCount++;
			}
		}
		return diffCount;
	}

	public static int compare(Element source, Element destination, @Nonnull CompareHandler compareHandler) throws IOException {
		return compare(source, destination, compareHandler, false);
	}
	
	// returns count of differences; if temporary is set, differences are counted without reporting them to the handler
	private static int compare(Element source, Element destination, @Nonnull CompareHandler compareHandler, boolean temporary) throws IOException {
		// A differing tag name counts as one difference and stops here if counted. If the handler
		// declines it, comparison goes on into children, attributes and text.
		if (! source.getTagName().equals(destination.getTagName())) {
			if (temporary || compareHandler.diffElement(CompareResultType.DiffName, source, destination)) {
				return 1;
			}
		}
		int diffCount = 0;
		Iterator<Element> sourceIterator = childElements(source).iterator();
		Iterator<Element> destinationIterator = childElements(destination).iterator();
		// Recorded before any matching so that text content is compared only for leaf elements.
		boolean anyChildElements = sourceIterator.hasNext() || destinationIterator.hasNext();
		HashSet<Element> done = new HashSet<Element>();
		// Each non-ignored source child is paired with a destination child of the same tag. The
		// first exact match (zero differences) wins; otherwise the closest candidate is compared
		// with reporting.
		while (sourceIterator.hasNext()) {
			Element se = sourceIterator.next();
			if (compareHandler.ignoreElement(se)) {
				continue;
			}
			int minDiffCount = Integer.MAX_VALUE;
			Element minDiffCountElement = null;
			boolean elementFound = false;
			// A fresh iterator is needed on every pass because each source child rescans all
			// destination children.
			destinationIterator = childElements(destination).iterator();
			while (destinationIterator.hasNext()) {
				Element de = destinationIterator.next();
				if (compareHandler.ignoreElement(de)) {
					continue;
				}
				if (! se.getTagName().equals(de.getTagName())) {
					continue;
				}
				// This is a silent trial compare. For example, with source <a x="1"/><a x="2"/>
				// and destination <a x="2"/>, the first source a scores 1 here, is then compared
				// for real and reports DiffValue on x. The second scores 0 and marks the
				// destination a as done, for a total of 1.
				int dc = compare(se, de, compareHandler, true);
				if (dc == 0) {
					elementFound = true;
					done.add(de);
					break;
				} else {
					if (dc < minDiffCount) {
						minDiffCount = dc;
						minDiffCountElement = de;
					}
				}
			}

			if (! elementFound) {
				if (minDiffCountElement != null) {
					int dc = compare(se, minDiffCountElement, compareHandler, temporary);
					if (dc > 0) {
						diffCount += dc;
					}
				} else {
					// No destination child with this tag exists, so the source child is reported
					// against the destination parent.
					if (temporary || compareHandler.diffElement(CompareResultType.MissingDestination, se, destination)) {
						diffCount++;;
					}
				}
			}
		}

		// Destination children not marked done by an exact match and not ignored are reported as
		// MissingSource against the source parent.
		destinationIterator = childElements(destination).iterator();
		while (destinationIterator.hasNext()) {
			Element de = destinationIterator.next();
			if (done.contains(de)) {
				continue;
			}
			if (compareHandler.ignoreElement(de)) {
				continue;
			}
			if (temporary || compareHandler.diffElement(CompareResultType.MissingSource, source, de)) {
				diffCount++;;
			}
		}
		int dc = compareAttributes(source, destination, compareHandler, temporary);
		if (dc > 0) {
			diffCount += dc;
		}
		// Text is compared only when neither side has child elements, so mixed content under
		// elements is not compared as text.
		if (! anyChildElements) {
			if (! source.getTextContent().equals(destination.getTextContent())) {
				if (temporary || compareHandler.diffElement(CompareResultType.DiffValue, source, destination)) {
					diffCount++;;
				}
			}
		}

		return diffCount;
	}


	/**
	 * Checks only the immediate parent's node name. A null node, empty expected name, or
	 * parentless node gives false.
	 */
	public static boolean isParent(Node node, String expectedParentName) {
		if (node == null) {
			return false;
		}
		if (StringUtil.isEmpty(expectedParentName)) {
			return false;
		}
		node = node.getParentNode();
		if (node == null) {
			return false;
		}
		return expectedParentName.equals(node.getNodeName());
	}
}
