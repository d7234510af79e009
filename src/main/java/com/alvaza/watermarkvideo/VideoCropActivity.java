/*
 * Lets the user trim a video with a two-thumb seek bar, lay an image sticker over it, set the
 * sticker's opacity and burn it into the chosen slice with FFmpeg, writing a new MP4. onCreate
 * wires the views, may preload an interstitial ad and prepares the video. onResume picks up a
 * sticker bitmap left in the static MediaUtils fields, trims it to its non-zero pixels and shows
 * it in a SingleFingerView. The create button runs WatermarkTask: onPreExecute turns the sticker's
 * view-pixel size and margins into video pixels and saves it to a file, doInBackground runs
 * ffmpeg, and onPostExecute goes on through showAdOrFinish to launchCropViewer. The slice bounds
 * and playback position live in a RangeCounter that survives configuration changes, while the
 * sticker bitmap and its margins are shared with other screens through MediaUtils statics.
 */
package com.alvaza.watermarkvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import ads.AdBannerLoader;
import ads.HouseInterstitial;
import app.watermark.ui.CropAdListener;
import app.watermark.ui.HandlerKickRunnable;
import app.watermark.ui.PhotoTextClickListener;
import app.watermark.ui.PickImageClickListener;
import app.watermark.ui.PlayPauseClickListener;
import app.watermark.ui.SeekAlphaListener;
import app.watermark.ui.StatisticsListener;
import app.watermark.ui.VideoCropBackListener;
import app.model.FolderItem;
import app.model.RangeCounter;
import app.watermark.MediaUtils;
import app.watermark.WatermarkFiles;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.alvaza.watermarkvideo.utill.SingleFingerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoCropActivity extends Activity {

    /**
     * Starting value of imageMode, meaning no sticker has been added.
     */
    public static final int MODE_NONE = 0;

    /**
     * Values of exitMode: launchCropViewer opens the saved video for EXIT_MODE_SAVE and performs
     * the normal back action for EXIT_MODE_EXIT.
     */
    private static final int EXIT_MODE_SAVE = 0;
    private static final int EXIT_MODE_EXIT = 1;

    public FrameLayout container;
    public int displayWidth;
    public TextView leftProgressText,rightProgressView;
    public String widthString, heightString;
    /**
     * Sizes used by WatermarkTask.onPreExecute: the video's pixel size after any rotation swap,
     * and the on-screen VideoView size it is scaled from.
     */
    public float videoWidth, videoHeight, viewHeight, viewWidth;
    /**
     * Top-left corner of the sticker in video pixels, passed to the ffmpeg overlay filter.
     */
    public int overlayX, overlayY;
    /**
     * Sticker bitmap size in view pixels, read before the bitmap is scaled to video pixels.
     */
    public int stickerWidth, stickerHeight;
    public TextView filename;
    public VideoView videoView;
    /**
     * label holds the source video path, start and end hold the trimmed slice in milliseconds from
     * the seek bar, and progress holds the playback position saved in onPause; the object is
     * handed over across configuration changes.
     */
    public RangeCounter playbackState = new RangeCounter();
    public VideoSliceSeekBarH seekBar;
    public View playPauseButton;
    public int leftProgress;
    public int rightProgress;
    public String videoPath;
    public String outPutpath,outputExtension;
    public ProgressDialog progressDialog;
    public File watermark;

    /**
     * Set just before showAdOrFinish so launchCropViewer knows whether to open the result or
     * leave.
     */
    public int exitMode;

    /**
     * Takes the value of MediaUtils.selectedIndex on each onResume; 1 means a sticker bitmap is
     * waiting.
     */
    public int imageMode = MODE_NONE;
    /**
     * Becomes 1 once a picker result comes back, after which onPrepared restores leftProgress and
     * rightProgress instead of selecting the whole video.
     */
    public int afterResult = 0;

    public ImageView addTextButton, addPicButton;

    public SeekBar opacitySeekBar;
    public SingleFingerView stickerView;
    public InterstitialAd interstitialAd;
    /**
     * Set once the seek bar alpha has been baked into the sticker bitmap, so a second export does
     * not apply it again.
     */
    public Boolean opacityApplied = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The later code expects this path to be present and to contain at least one slash.
        videoPath = intent.getStringExtra("videofilename");

        setContentView(R.layout.activity_videocrop);

        LinearLayout ll = (LinearLayout) findViewById(R.id.adViewA);
        AdBannerLoader.loadBanner(this, ll);

        PreferenceManager.getDefaultSharedPreferences(this);

            // Interstitial preloading only happens when AInt is 1, its default. AC holds a click
            // limit: 0 means the ad is always loaded; otherwise, once AdmobIClickCount has reached
            // it, the ad is held back until ATime whole hours have passed since AdmobIClickTime.
            SharedPreferences admobgooglepreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            int clickoradload = admobgooglepreferences.getInt("AInt", admobgooglepreferences.getInt("AInt", 1));

            if(clickoradload == 1){

                SharedPreferences sps;
                sps = PreferenceManager.getDefaultSharedPreferences(this);
                int noClick = sps.getInt("AC", 2);

                if(noClick == 0){

                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(sps.getString("AInterstitial", ""));

                    interstitialAd.setAdListener(new CropAdListener(this,sps));

                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);

                }
                else{

                    int noHrsToShow =  sps.getInt("ATime", 1);

                    Long prevClickTime = sps.getLong("AdmobIClickTime", 0);
                    int clickCount = sps.getInt("AdmobIClickCount", 0);

                    boolean allowToDisplay = true;
                    if(clickCount >= noClick){
                        long currentTIme = System.currentTimeMillis();
                        // Whole hours since the last recorded click, rounded down: 90 minutes
                        // gives 1, so with ATime 1 the ad is allowed again and the count is reset.
                        Long timeDiff =  (currentTIme - prevClickTime)/(1000*60*60);

                        int sTimeDiff = 0;
                        try{
                            sTimeDiff = timeDiff.intValue();
                        }
                        catch(Exception ex){

                        }

                        if(sTimeDiff < noHrsToShow){
                            allowToDisplay = false;
                        }
                        else{
                            // Clearing the count lets the next AC clicks through before the time
                            // check applies again.
                            sps.edit().putInt("AdmobIClickCount", 0).commit();

                        }
                    }


                    if(allowToDisplay){
                        interstitialAd = new InterstitialAd(this);
                        interstitialAd.setAdUnitId(sps.getString("AInterstitial", ""));

                        interstitialAd.setAdListener(new CropAdListener(this,sps));

                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);

                    }

                }

            }


        container = (FrameLayout) findViewById(R.id.rl_container);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        ArrayList<FolderItem> folderItems = WatermarkFiles.folderItems;
        // The preview area is a square as wide as the screen, e.g. 1080 by 1080 on a display 1080
        // pixels wide.
        displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        containerParams.width =displayWidth;
        containerParams.height = displayWidth;
        container.setLayoutParams(containerParams);

        opacitySeekBar = (SeekBar) findViewById(R.id.opacity);
        // Opacity stays hidden until onResume places a sticker.
        opacitySeekBar.setVisibility(View.GONE);
        leftProgressText = (TextView) findViewById(R.id.left_pointer);
        rightProgressView = (TextView) findViewById(R.id.right_pointer);
        addPicButton = (ImageView) findViewById(R.id.btn_add_pic);
        addTextButton = (ImageView) findViewById(R.id.btn_add_text);
        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new VideoCropBackListener(this));
        addTextButton.setOnClickListener(new PhotoTextClickListener(this));
        addPicButton.setOnClickListener(new PickImageClickListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new SeekAlphaListener(this));

        seekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
        filename = (TextView) findViewById(R.id.tv_filename);

        // Takes everything from the last slash on, so /storage/Movies/clip.mp4 shows as clip.mp4
        // once the next line strips the slash that substring keeps.
        String videoFileName = videoPath.substring(videoPath.lastIndexOf("/"));
        filename.setText(videoFileName.replaceAll("/", ""));

        playPauseButton = (View) findViewById(R.id.buttonply);
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        // After a rotation the RangeCounter returned by onRetainNonConfigurationInstance comes
        // back with its slice and position; on a fresh start only its label is set, and
        // onPreExecute later reads video metadata from that label.
        Object rawPlaybackState = getLastNonConfigurationInstance();
        if(rawPlaybackState != null){
            playbackState = (RangeCounter) rawPlaybackState;
        } else {
            playbackState.label = videoPath;
        }


        TextView btnCreate = (TextView) findViewById(R.id.btn_createvideo);
        btnCreate.setOnClickListener(createClickListener);
        try {
            // Any exception from initVideo is ignored and onCreate still finishes.
            initVideo();
        }
        catch (Exception e){
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        // Clearing these means onResume adds a sticker only when selectedIndex is set to 1 again
        // while the activity is away, so returning from any other screen adds nothing.
        MediaUtils.snapshot = null;
        MediaUtils.selectedIndex = 0;

        // Saved so onResume, or a recreated activity through the retained RangeCounter, can seek
        // back to the same spot.
        playbackState.progress = videoView.getCurrentPosition();

    }

    @Override
    public void onResume(){

        videoView.seekTo(playbackState.progress);

        // Assignment and test in one: imageMode takes selectedIndex, and only 1 leads to a sticker
        // being built.
        if( (imageMode = MediaUtils.selectedIndex) == 1 ){
            LayoutInflater inflater = LayoutInflater.from(this);
            MediaUtils.scaledSnapshot = MediaUtils.snapshot;
            // With container as root the inflater attaches the layout to it and returns container
            // itself, so the newly added sticker view is its last child.
            FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, container);
            stickerView = (SingleFingerView) layout.getChildAt(layout.getChildCount() -1 );

            int height = MediaUtils.scaledSnapshot.getHeight();
            int width = MediaUtils.scaledSnapshot.getWidth();

            // bounds of the non-transparent area of the sticker
            int mid = 0, top= -1, bottom = 0, start = -1;

            // Left edge scan. It stops at the first column holding a pixel that is not zero.
            for(int x=0; x< width && start == -1; x++){

                for(int y=0; y < height; y++){

                    int pixel = MediaUtils.scaledSnapshot.getPixel(x,y);

                    // A pixel counts as marked when its whole ARGB value is not zero, so only
                    // fully transparent black pixels are skipped; a transparent pixel carrying
                    // colour bits still counts.
                    if( pixel != 0  ){
                        start = x;
                        break;
                    }


                }

            }

            // Right edge scan from the last column inward; mid ends as the rightmost column
            // holding a pixel that is not zero. Since 0 is also its not-found value, a hit in
            // column 0 lets the loop run to the end, which leaves the same result.
            for(int x=(width - 1); x>=0 && mid == 0; x--){

                for(int y=0; y< height; y++){

                    int pixel = MediaUtils.scaledSnapshot.getPixel(x,y);

                    if( pixel != 0  ){
                        mid = x;
                        break;
                    }

                }

            }


            // Top edge scan. It stops at the first row holding a pixel that is not zero.
            for(int y=0; y<height && top == -1; y++){

                for(int x=0; x < width; x++){

                    int pixel = MediaUtils.scaledSnapshot.getPixel(x,y);

                    if( pixel != 0  ){
                        top = y;
                        break;
                    }

                }

            }


            // Bottom edge scan from the last row upward, using 0 as its not-found value in the
            // same way as mid.
            for(int y=(height - 1); y>=0 && bottom == 0; y--){

                for(int x=0; x < width; x++){

                    int pixel = MediaUtils.scaledSnapshot.getPixel(x,y);

                    if( pixel != 0  ){
                        bottom = y;
                        break;
                    }

                }

            }




            // A sticker with no pixel that is not zero keeps its top left pixel.
            if(start == -1){
                start = 0;
                top = 0;
            }

            // The crop rectangle spans columns start to mid and rows top to bottom of the first
            // and last pixels whose ARGB value is not zero, both included: a mark running from
            // x=10 to x=49 gives a width of 40.
            Bitmap cropBitmap = Bitmap.createBitmap(MediaUtils.scaledSnapshot, start, top, mid - start + 1, bottom - top + 1) ;



            // The cropped bitmap only becomes the sticker's drawable; MediaUtils.scaledSnapshot
            // keeps the uncropped image, which WatermarkTask later fades, scales and exports.
            BitmapDrawable drawable = new BitmapDrawable(cropBitmap);

            stickerView.setDrawable(drawable);
            stickerView.refreshView();
            // The opacity bar appears only now that a sticker exists.
            opacitySeekBar.setVisibility(View.VISIBLE);



        }
        super.onResume();

    }

    public View.OnClickListener createClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(videoView != null && videoView.isPlaying()){
                videoView.pause();
            }
            try {
                // execute runs onPreExecute on this thread before returning, so its exceptions,
                // such as the null sticker when none was added, land in this catch and pick the
                // toast text.
                WatermarkTask wt = new WatermarkTask();
                wt.execute();
            }
            catch (Exception e){
                Toast.makeText(getApplicationContext(), MediaUtils.scaledSnapshot == null ? "Please Add Watermark!" : "Video could not be created", Toast.LENGTH_SHORT).show();
            }


        }
    };

    public double pendingValue = 0.00;

    /**
     * Moves the seek bar's playhead marker while the video plays inside the slice, re-posting
     * progressRunnable every 50 ms until playback stops or passes the right thumb.
     */
    public class ProgressHandler extends Handler {

        public boolean scheduled = false;
        public Runnable progressRunnable = new HandlerKickRunnable(this, VideoCropActivity.this);

        @Override
        public void handleMessage(Message message) {
            scheduled = false;
            final VideoSliceSeekBarH timeline = VideoCropActivity.this.seekBar;
            int currentPosition = videoView.getCurrentPosition();
            timeline.progressVisible = true;
            timeline.progressPosition = timeline.valueToPosition(currentPosition);
            timeline.invalidate();
            // Polling goes on only while the video plays and is still before the right thumb; a
            // pause or reaching the right thumb ends the loop.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < seekBar.getRightProgress()) {
                this.postDelayed(progressRunnable, 50);
            } else {

                // On reaching the slice end the video is paused, the button shows play again and
                // the video jumps to 100 ms; in both cases the slice becomes editable and the
                // marker is hidden.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setBackgroundResource(R.drawable.play);
                    videoView.seekTo(100);
                }
                seekBar.setSliceBlocked(false);
                seekBar.progressVisible = false;
                seekBar.invalidate();
            }
        }
    }

    public ProgressHandler seekHandler = new ProgressHandler();

    /**
     * Export steps run in AsyncTask order: onPreExecute on the UI thread prepares the sticker file
     * and overlay position, doInBackground runs ffmpeg, and onPostExecute reports failure or moves
     * on.
     */
    public class WatermarkTask extends AsyncTask {
        /**
         * Shadows the activity field and is copied from it in doInBackground.
         */
        public String videoPath;
        /**
         * Result of the ffmpeg run, read by onPostExecute since doInBackground returns null.
         */
        public boolean encoded;

        @Override
        public Object doInBackground(Object[] params) {
            synchronized(this){

            // Start and length of the slice in seconds, from the millisecond values in
            // playbackState; the same duration also limits the written file.
            String start = String.valueOf(playbackState.start / 1000);
            String duration = String.valueOf(playbackState.remaining() / 1000);

            videoPath = VideoCropActivity.this.videoPath;
            float videoDuration = Float.parseFloat(duration);

            String outputPath;
            // The suffix is replaced in either case, so ".MOV" also gives ".mp4".
            if(videoPath.contains(".3gp")||videoPath.contains(".3GP")){
                outputPath = videoPath.replaceAll("(?i)\\.3gp", ".mp4");
            } else if(videoPath.contains(".flv")||videoPath.contains(".FLV")){
                outputPath = videoPath.replaceAll("(?i)\\.flv", ".mp4");
            } else if(videoPath.contains(".mov")||videoPath.contains(".MOV")){
                outputPath = videoPath.replaceAll("(?i)\\.mov", ".mp4");
            } else if(videoPath.contains(".wmv")||videoPath.contains(".WMV")){
                outputPath = videoPath.replaceAll("(?i)\\.wmv", ".mp4");
            } else if(videoPath.contains(".mp4")||videoPath.contains(".MP4")){
                outputPath = videoPath.replaceAll("(?i)\\.mp4", ".mp4");
            } else {
                outputPath = videoPath;
            }

            // outPutpath ends as the result of the second uniqueVideoPath call; that path is the
            // one ffmpeg writes, onPostExecute deletes on failure and launchCropViewer opens.
            outPutpath = WatermarkFiles.uniqueVideoPath(outputPath);
            outputPath = WatermarkFiles.uniqueVideoPath(outPutpath);
            outPutpath = outputPath;


            Log.e("xx2...", "" + overlayX);
            Log.e("yy2..", "" + overlayY);


            // -ss and -t before -i read only the slice; the movie filter loads the saved sticker
            // file and overlay puts its top-left corner at overlayX, overlayY in video pixels;
            // audio is copied without re-encoding; -y overwrites an existing output; the trailing
            // -ss 0 -t duration caps the output at the slice length.
            final String[] watermarkComplexCommand = {
                    "-y", "-ss",start,"-t",duration,"-i",videoPath,"-vf","movie="+watermark +" [watermark]; [in][watermark] overlay="+overlayX+":"+overlayY+" [out]", "-c:a", "copy", "-strict", "experimental", "-preset","ultrafast", "-ss","0","-t",  duration, outputPath

            };

            // Encoding progress is reported through StatisticsListener while FFmpeg.execute blocks
            // this background thread. Return code 0 means the output was written.
            Config.enableStatisticsCallback(new StatisticsListener(VideoCropActivity.this));

            encoded = FFmpeg.execute(watermarkComplexCommand) == 0;
        }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Boolean) result);

            // The dialog opened in onPreExecute is closed on both outcomes.
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // A failed encode leaves no usable video: the broken output is removed and the editor
            // stays open.
            if(!encoded){
                new File(outPutpath).delete();
                Toast.makeText(getApplicationContext(), "Video could not be created", Toast.LENGTH_SHORT).show();
                return;
            }

            // The extension is taken after the last dot and gives the video MIME type hint for the
            // media scan.
            outputExtension = "video/" + outPutpath.substring(outPutpath.lastIndexOf(".")+1);

            exitMode = EXIT_MODE_SAVE;
            showAdOrFinish();

        }

        @Override
        public void onPreExecute() {

            // Bakes the opacity into the sticker: drawing onto an empty ARGB_8888 bitmap with the
            // paint alpha set to the seek bar value scales each pixel's alpha, so 128 gives about
            // half opacity. The new bitmap replaces scaledSnapshot.
            if(!opacityApplied){

                int stickerAlpha = opacitySeekBar.getProgress();

                Bitmap dest = Bitmap.createBitmap(MediaUtils.scaledSnapshot.getWidth(), MediaUtils.scaledSnapshot.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(dest);

                Paint paint = new Paint();
                paint.setAlpha(stickerAlpha);
                cv.drawBitmap(MediaUtils.scaledSnapshot, 0f, 0f, paint);
                MediaUtils.scaledSnapshot = dest;
                opacityApplied = true;
            }


            // The metadata is read from playbackState.label, the source path.
            MediaMetadataRetriever rev = new MediaMetadataRetriever();
            rev.setDataSource(playbackState.label);
            // A video turned by 90 or 270 degrees is shown, and overlaid by ffmpeg, with its
            // stored width and height swapped.
            String rotation = rev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean sideways = "90".equals(rotation) || "270".equals(rotation);
            heightString = rev.extractMetadata(sideways ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            widthString = rev.extractMetadata(sideways ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                rev.release();
            } catch (IOException e) {
            }
            // parseInt throws when width or height metadata is missing, and that exception reaches
            // the create button's catch.
            int VWidth = Integer.parseInt(widthString);
            int VHeight = Integer.parseInt(heightString);
            videoWidth = Float.parseFloat(widthString);
            videoHeight = Float.parseFloat(heightString);

            // The VideoView's on-screen size is the reference that the sticker's view-pixel size
            // and margins are measured against.
            viewWidth = videoView.getWidth();
            viewHeight = videoView.getHeight();


            stickerHeight = MediaUtils.scaledSnapshot.getHeight();
            stickerWidth = MediaUtils.scaledSnapshot.getWidth();

            // Each side is scaled by its own ratio of video to view pixels: a 300 by 150 sticker
            // on a 1080 by 608 view of a 1920 by 1080 video becomes 533 by 266.
            int sWidth = (int)(videoWidth * stickerWidth / viewWidth);
            int sHeight = (int)(videoHeight * stickerHeight / viewHeight);


            // Margins at or below zero on both axes mean no placement was stored, and the sticker
            // is centred on the view.
            if((MediaUtils.marginX <= 0) && (MediaUtils.marginY <= 0)) {

                // A view taller than wide maps size and margins with the same ratios, in video
                // pixels; only a sticker wider than that view is pinned to its left edge.
                if (viewHeight <= viewWidth || stickerWidth <= viewWidth) {

                    // With the numbers above, marginX is (1080 - 300) / 2 = 390 and marginY is
                    // (608 - 150) / 2 = 229, giving overlayX 1920 * 390 / 1080 = 693 and overlayY
                    // 1080 * 229 / 608 = 406.
                    MediaUtils.marginX = (viewWidth - stickerWidth) / 2;
                    MediaUtils.marginY = (viewHeight - stickerHeight) / 2;

                    MediaUtils.scaledSnapshot = Bitmap.createScaledBitmap(MediaUtils.scaledSnapshot, sWidth, sHeight, true);

                    overlayX = (int) (videoWidth * MediaUtils.marginX / viewWidth);
                    overlayY = (int) (videoHeight * MediaUtils.marginY / viewHeight);
                } else {

                    // The horizontal margin is forced to 0, so the overlay starts at the video's
                    // left edge.
                    MediaUtils.marginX = 0;
                    MediaUtils.marginY = (viewHeight - stickerHeight) / 2;

                    MediaUtils.scaledSnapshot = Bitmap.createScaledBitmap(MediaUtils.scaledSnapshot, sWidth, sHeight, true);


                    overlayX = (int) (videoWidth * MediaUtils.marginX / viewWidth);
                    overlayY = (int) (videoHeight * MediaUtils.marginY / viewHeight);

                }

            }
            else {

                if (viewHeight <= viewWidth || stickerWidth <= viewWidth) {

                    // Stored margins are measured in the VideoView's parent, so the view's own
                    // offset is removed first: a margin of 500 with the view at x 40 becomes 460
                    // before scaling.
                    MediaUtils.marginX = MediaUtils.marginX - videoView.getX();
                    MediaUtils.marginY = MediaUtils.marginY - videoView.getY();

                    MediaUtils.scaledSnapshot = Bitmap.createScaledBitmap(MediaUtils.scaledSnapshot, sWidth, sHeight, true);

                    overlayX = (int) (videoWidth * MediaUtils.marginX / viewWidth);
                    overlayY = (int) (videoHeight * MediaUtils.marginY / viewHeight);




                } else {

                    // As in the centred case, the horizontal margin is forced to 0 and only the
                    // vertical one is shifted by the view's offset.
                    MediaUtils.marginX = 0;
                    MediaUtils.marginY = MediaUtils.marginY - videoView.getY();

                    MediaUtils.scaledSnapshot = Bitmap.createScaledBitmap(MediaUtils.scaledSnapshot, sWidth, sHeight, true);

                    overlayX = (int) (videoWidth * MediaUtils.marginX / viewWidth);
                    overlayY = (int) (videoHeight * MediaUtils.marginY / viewHeight);

                }

            }

            // Margins are reset after each export, so the next one centres the sticker unless new
            // margins are stored.
            MediaUtils.marginX = 0;
            MediaUtils.marginY = 0;

            // The faded and scaled sticker is written to the file that the ffmpeg movie filter
            // reads.
            watermark = MediaUtils.saveTempBitmap(MediaUtils.scaledSnapshot);

            Log.e("xx1...", "" + overlayX);
            Log.e("yy1..", "" + overlayY);

            progressDialog = new ProgressDialog(VideoCropActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Adding Watermark...");
            // Not cancelable, so it stays until onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();

        }

    }

    /**
     * Formats milliseconds as minutes and seconds: 75000 gives 01:15 with roundUp and 1:15
     * without. Seconds always have two digits, only roundUp pads minutes under 10, and minutes are
     * shown modulo 60.
     */
    public static String formatTime(int time, boolean roundUp){
        int minutes = time / (1000 * 60);
        int seconds = (time - minutes * 60 * 1000) / 1000;
        String groupSeperator = "", decimalSeperator = ":";
        if(roundUp && minutes < 10){
            groupSeperator += "0";
        }
        String result = groupSeperator + (minutes % 60);
        result += decimalSeperator;
        if(seconds < 10)
            result += "0";

        result += seconds;
        Log.e("", "Display Result"+result);
        return result;


    }

    /**
     * Shows the preloaded interstitial when AInt is 1 and the ad has loaded, and in that case
     * launchCropViewer is not called from here. Otherwise, or if anything throws, it goes on to
     * launchCropViewer and also shows the house interstitial when adCounter is even, e.g. at 0 and
     * 2 but not at 1. The counter grows by one on every call.
     */
    public void showAdOrFinish(){

        boolean showInteresAd = true;
        try{
            SharedPreferences admobgooglepreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            int clickoradload = admobgooglepreferences.getInt("AInt", admobgooglepreferences.getInt("AInt", 1));
            if((interstitialAd != null && interstitialAd.isLoaded()) && clickoradload == 1){
                interstitialAd.show();
            }
            else{
                launchCropViewer();
                showInteresAd = false;
            }
        }
        catch (Exception e){
            launchCropViewer();
            showInteresAd = false;
        }

        if(!showInteresAd){
            if((MyApplication.adCounter % 2 == 0))
                HouseInterstitial.show(this);

        }


        MyApplication.adCounter++;
    }

    /**
     * Sets the video and its prepared listener, also for a video whose rotation, width or height
     * metadata is missing.
     */
    @SuppressLint("NewApi") public final void initVideo(){

        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setVideoPath(videoPath);
        formatTime(videoView.getDuration(), true);
        MediaMetadataRetriever rev = new MediaMetadataRetriever();
        try {
            rev.setDataSource(videoPath);
            // throws when the file has no readable video metadata
            int VWidth = Integer.parseInt(rev
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int VHeight = Integer.parseInt(rev
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int vrotation = Integer.parseInt(rev
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
        } finally {
            try {
                rev.release();
            } catch (IOException e) {
            }
        }

        // Slice setup waits until the player is prepared, since the duration is only known then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                seekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
                    @Override
                    public void seekBarValueChanged(int leftThumb, int rightThumb) {
                        // The kept slice is what the export cuts
                        playbackState.start = leftThumb;
                        playbackState.end = rightThumb;
                        leftProgressText.setText(formatTime(leftThumb, true));
                        rightProgressView.setText(formatTime(rightThumb, true));
                    }
                });
                formatTime(mp.getDuration(), true);
                seekBar.setMaxValue(mp.getDuration());
                // A fresh screen selects the whole video; after a picker result, afterResult 1
                // restores the stored thumbs instead.
                if (afterResult == 0){
                    seekBar.setLeftProgress(0);
                    seekBar.setRightProgress(mp.getDuration());

                }
                if( afterResult == 1){
                    seekBar.setLeftProgress(leftProgress);
                    seekBar.setRightProgress(rightProgress);

                }
                seekBar.setProgressMinDiff(0);
                // Seeking to 1 ms puts a frame on screen before playback starts.
                videoView.seekTo(1);

            }
        });

    }

    /**
     * On save, both scanFile and the scan broadcast announce the new file to the media store, then
     * the result screen opens and this activity finishes. On exit it calls Activity's own
     * onBackPressed, since this class's override would route back into showAdOrFinish.
     */
    public final void launchCropViewer() {

        if(exitMode == EXIT_MODE_SAVE) {


            File outputFile = new File(outPutpath);

            Log.e("xx3...", "" + overlayX);
            Log.e("yy3..", "" + overlayY);

            String filepath = outputFile.getAbsolutePath();

            String[] paths = new String[1];
            paths[0] = filepath;
            String[] extension = new String[1];
            extension[0] = outputExtension;
            MediaScannerConnection.scanFile(this, paths, extension, null);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));

            Intent intent = new Intent(VideoCropActivity.this, CropVideoViewActivity.class);
            intent.putExtra("VideoPath", outputFile.getAbsolutePath());
            intent.putExtra("position", 0);
            intent.putExtra("isfrommain", "0");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        else if(exitMode == EXIT_MODE_EXIT){

            VideoCropActivity.super.onBackPressed();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultImage) {

        Intent i = null;

        // Request 1 carries a picked image: its Uri is kept in MediaUtils.imageUri, and its path
        // goes with the video path to CropImageActivity. Request 2 opens PhotoTextEditor with the
        // video path.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = resultImage.getData();
            String Imagepath = MediaUtils.getPathFromUri(this, selectedImage);

            MediaUtils.imageUri = selectedImage;
            i = new Intent(VideoCropActivity.this, CropImageActivity.class);
            i.putExtra("isFromMain", true);
            i.putExtra("videofilename", videoPath);
            i.putExtra("Imagefilename", Imagepath);
            startActivity(i);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            i = new Intent(VideoCropActivity.this,
                    PhotoTextEditor.class);
            i.putExtra("videofilename", videoPath);
            startActivity(i);
        }
        // This runs for every result, even a cancelled one, and before onResume: afterResult 1
        // makes a later onPrepared keep leftProgress and rightProgress, and the video moves to the
        // left thumb.
        afterResult = 1;
        seekBar.setLeftProgress(leftProgress);
        seekBar.setRightProgress(rightProgress);
        videoView.seekTo(seekBar.getLeftProgress());

    }

    @Override
    public void onBackPressed(){

        exitMode = EXIT_MODE_EXIT;
        showAdOrFinish();

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The same RangeCounter instance comes back in onCreate through
        // getLastNonConfigurationInstance after a configuration change.
        return playbackState;
    }

}
