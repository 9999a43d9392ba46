package com.tortetro.sdkcore.util;

import com.tortetro.sdkcore.open.ProcessStep;

public final class ApiConstants {
	/** Which SDK build this is (a ProcessStep value): the game SDK. */
	public static int DEFAULT_APP_FLAG = ProcessStep.STEP_LOGIN;
	/** How many characters of the stored password the login form shows. */
	public static int RETRY_COUNT = 16;
}
