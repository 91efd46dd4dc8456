/*
 * Marker type for CSV dialects; it declares no members.
 */
package com.brineria.punchmemo.csv;

public interface CsvDialect {}
