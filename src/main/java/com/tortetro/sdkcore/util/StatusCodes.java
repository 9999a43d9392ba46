/*
 * Declares integer status constants whose names repeat their values. Four-digit codes such as 1071
 * and 1121 sit beside the three-digit ones. As interface constants, they are compile-time values
 * inlined into callers, so changing one requires recompiling its users.
 */
package com.tortetro.sdkcore.util;

/** Numeric result codes. */
public interface  StatusCodes {

	public final static int CODE_113 = 113;
	public final static int CODE_114 = 114;
	public final static int CODE_115 = 115;

	public final static int CODE_101 = 101;
	public final static int CODE_102 = 102;
	public final static int CODE_103 = 103;
	public final static int CODE_104 = 104;
	public final static int CODE_105 = 105;
	public final static int CODE_106 = 106;
	public final static int CODE_107 = 107;
	public final static int CODE_1071 = 1071;
	public final static int CODE_108 = 108;
	public final static int CODE_109 = 109;
	public final static int CODE_110 = 110;
	public final static int CODE_111 = 111;
	public final static int CODE_1121 = 1121;
	public final static int CODE_1122 = 1122;
}
