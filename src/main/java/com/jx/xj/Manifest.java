/*
 * Holds the permission that senders of MainActivity's message broadcasts must hold.
 */
package com.jx.xj;

public final class Manifest {
  public static final class permission {
	  public static final String JPUSH_MESSAGE="com.epo.studentplatform.permission.JPUSH_MESSAGE";
  }
}
