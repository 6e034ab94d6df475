/*
 * Holds one static flag that ADActivity screens keep set while they are shown.
 */
package com.alteto.unit;

public class Parameter {
	/** True while an ADActivity is on screen. */
	public static boolean isAdActivity = false;
}
