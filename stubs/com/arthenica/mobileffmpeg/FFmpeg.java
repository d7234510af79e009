/* Stand-in for the video encoder (mobile-ffmpeg): runs Debian's ffmpeg binary with the same arguments. */
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpeg {
	private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

	/** Runs ffmpeg with these arguments, reports each progress line's time, and returns its exit code. */
	public static int execute(String[] arguments) {
		List<String> command = new ArrayList<>();
		command.add("ffmpeg");
		command.addAll(Arrays.asList(arguments));
		try {
			Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			process.getOutputStream().close();
			readProgress(process.getErrorStream());
			return process.waitFor();
		} catch (IOException e) {
			return 1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 255;
		}
	}

	private static void readProgress(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\r' || c == '\n') {
				report(line);
				line.setLength(0);
			} else {
				line.append((char) c);
			}
		}
		report(line);
	}

	private static void report(CharSequence line) {
		Matcher m = TIME.matcher(line);
		StatisticsCallback callback = Config.statisticsCallback;
		if (callback != null && m.find()) {
			long ms = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
					+ Long.parseLong(m.group(3))) * 1000 + Math.round(Double.parseDouble("0." + m.group(4)) * 1000);
			// Only the time of each progress line reaches the callback; the library's Statistics
			// also carry frame number, fps, size, bitrate and speed, which this stub never fills.
			callback.apply(new Statistics((int) ms));
		}
	}
}
