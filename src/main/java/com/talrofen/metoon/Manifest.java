/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.talrofen.metoon;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.talrofen.Metoon.permission.C2D_MESSAGE";
	}
}
