/*
 * Empty final class with no members.
 */
package com.brineria.punchmemo;

public final class UnusedStub {
}
