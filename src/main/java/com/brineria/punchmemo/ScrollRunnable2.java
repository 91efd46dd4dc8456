/*
 * When run, scrolls the owner's scroll view to a fixed vertical offset, with horizontal position
 * 0.
 */
package com.brineria.punchmemo;

final class ScrollRunnable2 implements Runnable {

    private final int scrollY;
    private SearchBarController owner;
    
    ScrollRunnable2(SearchBarController o, int scroll) {
        owner = o;
        scrollY = scroll;
    }
    
    public final void run() {
        owner.scrollView.scrollTo(0, scrollY);
    }

}
