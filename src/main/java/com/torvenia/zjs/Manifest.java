/*
 * Holds this package's manifest permission constants; the nested permission class declares none.
 */
package com.torvenia.zjs;

public final class Manifest {

  public static final class permission {
  }
}
