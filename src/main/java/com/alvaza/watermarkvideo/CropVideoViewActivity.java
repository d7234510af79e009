/*
 * Plays one saved video, passed as the VideoPath extra, with a play/pause button, a seek bar,
 * elapsed and total time labels, a thumbnail, and delete and share actions. MediaMetadataRetriever
 * supplies the width, height and rotation; if reading them fails, the screen sends the user to
 * MainActivity. While playing, progressUpdater reposts itself every 100 ms to move the seek bar,
 * and the playing flag records which way the play button toggles. Delete removes the file and its
 * MediaStore row. When isfrommain is "1", it also drops the entry at the passed position from
 * MyCreation.creations.
 */
package com.alvaza.watermarkvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import ads.AdBannerLoader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CropVideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	public ImageView	   deleteButton;
	public ImageView      playButton;
	public ImageView 	   backButton;
	public ImageView	   shareButton;


	public VideoView videoView;

	public String videoPath;
	public ImageView thumbnailView;

	public TextView leftPointer, rightPointer, fileNameView;
	public SeekBar seekBar;
	public FrameLayout playerLayout;
	/**
	 * Pixel size from the video's metadata; loadThumbnails uses it to size the thumbnail view.
	 */
	public int videoHeight, videoWidth;

	public Bundle extras;
	/**
	 * The int "position" extra stored as a string; the delete handler parses it back before
	 * indexing MyCreation.creations.
	 */
	public String position ;

	public Handler handler = new Handler();



	/**
	 * The isfrommain extra. "0" makes back return to MainActivity, and "1" makes delete update
	 * MyCreation.creations.
	 */
	public String fromMain;
	/**
	 * Content URI of the MediaStore row found by loadThumbnails; it stays null when no row matches
	 * the path.
	 */
	public Uri videoUri;
	/**
	 * Flipped by each play click, by completion, and by the delete and share handlers when they
	 * pause a running video.
	 */
	public Boolean playing = false;
	public int rotation = 0;
	/**
	 * Total length in milliseconds, set when the player is prepared. It is both the seek bar
	 * maximum and the end marker that progressUpdater checks.
	 */
	public int duration = 0;
	public Runnable progressUpdater;

	public CropVideoViewActivity(){
		new Handler();
		// The updater runs on handler, which is the main thread, so it may touch the views
		// directly.
		progressUpdater = new Runnable(){
			@Override
			public void run()
			{	

				if(videoView.isPlaying()){
					// This local shadows the field: it holds the current position, and the field
					// below still holds the total length.
					int duration = videoView.getCurrentPosition();
					seekBar.setProgress(duration);				
					try {
						leftPointer.setText(formatTime(duration));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The updater keeps rescheduling itself until the position equals the total
					// length. Once it does, the bar and label reset to the start.
					if(duration != CropVideoViewActivity.this.duration){
						handler.postDelayed(progressUpdater, 100);
						return;
					}else{
						seekBar.setProgress(0);
						leftPointer.setText("00:00");
					}

				}else{
					// When called while stopped, the updater pins the bar and label to the full
					// length.
					seekBar.setProgress(CropVideoViewActivity.this.duration);
					try {
						leftPointer.setText(formatTime(CropVideoViewActivity.this.duration));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Reached only on the paths that do not reschedule, so it drops any pending copy
				// and ends the update cycle.
				handler.removeCallbacks(progressUpdater);        


			}};
	}

	@SuppressLint("NewApi") 
	public static String formatTime(long duration)  throws ParseException {
		return String.format("%02d:%02d",              
				TimeUnit.MILLISECONDS.toMinutes(duration),          
				TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
				);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity, so the intent below starts
		// MainActivity from a finishing screen.
		super.onBackPressed();
		if (fromMain.equals("0")) {
			Intent intent = new Intent(CropVideoViewActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Log.e("", "MyVideo");
		}
		finish();
	}


	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewvideo);

		LinearLayout adView = (LinearLayout) findViewById(R.id.adViewA);

		AdBannerLoader.loadBanner(this, adView);

		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed already calls finish, so the extra finish here only repeats the
				// request.
				onBackPressed();
				finish();
			}
		});

		shareButton = (ImageView) findViewById(R.id.btn_share2);
		deleteButton = (ImageView) findViewById(R.id.btn_delete2);

		videoView = (VideoView) findViewById(R.id.videoView);
		playButton = (ImageView) findViewById(R.id.btn_play);	
		playButton.setOnClickListener(playClickListener);
		leftPointer = (TextView) findViewById(R.id.left_pointer);		
		rightPointer = (TextView) findViewById(R.id.right_pointer);
		seekBar = (SeekBar)findViewById(R.id.sbVideo);
		fileNameView = (TextView)findViewById(R.id.tv_filename);
		seekBar.setOnSeekBarChangeListener(CropVideoViewActivity.this);

		thumbnailView = (ImageView) findViewById(R.id.ivScreen);
		playerLayout = (FrameLayout)findViewById(R.id.rl_videoplayer);

		extras = getIntent().getExtras();
		videoPath = extras.getString("VideoPath");

		// Keeps the text after the last slash. For example, "/sdcard/a/b.mp4" gives "/b.mp4" and
		// then "b.mp4"; the path must contain a slash for substring to succeed.
		String fileName = videoPath.substring(videoPath.lastIndexOf("/")).replaceAll("/", "");

		position = ""+    extras.getInt("position");

		fromMain = extras.getString("isfrommain");

		fileNameView.setText(fileName);

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Missing width, height or rotation metadata makes Integer.valueOf throw, which lands in
		// the catch. finish only schedules the close, so the rest of onCreate still runs.
		try {
			retriever.setDataSource(videoPath);
			videoWidth =  Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			Log.i(" prepare video " , videoWidth +" "+videoHeight );

			rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		} catch (Exception e) {
			Intent intent = new Intent(CropVideoViewActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} finally {
			try {
				// Released in finally so that the retriever is freed on both paths; the catch
				// satisfies the checked exception that release declares.
				retriever.release();
			} catch (IOException e) {
			}
		}

		try {
			getApplicationContext();
			// Thumbnail loading failures are ignored; videoUri then stays null and the delete step
			// below matches the row by its path alone.
			loadThumbnails(videoPath);
		} catch (Exception e) {
		}

		videoView.setVideoPath(videoPath);
		// Seeking to 100 ms shows an early frame before playback starts.
		videoView.seekTo(100);	
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {	
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so the player does not go on to call
				// the completion listener.
				Toast.makeText(getApplicationContext(), "Video Player Not Supproting" , Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {		
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The seek bar maximum is set to the duration, so each progress step equals one
				// millisecond of video.
				duration = videoView.getDuration();	
				seekBar.setMax(duration);

				leftPointer.setText("00:00");


				try {
					rightPointer.setText(formatTime(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});	
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			@Override
			public void onCompletion(MediaPlayer mp) {
				playButton.setBackgroundResource(R.drawable.play);
				playButton.setVisibility(View.VISIBLE);
				thumbnailView.setVisibility(View.GONE);

				// Completion rewinds the player, the bar and the label, stops the updater, and
				// flips playing back to false.
				videoView.seekTo(0);
				seekBar.setProgress(0);
				leftPointer.setText("00:00");
				handler.removeCallbacks(progressUpdater);
				playing = !playing;
			}
		});	

		deleteButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				// A running video is paused before the confirmation dialog so that the dialog does
				// not open over active playback.
				if(videoView.isPlaying()){
					videoView.pause();
					handler.removeCallbacks(progressUpdater);
					playButton.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.play);
					// Toggled only when a playing video is paused here.
					playing = !playing;
				}
				new AlertDialog.Builder(CropVideoViewActivity.this)  
				.setTitle("Delete Video")
				.setMessage("Are you sure you want to delete this video?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {		
						File file = new File( videoPath);
						// If the file is already gone, nothing is deleted and no navigation
						// happens; the dialog simply closes.
						if(file.exists ()){
							file.delete();
							try {
								//  delete from media store
								getContentResolver().delete(videoUri != null ? videoUri : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA  + "=?", new String[] { videoPath });
								if(fromMain.equals("1")){

									// The position text is parsed back to an int and used as an
									// index. A bad index throws, and the empty catch swallows it.
									int position = Integer.parseInt(CropVideoViewActivity.this.position);



									Log.e("","List Run.." + position );

									MyCreation.creations.remove(position);
								}

							} catch (Exception e) {}
							// After a successful file delete, the user always returns to
							// MainActivity with the stack above it cleared.
							Intent intent = new Intent(CropVideoViewActivity.this, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {   
					@Override
					public void onClick(DialogInterface dialog, int which) {    
						dialog.dismiss();    
					}
				})
				.show();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				if(videoView.isPlaying()){
					videoView.pause();
					handler.removeCallbacks(progressUpdater);
					playButton.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.drawable.play);
					playing = !playing;
				}

				try {
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					File shareVideoFile = new File( videoPath);

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// The wildcard video type lets the chooser offer every app that accepts video.
					shareIntent.setType("video/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareVideoFile));
					startActivity(Intent.createChooser(shareIntent, "Share via:"));
				} catch (Exception e) {}
			}
		});

	}


	/**
	 * Looks up the MediaStore rows whose DATA column equals the given path. For each row, it
	 * stores the content URI in videoUri and shows the MINI_KIND thumbnail in thumbnailView, sized
	 * from the metadata dimensions.
	 */
	public void loadThumbnails(String curvideoname) {
		Cursor cursor;
		int columnIndex;
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION };

		String selection = MediaStore.Video.Media.DATA + " = ?";
		// Only the row stored under this exact path matches.
		String selectionArgs[] = { curvideoname };
		String orderBy = " " + MediaStore.Video.Media._ID + " DESC";
		// managedQuery lets the activity manage the cursor's lifecycle, which is why it is never
		// closed here.
		cursor = managedQuery(uri, projection, selection, selectionArgs,orderBy);
		int count = cursor.getCount();
		Log.e("", "count" + count);
		if(count > 0){
			cursor.moveToFirst();
			// Every match is visited and each overwrites videoUri and the thumbnail, so the last
			// row of this path wins; with _ID DESC that is the lowest id.
			for (int i = 0; i < count; i++) {
				videoUri = Uri
						.withAppendedPath(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								""
										+ cursor.getLong(cursor
												.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));

				Bitmap thumbnailBitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),Long.valueOf(cursor.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media._ID))),MediaStore.Video.Thumbnails.MINI_KIND, null);


				ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();
				// Only a rotation of 90 swaps width and height. For example, 1920x1080 rotated 90
				// becomes 1080 wide and 1920 high; any other value keeps the stored order.
				if(rotation == 90){
					params.width = videoHeight;
					params.height = videoWidth;
				}else{
					params.width = videoWidth;
					params.height = videoHeight;
				}
				thumbnailView.setLayoutParams(params);
				thumbnailView.setImageBitmap(thumbnailBitmap);
				cursor.moveToNext();
			} 
		}

	}


	/**
	 * Starting playback seeks to the bar's position first, so playback resumes wherever the bar
	 * stands, including after a drag while paused. Both branches end by flipping playing.
	 */
	public View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			if(!playing){
				videoView.seekTo(seekBar.getProgress());	
				videoView.start();
				// The first progress update is delayed 100 ms, after which the updater reposts
				// itself.
				handler.postDelayed(progressUpdater, 100);
				videoView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				thumbnailView.setVisibility(View.GONE);
				playButton.setBackgroundResource(R.drawable.pause);

			}else{
				videoView.pause();
				handler.removeCallbacks(progressUpdater);
				playButton.setVisibility(View.VISIBLE);
				thumbnailView.setVisibility(View.GONE);
				playButton.setBackgroundResource(R.drawable.play);
			}
			playing = !playing;
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		// Only user drags seek the player. The updater's own setProgress calls arrive with
		// fromUser false and are ignored, which avoids a seek loop; android.net.ParseException is
		// unchecked, so no catch is needed.
		if(fromUser){
			videoView.seekTo(progress);
			leftPointer.setText(formatTime(progress));
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
