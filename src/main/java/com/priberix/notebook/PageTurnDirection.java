/*
 * Enumerates the two directions a page turn can take: right or left.
 */
package com.priberix.notebook;

public enum PageTurnDirection {
  RIGHT, LEFT
}
