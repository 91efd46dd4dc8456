/*
 * Stand-in for the market licence checker, which can't be had here. It holds no licence and
 * grants none: the app never gets a licence from it.
 */
package com.android.vending.licensing;

public class l {

    /** Ends the checker's session; this stand-in has no connection to close. */
    public void a() {
    }
}
