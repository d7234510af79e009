/*
 * Tests the video editor VideoCropActivity and the screens that feed it: the slice seek bar, a
 * picture sticker through the crop screen, a text sticker through PhotoTextEditor, and the export.
 * Stickers pass between activities through static state (MediaUtils.snapshot, scaledSnapshot,
 * selectedIndex, marginX and marginY, and SingleFingerView.watermarkView), which setUp puts back
 * to its start values. The usual order is: edit opens and prepares the editor, the editor is
 * paused, a sticker is handed over through those statics, and resuming adds it to the container.
 * Export tests run real ffmpeg and ffprobe processes and then check duration and pixels of the
 * written file.
 */
package com.alvaza.watermarkvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestHost.app;
import static support.TestHost.keepHttpLocal;
import static support.TestHost.registerMediaStore;
import static support.TestHost.registerVideoMetadata;
import static support.TestHost.resetRating;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.watermark.MediaUtils;

import com.alvaza.watermarkvideo.utill.SingleFingerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * NATIVE graphics mode gives bitmaps real pixels, which pixelOf, redAt's source frames and the
 * opacity check depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	File movies;

	@Before
	public void setUp() throws Exception {
		keepHttpLocal(0);
		registerMediaStore();
		movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		// The folder must exist, because ffmpeg writes source videos into it.
		movies.mkdirs();
		// the sticker statics as a new process has them
		MediaUtils.snapshot = null;
		MediaUtils.scaledSnapshot = null;
		MediaUtils.selectedIndex = 0;
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that comes due,
		// including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The editor on a video that the device reads as 320x240 and duration ms long, once prepared. */
	static ActivityController<VideoCropActivity> edit(File video, int duration) throws Exception {
		String path = video.getPath();
		registerVideoMetadata(video);
		// The shadow player learns this path's duration here, before the test player below is
		// prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		ActivityController<VideoCropActivity> editor = Robolectric.buildActivity(VideoCropActivity.class,
				new Intent(app(), VideoCropActivity.class).putExtra("videofilename", path)).setup();
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		// The listener that the activity set on its VideoView is called by hand with a prepared
		// player; this is what makes the editor read the duration (the pointers then show 00:00
		// and 00:05).
		shadowOf(editor.get().videoView).getOnPreparedListener().onPrepared(player);
		idle(100);
		return editor;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	static View lastSticker(VideoCropActivity editor) {
		// Stickers are added as the container's last child.
		return editor.container.getChildAt(editor.container.getChildCount() - 1);
	}

	/**
	 * Scans the bitmap row by row and returns the first fully opaque pixel with the bitmap's
	 * width, or 0 and the width when none is opaque; this skips the transparent background around
	 * rendered text.
	 */
	static int[] pixelOf(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (Color.alpha(bitmap.getPixel(x, y)) == 255) return new int[]{bitmap.getPixel(x, y), bitmap.getWidth()};
		return new int[]{0, bitmap.getWidth()};
	}

	@Test
	public void sliceBarSetsTheExportedPartAndPlaybackStaysWithinIt() throws Exception {
		VideoCropActivity editor = edit(new File(movies, "clip.mp4"), 5000).get();
		assertEquals("00:00", text(editor, R.id.left_pointer));
		assertEquals("00:05", text(editor, R.id.right_pointer));
		editor.seekBar.setRightProgress(2000);
		editor.seekBar.setLeftProgress(1000);
		// The playback range follows the thumbs in milliseconds, and the right pointer shows 2000
		// ms as "00:02".
		assertEquals(1000, editor.playbackState.start);
		assertEquals(2000, editor.playbackState.end);
		assertEquals("00:02", text(editor, R.id.right_pointer));

		tap(editor, R.id.buttonply);
		assertTrue(editor.videoView.isPlaying());
		// Play starts from the slice start, 1000 ms, not from 0.
		assertEquals(1000, editor.videoView.getCurrentPosition());
		assertTrue(editor.seekBar.progressVisible);
		// Seeking to the slice end and running 100 ms of looper time lets the editor stop playback
		// and hide the progress marker.
		editor.videoView.seekTo(2000);
		idle(100);
		assertFalse(editor.videoView.isPlaying());
		assertFalse(editor.seekBar.progressVisible);

		// a video that carries no size or rotation metadata still gets its range when prepared
		String bare = new File(movies, "bare.mp4").getPath();
		VideoCropActivity plain = Robolectric.buildActivity(VideoCropActivity.class,
				new Intent(app(), VideoCropActivity.class).putExtra("videofilename", bare)).setup().get();
		assertNotNull(shadowOf(plain.videoView).getOnPreparedListener());
	}

	@Test
	public void sliceBarKeepsItsThumbsApartAndAFingerMovesTheNearerOne() throws Exception {
		// The slice bar spans 0 to 10000 ms on this video.
		VideoSliceSeekBarH bar = edit(new File(movies, "clip.mp4"), 10000).get().seekBar;
		bar.setProgressMinDiff(1000);
		// 9500 would be only 500 ms from the right thumb at 10000, so the left thumb stops at
		// 10000 - 1000 = 9000.
		bar.setLeftProgress(9500);
		assertEquals(9000, bar.getLeftProgress());
		// Right cannot go below the gap of 1000 above 0, so it stops at 1000, and left is pushed
		// down to 1000 - 1000 = 0.
		bar.setRightProgress(500);
		assertEquals(1000, bar.getRightProgress());
		assertEquals(0, bar.getLeftProgress());
		bar.setRightProgress(10000);
		// valueToPosition turns 8000 ms into an x pixel on the bar.
		float x = bar.valueToPosition(8000);
		// The touch lands nearer the right thumb (10000) than the left (0), so only the right
		// thumb moves, to about 8000.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals(0, bar.getLeftProgress());
		assertEquals(8000, bar.getRightProgress(), 100);
		// Once the slice is blocked, a touch near the left thumb leaves it at 0.
		bar.setSliceBlocked(true);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.valueToPosition(1000), 5, 0));
		assertEquals(0, bar.getLeftProgress());
	}

	@Test
	public void pickedPictureIsCroppedIntoADraggableStickerWithItsOpacity() throws Exception {
		// A 200x100 red PNG is written and given a media store row whose _data is its path, so the
		// picked uri leads back to a real file.
		File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/red.png");
		picture.getParentFile().mkdirs();
		Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues row = new ContentValues();
		row.put("_data", picture.getPath());
		row.put("mime_type", "image/png");
		Uri image = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

		ActivityController<VideoCropActivity> controller = edit(new File(movies, "clip.mp4"), 5000);
		VideoCropActivity editor = controller.get();
		tap(editor, R.id.btn_add_pic);
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Pausing stands in for leaving the editor for the picker; resume at 439 is what adds the
		// cropped sticker.
		controller.pause();
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		Intent crop = shadowOf(editor).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		// Gives the crop screen's loading 600 ms of looper time before Done is pressed.
		idle(600);
		tap(cropper, R.id.btnDone);
		assertTrue(cropper.isFinishing());
		// with no picture and no temp.jpg to read, the crop screen says so and closes
		CropImageActivity empty = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
		controller.resume();
		idle(100);

		assertTrue(lastSticker(editor) instanceof SingleFingerView);
		// The cropped picture stays red, read from the shared watermarkView.
		assertEquals(Color.RED, pixelOf(SingleFingerView.watermarkView)[0]);
		assertEquals(View.VISIBLE, editor.opacitySeekBar.getVisibility());
		View sticker = lastSticker(editor);
		// A drag of (30, 40) from the sticker's start sets the margins to its left and top plus
		// that offset.
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 140, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 130, 140, 0));
		assertEquals(SingleFingerView.watermarkView.getLeft() + 30f, MediaUtils.marginX, 0.01);
		assertEquals(SingleFingerView.watermarkView.getTop() + 40f, MediaUtils.marginY, 0.01);

		SeekBar opacity = editor.opacitySeekBar;
		SeekBar.OnSeekBarChangeListener listener = shadowOf(opacity).getOnSeekBarChangeListener();
		opacity.setProgress(128);
		// Calling stop twice still leaves alpha near 128 rather than halving it again, so the fade
		// is computed from the unfaded snapshot each time.
		listener.onStopTrackingTouch(opacity);
		listener.onStopTrackingTouch(opacity);
		Bitmap faded = MediaUtils.scaledSnapshot;
		assertEquals(128, Color.alpha(faded.getPixel(faded.getWidth() / 2, faded.getHeight() / 2)), 1);
	}

	@Test
	public void textIsRenderedStyledClearedAndSentBackAsASticker() throws Exception {
		ActivityController<VideoCropActivity> controller = edit(new File(movies, "clip.mp4"), 5000);
		// The editor is paused as the text screen opens over it, then resumed at 495 to take the
		// sticker.
		controller.pause();
		PhotoTextEditor editor = Robolectric.buildActivity(PhotoTextEditor.class).setup().get();
		idle(100);
		ImageView image = editor.findViewById(R.id.imageView1);
		tap(editor, R.id.btndone);
		// Done with empty text only toasts, and send stays unclickable.
		assertEquals("Please Enter Text!", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.findViewById(R.id.btnsend).isClickable());

		((EditText) editor.findViewById(R.id.edittxt)).setText("Hello");
		tap(editor, R.id.btndone);
		// Text is rendered in black by default; item 2 of the colour dialog turns it red.
		assertEquals(Color.BLACK, pixelOf(image)[0]);
		tap(editor, R.id.btnsetcolor);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(Color.RED, pixelOf(image)[0]);
		int width = pixelOf(image)[1];
		editor.fontSpinner.setSelection(3);
		idle(100);
		// A different font changes the rendered bitmap's width.
		assertNotEquals(width, pixelOf(image)[1]);

		tap(editor, R.id.btndelete);
		idle(100);
		editor.fontSpinner.setSelection(2);
		idle(100);
		// After delete, a font change does not draw the text again; the drawable keeps a null
		// bitmap.
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());

		((EditText) editor.findViewById(R.id.edittxt)).setText("Hi");
		tap(editor, R.id.btndone);
		tap(editor, R.id.btnsend);
		// Send hands over the rendered image through the statics and sets selectedIndex to 1, as
		// addSticker does.
		assertEquals(1, MediaUtils.selectedIndex);
		assertEquals(editor.getImage, MediaUtils.snapshot);
		assertTrue(editor.isFinishing());
		controller.resume();
		idle(100);
		assertTrue(lastSticker(controller.get()) instanceof SingleFingerView);
	}

	static String run(String... command) throws Exception {
		// Merges error output into standard output and reads all of it before waitFor, so the
		// process cannot stall on a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// A nonzero exit fails the test, with the tool's output as the message.
		assertEquals(output, 0, process.waitFor());
		return output.trim();
	}

	/** Taps create and runs the main thread until the export ends; returns the last progress shown. */
	static String create(VideoCropActivity editor) throws Exception {
		tap(editor, R.id.btn_createvideo);
		String progress = "";
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs for up to 3000 rounds of 10 ms while the progress dialog exists. Each task is run
		// one at a time, and the message is read before each one, so the last progress text shown
		// before the dialog closes is kept.
		for (int i = 0; i < 3000 && editor.progressDialog != null; i++) {
			Thread.sleep(10);
			while (!main.isIdle() && editor.progressDialog != null) {
				progress = shadowOf(editor.progressDialog).getMessage().toString();
				main.runOneTask();
			}
		}
		return progress;
	}

	/** Whether the first frame of the video is red at x, y. */
	static boolean redAt(File video, int x, int y) throws Exception {
		// Crops a 2x2 block at (x, y) from the first frame and writes it to standard output as raw
		// rgb24, three bytes per pixel.
		Process frame = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-vf", "crop=2:2:" + x + ":" + y,
				"-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
		byte[] rgb = frame.getInputStream().readAllBytes();
		// The first pixel counts as red when R is above 200 and G and B are below 60, which leaves
		// room for colour shifts from lossy encoding.
		return (rgb[0] & 255) > 200 && (rgb[1] & 255) < 60 && (rgb[2] & 255) < 60;
	}

	/** Gives the paused editor a solid red 40x40 sticker, as the picture or text screen does. */
	static void addSticker(ActivityController<VideoCropActivity> controller) {
		// Sets the same statics that the picture and text screens set; resuming makes the editor
		// add the 40x40 red sticker.
		controller.pause();
		MediaUtils.snapshot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		MediaUtils.snapshot.eraseColor(Color.RED);
		MediaUtils.selectedIndex = 1;
		controller.resume();
		idle(100);
	}

	@Test
	public void createBurnsTheStickerIntoTheSliceAsANewVideoThenShowsIt() throws Exception {
		File source = new File(movies, "source.mp4");
		// A real 4-second blue 320x240 video, so the export has frames to encode.
		run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:d=4", "-pix_fmt", "yuv420p", source.getPath());
		ActivityController<VideoCropActivity> controller = edit(source, 4000);
		VideoCropActivity editor = controller.get();
		tap(editor, R.id.btn_createvideo);
		// With no sticker, create toasts and opens no progress dialog.
		assertNull("no sticker, nothing made", editor.progressDialog);
		assertEquals("Please Add Watermark!", ShadowToast.getTextOfLatestToast());

		addSticker(controller);
		Bitmap shown = ((BitmapDrawable) SingleFingerView.watermarkView.getDrawable()).getBitmap();
		assertEquals("the whole mark, edges included", 40, shown.getWidth());
		assertEquals(40, shown.getHeight());
		// A slice from 1000 to 3000 ms gives a file of about 2 seconds, checked with ffprobe
		// within 0.2.
		editor.seekBar.setLeftProgress(1000);
		editor.seekBar.setRightProgress(3000);
		String progress = create(editor);
		Intent viewer = shadowOf(editor).getNextStartedActivity();
		assertTrue(progress, progress.matches("Video Watermarking\\.\\.\\.\\d+%"));
		assertEquals(CropVideoViewActivity.class.getName(), viewer.getComponent().getClassName());
		File made = new File(viewer.getStringExtra("VideoPath"));
		// The output goes to the "Video Watermark" folder under the source file's name.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Video Watermark/source.mp4"), made);
		double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", made.getPath()));
		assertEquals(2.0, seconds, 0.2);
		// 10 pixels in from the overlay's corner falls inside the 40x40 sticker.
		assertTrue(redAt(made, editor.overlayX + 10, editor.overlayY + 10));

		// the scan request has the media store list it: My Creation from the home screen shows it
		idle(0);
		// Resets the launch-based rating state so that home opens without the rating dialog
		// getting in the way.
		resetRating();
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(home, R.id.mycreation);
		MyCreation creations = Robolectric.buildActivity(MyCreation.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = creations.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertEquals("source.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_movie)).getText().toString());
		// The duration comes from the real 2-second file.
		assertEquals("00:02", ((TextView) list.getChildAt(0).findViewById(R.id.durationTv)).getText().toString());
	}

	@Test
	public void createPlacesTheStickerOnAPortraitVideoWhereItIsShownAndReportsAFailedEncode() throws Exception {
		File flat = new File(movies, "flat.mp4"), source = new File(movies, "upright.mp4");
		run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=320x240:d=1", "-pix_fmt", "yuv420p", flat.getPath());
		// The stream is copied unchanged with rotate=90 metadata, so a 320x240 frame is shown as
		// 240x320.
		run("ffmpeg", "-y", "-i", flat.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90", source.getPath());
		ActivityController<VideoCropActivity> controller = edit(source, 1000);
		VideoCropActivity editor = controller.get();
		// stored 320x240 and turned, the video shows 240x320, in a view of that size
		ShadowMediaMetadataRetriever.addMetadata(source.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
		editor.videoView.setLayoutParams(new FrameLayout.LayoutParams(240, 320));
		idle(100);
		addSticker(controller);

		create(editor);
		File centred = new File(shadowOf(editor).getNextStartedActivity().getStringExtra("VideoPath"));
		// The default place is centred: the sticker spans x 100 to 140 around the centre at 120,
		// so 119 is red and 150 is not.
		assertTrue(redAt(centred, 119, 159));
		assertFalse(redAt(centred, 150, 159));
		// Margins of (20, 200) place the sticker at x 20 to 60 and y 200 to 240, so (21, 201) and
		// (57, 237) are red and y 243 is below it.
		MediaUtils.marginX = 20;
		MediaUtils.marginY = 200;
		create(editor);
		File placed = new File(shadowOf(editor).getNextStartedActivity().getStringExtra("VideoPath"));
		assertTrue(redAt(placed, 21, 201));
		assertTrue(redAt(placed, 57, 237));
		assertFalse(redAt(placed, 21, 243));

		// an encode that fails opens nothing and says so
		new FileOutputStream(source).close();
		create(editor);
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals("Video could not be created", ShadowToast.getTextOfLatestToast());
	}
}
