/* Stand-in for the video encoder (mobile-ffmpeg): runs Debian's ffmpeg binary with the same arguments. */
package com.arthenica.mobileffmpeg;

public final class Statistics {
	/**
	 * Only time is kept, unlike the library's Statistics.
	 */
	private final int time;

	public Statistics(int time) {
		this.time = time;
	}

	/** Milliseconds of output encoded so far. */
	public int getTime() {
		return time;
	}
}
