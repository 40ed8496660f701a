/*
 * Static, mutable holders for an app key and a base URL.
 */
package com.norlerio.utilities;

public class Common {
	public static String APP_KEY;
	public static String BASIC_URL;
}
