/*
 * Single callback with one no-argument, no-result method that implementers fill with the action to
 * run.
 */
package com.brineria.punchmemo;

public interface ActionCallback
{
    public void execute();
}
