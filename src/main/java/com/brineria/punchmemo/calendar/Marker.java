/*
 * Empty interface with no methods; MarkerImpl implements it without adding any members.
 */
package com.brineria.punchmemo.calendar;

public interface Marker
{
}
