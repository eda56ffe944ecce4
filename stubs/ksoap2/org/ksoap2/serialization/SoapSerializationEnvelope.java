/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is served by no registry reachable
 * here). Writes the request as a SOAP 1.1 envelope and reads the method's result from the reply.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope {
	public static final int VER11 = 110;
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Request children are written in the method's namespace, without type attributes. */
	public boolean dotNet;
	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		request = soapObject;
	}

	/** The result element of the reply: a SoapObject when it has children, else its text. */
	public Object getResponse() {
		return response;
	}

	/** The request as a SOAP 1.1 envelope. */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body><")
				.append(request.getName()).append(" xmlns=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			sb.append('<').append(name).append('>')
					.append(escape(value == null ? "" : String.valueOf(value)))
					.append("</").append(name).append('>');
		}
		return sb.append("</").append(request.getName())
				.append("></soap:Body></soap:Envelope>").toString();
	}

	/** Reads a reply; a SOAP fault throws IOException with the fault's text. */
	public void parseResponse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("unreadable SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element method = body == null ? null : firstChild(body, null);
		if (method == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(localName(method))) {
			Element text = firstChild(method, "faultstring");
			throw new IOException("SOAP fault: "
					+ (text == null ? "" : text.getTextContent()));
		}
		Element result = firstChild(method, null);
		response = result == null ? null : read(result);
	}

	private static Object read(Element element) {
		if (firstChild(element, null) == null) {
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);
				object.addProperty(localName(child), read(child));
			}
		}
		return object;
	}

	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(localName((Element) n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Element element) {
		return element.getLocalName() != null ? element.getLocalName() : element.getTagName();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
