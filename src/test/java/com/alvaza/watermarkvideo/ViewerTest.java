/*
 * Drives the video viewer activity under Robolectric. setUp writes a 10-byte clip, adds it to the
 * media-store provider as a 65000 ms video with 320x240 metadata, opens CropVideoViewActivity on
 * its path, and then hands the VideoView shadow a duration and a prepared callback, because the
 * shadow decodes nothing. Each test then presses buttons through tap and checks the labels, the
 * playback state and the intents the activity starts.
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
import static support.TestHost.registerVideoMetadata;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	File clip;
	CropVideoViewActivity viewer;

	@Before
	public void setUp() throws Exception {
		// Port 0 makes keepHttpLocal take a port that was free and then closed, so any HTTP
		// request from the activity is sent to this machine.
		keepHttpLocal(0);
		registerMediaStore();
		clip = new File(Environment.getExternalStorageDirectory(), "Video Watermark/clip.mp4");
		// The row's duration is 65000 ms, which the right label shows as 01:05, and its taken time
		// is 1000 ms, which gives date_added 1.
		addVideo(clip, 10, 65000, 1000);
		registerVideoMetadata(clip);
		Intent open = new Intent(app(), CropVideoViewActivity.class).putExtra("VideoPath", clip.getPath())
				.putExtra("position", 0).putExtra("isfrommain", "0");
		viewer = Robolectric.buildActivity(CropVideoViewActivity.class, open).setup().get();
		shadowOf(viewer.videoView).setDuration(65000);
		// The duration is set first so that it is already in place when the prepared listener
		// runs.
		shadowOf(viewer.videoView).getOnPreparedListener().onPrepared(null);
	}

	String text(int id) {
		return ((TextView) viewer.findViewById(id)).getText().toString();
	}

	void tap(int id) {
		viewer.findViewById(id).performClick();
		// Runs the work the click posted to the main looper, so its effects are visible before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsPausesAndSeeksWithTheTimesShown() {
		assertEquals("clip.mp4", text(R.id.tv_filename));
		assertEquals("01:05", text(R.id.right_pointer));
		tap(R.id.btn_play);
		assertTrue(viewer.videoView.isPlaying());
		viewer.videoView.seekTo(2000);
		// Moves the main looper's clock on 100 ms so that delayed work posted by the activity
		// runs; after that the bar reads 2000 and the label reads 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2000, viewer.seekBar.getProgress());
		assertEquals("00:02", text(R.id.left_pointer));
		tap(R.id.btn_play);
		assertFalse(viewer.videoView.isPlaying());
		// With fromUser true this acts as a drag to 30000 ms, and 30000 / 1000 = 30 s reads as
		// 00:30.
		viewer.onProgressChanged(viewer.seekBar, 30000, true);
		assertEquals(30000, viewer.videoView.getCurrentPosition());
		assertEquals("00:30", text(R.id.left_pointer));
	}

	@Test
	public void shareOffersTheFileAndLeavesAPausedVideoReadyToPlay() {
		tap(R.id.btn_share2);
		// Share starts a chooser, and the send intent is carried in its EXTRA_INTENT.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
		tap(R.id.btn_play);
		assertTrue(viewer.videoView.isPlaying());
	}

	@Test
	public void deleteRemovesFileAndMediaRowThenGoesHome() {
		tap(R.id.btn_delete2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(clip.exists());
		// setUp added only one row, so a count of 0 means the delete removed that row.
		try (Cursor rows = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(0, rows.getCount());
		}
		assertEquals(MainActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void backFromTheEditorGoesHome() {
		tap(R.id.btn_back);
		assertEquals(MainActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}
}
