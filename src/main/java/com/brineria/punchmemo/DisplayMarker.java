package com.brineria.punchmemo;

/**
 * Marker interface with no members; it adds only a type.
 */
public interface DisplayMarker
{
}
