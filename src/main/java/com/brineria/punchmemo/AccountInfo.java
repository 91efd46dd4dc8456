/*
 * Plain holder pairing a label with a time in milliseconds.
 */
package com.brineria.punchmemo;

public final class AccountInfo
{
	public String label;
	public long timeMillis;
}
