package com.brineria.punchmemo;

/**
 * Weekly calendar widget 4x2. It is drawn and refreshed as the 4x1 one is.
 */
public class CalWeeklyWidget4x2 extends CalWeeklyWidget4x1 {
}
