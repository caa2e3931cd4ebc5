/*
 * Static wrappers over Jaxen's JDOMXPath that compile an expression and run it against any JDOM
 * context node. Each call compiles again, and syntax and evaluation errors reach the caller as
 * JaxenException.
 */
package com.ralralia.util;

import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.jdom.JDOMXPath;

/**
 * Evaluates XPath expressions against JDOM documents, elements and attributes.
 */
public final class XPathUtil {

    private XPathUtil() {
    }

    /**
     * Returns the Elements, Attributes or Text nodes that xpath selects from ctx.
     */
    public static <T> List<T> selectNodes(Object ctx, String xpath) throws JaxenException {
        // The result list is returned with the caller's element type T, with nothing checked at
        // run time.
        return new JDOMXPath(xpath).selectNodes(ctx);
    }

    /**
     * Returns the first node that xpath selects from ctx, or null.
     */
    public static Object selectSingleNode(Object ctx, String xpath) throws JaxenException {
        return new JDOMXPath(xpath).selectSingleNode(ctx);
    }
}
