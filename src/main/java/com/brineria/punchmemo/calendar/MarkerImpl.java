/*
 * Package-private implementation of Marker that declares no fields or methods.
 */
package com.brineria.punchmemo.calendar;

final class MarkerImpl implements Marker
{
}
