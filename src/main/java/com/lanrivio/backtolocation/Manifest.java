/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanrivio.backtolocation;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.lanrivio.backtolocation.permission.C2D_MESSAGE";
	}
}
