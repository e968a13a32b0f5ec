/*
 * Declares Mode, whose two values are Single and Multiple.
 */
package com.calrero.bh.widget.swipe.util;

public class Attributes {
	public enum Mode {
		Single,

		Multiple
	}
}
