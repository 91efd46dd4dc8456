/*
 * Empty interface declaring no methods, so implementing it adds only a type.
 */
package com.brineria.punchmemo;

public interface MarkerInterface {
}
