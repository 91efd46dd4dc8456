/*
 * Memberless default dialect; CsvWriter creates one for its dialect field.
 */
package com.brineria.punchmemo.csv;

public final class DefaultCsvDialect implements CsvDialect {}
