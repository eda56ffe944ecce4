/*
 * Stand-in for ksoap2's SoapObject (ksoap2 is served by no registry reachable here).
 * Holds the properties of one SOAP element: a child element with children of its own is a
 * SoapObject, a leaf element is its text.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String propertyName, Object value) {
		names.add(propertyName);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return names.size();
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The value of the named property, or "" when there is none. */
	public Object getPropertySafely(String propertyName) {
		return getPropertySafely(propertyName, "");
	}

	/** The value of the named property, or defaultThing when there is none. */
	public Object getPropertySafely(String propertyName, Object defaultThing) {
		int index = names.indexOf(propertyName);
		return index < 0 ? defaultThing : values.get(index);
	}
}
