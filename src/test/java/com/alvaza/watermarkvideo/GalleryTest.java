package com.alvaza.watermarkvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.addVideo;
import static support.TestHost.app;
import static support.TestHost.keepHttpLocal;
import static support.TestHost.registerMediaStore;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import app.model.AlbumItem;
import app.model.FolderItem;
import app.watermark.WatermarkFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Idles the main looper until the list has its adapter (the albums load in the background). */
	static void awaitAdapter(AbsListView list) throws InterruptedException {
		// Waits up to 500 rounds of 10 ms, running the main looper each time, so that a background
		// load can post its adapter.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(list).populateItems();
	}

	@Test
	public void albumsWithCountsThenAnAlbumsVideosNewestFirstIntoTheEditor() throws Exception {
		keepHttpLocal(0);
		registerMediaStore();
		File root = Environment.getExternalStorageDirectory();
		File first = new File(root, "Camera/first.mp4"), last = new File(root, "Camera/last.mp4");
		// Camera gets two videos and Download one; last has the largest ordering value, so it
		// comes before first.
		addVideo(first, 10, 1000, 1000);
		addVideo(new File(root, "Download/saved.mp4"), 10, 1000, 2000);
		addVideo(last, 10, 1000, 3000);

		GallaryListActivity albums = Robolectric.buildActivity(GallaryListActivity.class).setup().get();
		ListView list = albums.findViewById(R.id.listView);
		awaitAdapter(list);
		List<String> rows = new ArrayList<>();
		for (AlbumItem item : GallaryListActivity.alist) rows.add(item.title + " " + item.count);
		// Each row is the folder's name and how many videos it holds.
		assertEquals(List.of("Camera 2", "Download 1"), rows);

		list.performItemClick(list.getChildAt(0), 0, 0);
		List<String> videos = new ArrayList<>();
		for (FolderItem item : WatermarkFiles.watermarks) videos.add(item.name);
		assertEquals(List.of(last.getPath(), first.getPath()), videos);
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals(GallaryPhotosActivity.class.getName(), open.getComponent().getClassName());

		GallaryPhotosActivity grid = Robolectric.buildActivity(GallaryPhotosActivity.class, open).setup().get();
		AbsListView cells = grid.findViewById(R.id.GridViewPhoto);
		awaitAdapter(cells);
		assertEquals(2, cells.getCount());
		// Cell 1 is the older video, first.mp4, because the grid keeps the newest-first order.
		cells.performItemClick(cells.getChildAt(1), 1, 1);
		Intent editor = shadowOf(grid).getNextStartedActivity();
		assertEquals(VideoCropActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(first.getPath(), editor.getStringExtra("videofilename"));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void theGalleryAnswersARequestForAVideo() {
		List<ResolveInfo> pickers = app().getPackageManager()
				.queryIntentActivities(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 0);
		assertEquals(GallaryListActivity.class.getName(), pickers.get(0).activityInfo.name);
	}
}
