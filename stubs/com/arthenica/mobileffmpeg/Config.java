/* Stand-in for the video encoder (mobile-ffmpeg): runs Debian's ffmpeg binary with the same arguments. */
package com.arthenica.mobileffmpeg;

public final class Config {
	static volatile StatisticsCallback statisticsCallback;

	public static void enableStatisticsCallback(StatisticsCallback callback) {
		statisticsCallback = callback;
	}
}
