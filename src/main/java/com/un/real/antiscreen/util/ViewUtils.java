/*
 * Declares an empty utility class with no fields or methods.
 */
package com.un.real.antiscreen.util;

public class ViewUtils {
}
