package app.watermark;

import android.os.Environment;

import app.model.FolderItem;

import java.io.File;
import java.util.ArrayList;

/** The gallery's lists, and the names of the videos the app writes. */
public final class WatermarkFiles {
	/** The videos of the open album. */
	public static ArrayList<FolderItem> watermarks = new ArrayList<FolderItem>();
	public static ArrayList<FolderItem> folders = new ArrayList<FolderItem>();
	public static ArrayList<FolderItem> folderItems = new ArrayList<FolderItem>();

	/**
	 * The file's name in the app folder, with _1, _2 ... before the extension while that name is
	 * taken, so that an export overwrites neither its source nor an earlier one.
	 */
	public static String uniqueVideoPath(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Video Watermark");
		// The folder is created on first use, and an existing one is left as it is.
		dir.mkdirs();
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// A name without a dot gets its suffix at the end, for example clip becomes clip_1.
		String base = dot < 0 ? name : name.substring(0, dot);
		String extension = dot < 0 ? "" : name.substring(dot);
		File file = new File(dir, name);
		// With a.mp4 and a_1.mp4 already taken, the result ends in a_2.mp4.
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, base + "_" + i + extension);
		}
		return file.getAbsolutePath();
	}
}
