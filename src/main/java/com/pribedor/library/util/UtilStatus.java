package com.pribedor.library.util;

/**
 * Library-wide switches: the debug flag that gates Logger and the client version the app pushes in.
 */
public class UtilStatus {
	private static final boolean DEBUG_MODE = true;

	private static int sClientVersion;

	public static boolean isDebugMode() {
		return DEBUG_MODE;
	}

	public static void setClientVersion(int clientVersion) {
		sClientVersion = clientVersion;
	}
}
