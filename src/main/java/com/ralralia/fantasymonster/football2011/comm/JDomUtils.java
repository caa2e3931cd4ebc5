/*
 * Static JDOM helpers: keeping only elements from a mixed node list and serializing an element to
 * XML text.
 */
package com.ralralia.fantasymonster.football2011.comm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * A class to contain a few JDom utility functions that make their way into our
 * codebase.
 */
public final class JDomUtils {
	/**
	 * Created on first use by elementToString and then reused for every call.
	 */
	private static XMLOutputter outputter = null;

	/**
	 * Keeps Element instances and their subclasses in original order and drops text, attributes
	 * and other nodes; a null entry throws NullPointerException.
	 */
	public static List filterElements(List nodes) {
		List<Element> elements = new ArrayList<Element>();

		Iterator<?> iter = nodes.iterator();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			if (Element.class.isAssignableFrom(obj.getClass()))
			{
				elements.add((Element) obj);
			}
		}

		return elements;
	}

	public static String elementToString(Element element) {
		if (JDomUtils.outputter == null)
		{
			JDomUtils.outputter = new XMLOutputter();
		}
		String output = outputter.outputString(element);
		return output;
	}

}
