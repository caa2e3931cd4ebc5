/*
 * Declares no members; implementing it only marks a type.
 */
package com.ralralia.util.ui;

public interface DragMarker {}
