package com.brineria.punchmemo;

/**
 * TouchInterceptor's remove listener: told which row a fling removed.
 */
public interface DisplayMarker
{
    void remove(int which);
}
