package com.brineria.punchmemo;

/**
 * Mutable pair of an int id and a display name.
 */
final class NamedValue
{
    public NamedValue(int i, String n)
    {
        id = i;
        name = n;
    }

    public int id;
    public String name;
}
