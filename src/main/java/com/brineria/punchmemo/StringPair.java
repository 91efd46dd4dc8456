/*
 * Mutable key and value holder. Both fields are public and are stored exactly as passed to the
 * constructor.
 */
package com.brineria.punchmemo;

public final class StringPair {
    public String key;
    public String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
