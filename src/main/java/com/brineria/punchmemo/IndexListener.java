/*
 * Callback that receives a newly chosen int index.
 */
package com.brineria.punchmemo;

public interface IndexListener {
  public void onIndexChanged(int index);
}
