/*
 * Holds a mutable global debug switch; while it is true, MetoonApp skips crash reporting.
 */
package com.talrofen.metoon.config;

public class Config {
	
	//Config Debug
	public static boolean DEBUG = true;
	
}
