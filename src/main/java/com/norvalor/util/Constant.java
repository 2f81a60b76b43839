/*
 * Holds the bottom tab index shared across screens, starting at 1.
 */
package com.norvalor.util;

public class Constant {
	/** 底部Tab当前选中的下标，默认首页 */
	public static int defaultIndex = 1;
}
