/*
 * Holds two permission name strings, C2D_MESSAGE and JPUSH_MESSAGE, as constants.
 */
package com.bm.shizishu;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE = "com.bm.shizishu.permission.JPUSH_MESSAGE";
	}
}
