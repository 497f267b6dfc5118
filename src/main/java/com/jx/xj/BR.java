package com.jx.xj;

/**
 * A utility class that is used to map between a ViewModel field and the binding class field,
 *
 * @see ViewDataBinding#setVariable(int, Object)
 */
public class BR {
  public static final int _all = 0;
}
