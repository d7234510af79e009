/*
 * Drives the MyCreation screen, which lists the videos that TestHost's media store holds in the
 * "Video Watermark" folder. setUp registers three videos and then deletes one file, so the screen
 * must skip a store row whose file is gone. Rows come newest first by addVideo's last argument:
 * newer (2000) is row 0 and older (1000) is row 1. The tests open a row's video, delete with a
 * confirmation dialog, rename the file (checking the list row, the static MyCreation.creations
 * list and the media store on a fresh launch) and share it.
 */
package com.alvaza.watermarkvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.addVideo;
import static support.TestHost.app;
import static support.TestHost.keepHttpLocal;
import static support.TestHost.registerMediaStore;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
	File folder, older, newer;
	Uri newerUri;
	MyCreation screen;
	ListView list;

	@Before
	public void setUp() throws Exception {
		// Prepares the shared test host the same way every test in this module does, before the
		// media store is set up.
		keepHttpLocal(0);
		registerMediaStore();
		// Storage permission is granted up front so the screen can read the folder without asking.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		folder = new File(Environment.getExternalStorageDirectory(), "Video Watermark");
		older = new File(folder, "older.mp4");
		newer = new File(folder, "newer.mp4");
		// 1048576 bytes and 65000 ms, shown later as "size - 1 MB" and "01:05".
		addVideo(older, 1048576, 65000, 1000);
		addVideo(new File(folder, "gone.mp4"), 10, 1000, 1500);
		// The store row stays while the file goes, which is why the list holds 2 rows and not 3.
		new File(folder, "gone.mp4").delete();
		newerUri = addVideo(newer, 524288, 3000, 2000);
		screen = Robolectric.buildActivity(MyCreation.class).setup().get();
		list = screen.findViewById(R.id.listview);
		// Lays out the ListView's children so that getChildAt can return rows.
		shadowOf(list).populateItems();
	}

	String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Taps one of a row's buttons, presses a button on the dialog it opens, runs the main looper
	 * so that posted work finishes, and lays the list out again so that the rows reflect any
	 * removal.
	 */
	void answer(int row, int button, int which) {
		list.getChildAt(row).findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
	}

	@Test
	public void listsExistingVideosAndATappedRowOpensItsOwnVideo() {
		// 65000 ms is 1 minute 5 seconds, so "01:05"; 1048576 bytes is 1 MB.
		assertEquals(2, list.getCount());
		assertEquals("older.mp4", text(1, R.id.tv_movie));
		assertEquals("01:05", text(1, R.id.durationTv));
		assertEquals("size - 1 MB", text(1, R.id.SizeTv));
		list.getChildAt(1).performClick();
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(CropVideoViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(older.getAbsolutePath(), viewer.getStringExtra("VideoPath"));
		// The position extra is the tapped row's index.
		assertEquals(1, viewer.getIntExtra("position", -1));
	}

	@Test
	public void deleteAsksFirstAndYesRemovesFileAndRow() {
		// No keeps both the file and the row; only yes at 193 deletes.
		answer(0, R.id.img_delete, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(newer.exists());
		assertEquals(2, list.getCount());
		answer(0, R.id.img_delete, DialogInterface.BUTTON_POSITIVE);
		assertFalse(newer.exists());
		assertEquals(1, list.getCount());
		assertEquals("older.mp4", text(0, R.id.tv_movie));
	}

	@Test
	public void renameMovesTheFileReplacesItsRowAndTheMediaStoreKeepsTheNewName() throws Exception {
		// Overwrites older.mp4 with a real one-second video encoded by ffmpeg, so the rename acts
		// on a playable file.
		EditorTest.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x48:d=1", older.getPath());
		list.getChildAt(1).findViewById(R.id.img_rename).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(new File(folder, "Harbor at dusk").getPath());
		// The box takes a full path without extension, and ".mp4" is added to it (see the file
		// checked at 208).
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		File renamed = new File(folder, "Harbor at dusk.mp4");
		assertTrue(renamed.exists());
		assertFalse(older.exists());
		// The static list keeps both entries, and the renamed one takes the old entry's place at
		// index 1.
		assertEquals(2, MyCreation.creations.size());
		assertEquals("Harbor at dusk.mp4", text(1, R.id.tv_movie));
		assertEquals(renamed.getPath(), MyCreation.creations.get(1).path);

		// A fresh launch reads the media store again; the rows show the new name and path, so the
		// store was updated and not just the list.
		Robolectric.buildActivity(MyCreation.class).setup();
		List<String> rows = new ArrayList<>();
		for (VideoInfo item : MyCreation.creations) rows.add(item.title + " " + item.path);
		assertEquals(List.of("Harbor at dusk.mp4 " + renamed.getPath(), "newer.mp4 " + newer.getPath()), rows);

		// a dot in a folder's name is no extension: the box holds the path up to the file's own
		File dotted = new File(folder, "v1.2/trip.mp4");
		// Its last argument is the largest yet, so this video becomes row 0 in the new launch.
		addVideo(dotted, 10, 1000, 3000);
		list = Robolectric.buildActivity(MyCreation.class).setup().get().findViewById(R.id.listview);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.img_rename).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText box = (EditText) shadowOf(dialog).getView();
		// Only the file name's ".mp4" is cut; "v1.2" stays as part of the path.
		assertEquals(new File(folder, "v1.2/trip").getPath(), box.getText().toString());
		box.setText(new File(folder, "v1.2/harbor").getPath());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(folder, "v1.2/harbor.mp4").exists());
	}

	@Test
	public void shareOffersTheRowsVideo() {
		// Share starts a chooser, whose wrapped ACTION_SEND carries the media store uri of row 0's
		// video (newer.mp4).
		list.getChildAt(0).findViewById(R.id.img_share).performClick();
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(newerUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
