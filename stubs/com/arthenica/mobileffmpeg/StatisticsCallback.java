/* Stand-in for the video encoder (mobile-ffmpeg): runs Debian's ffmpeg binary with the same arguments. */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
	void apply(Statistics statistics);
}
