/*
 * Empty interface with no methods, usable only as a marker type.
 */
package com.brineria.punchmemo;

public interface Placeholder
{
}
