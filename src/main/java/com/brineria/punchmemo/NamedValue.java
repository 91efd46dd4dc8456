/*
 * Simple pair of an int eventId and a string value.
 */
package com.brineria.punchmemo;

final class NamedValue
{
    public NamedValue(int i, String n)
    {
        eventId = i;
        value = n;
    }

    public int eventId;
    public String value;
}
