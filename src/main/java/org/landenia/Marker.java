package org.landenia;

/** Tagging interface; it declares no members. */
public interface Marker {
}
