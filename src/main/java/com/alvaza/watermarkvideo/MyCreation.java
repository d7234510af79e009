/*
 * Lists the app's saved videos and opens one for cropping. onCreate loads a banner and may load an
 * interstitial under the same click-limit preferences as the home screen. When write permission is
 * granted, it queries MediaStore for videos whose path contains the app folder name. Rows whose
 * file still exists go into the static creations list, which is bound to the ListView through
 * VideoListAdapter. Without permission it requests it; on a grant the activity finishes and
 * restarts itself, so onCreate reruns with the list loaded. showAdThenNavigate either shows the
 * interstitial or calls openCropScreen, which opens the entry at selectedPosition.
 */
package com.alvaza.watermarkvideo;

import ads.HouseInterstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.text.util.StringUtils;
import ads.AdBannerLoader;
import app.watermark.ui.CreationAdListener;
import app.ui.adapter.VideoListAdapter;
import app.model.VideoInfo;
import app.watermark.MediaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyCreation extends Activity {
    public static Cursor videoCursor;
    /**
     * Static; cleared and refilled on each onCreate that has permission, and selectedPosition
     * indexes into it.
     */
    public static ArrayList<VideoInfo> creations = new ArrayList<>();
    public static VideoListAdapter adapter;
    public static ImageLoader imageLoader;
    /**
     * Static and replaced on each permitted onCreate.
     */
    public static ListView listView;
    public ImageView backButton;
    public File watermarkDir;
    public InterstitialAd interstitialAd;
    /** The row last tapped, which openCropScreen opens. */
    public int selectedPosition = 0;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Both calls end this activity: onBackPressed finishes it by default, and finish
            // covers a subclass override.
            MyCreation.this.onBackPressed();
            MyCreation.this.finish();
        }
    }

    /**
     * Opens the tapped creation, selectedPosition; throws if the list is empty.
     */
    public final void openCropScreen() {
        Intent i = new Intent(this, CropVideoViewActivity.class);
        // CropVideoViewActivity reads the position as an int.
        i.putExtra("VideoPath", creations.get(selectedPosition).path);
        i.putExtra("position", selectedPosition);
        i.putExtra("isfrommain", "1");
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compressvideos);
        // The banner is placed into the adViewA container before any permission check, so it loads
        // even when the list stays empty.
        AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.adViewA));
        PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        loadInterstitial:
        if (sp.getInt("AInt", sp.getInt("AInt", 1)) == 1) {
            SharedPreferences adPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            int c = adPrefs.getInt("AC", 2);
            if (c != 0) {
                int t = adPrefs.getInt("ATime", 1);
                long tmm = adPrefs.getLong("AdmobIClickTime", 0L);
                if (adPrefs.getInt("AdmobIClickCount", 0) >= c) {
                    long diff = System.currentTimeMillis() - tmm;
                    int hours = (int) (diff / 3600000);
                    // Click limit reached and the waiting hours have not passed: no interstitial
                    if (hours < t) {
                        break loadInterstitial;
                    }
                    adPrefs.edit().putInt("AdmobIClickCount", 0).commit();
                }
            }
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(adPrefs.getString("AInterstitial", ""));
            // CreationAdListener receives this activity and the preferences.
            this.interstitialAd.setAdListener(new CreationAdListener(this, adPrefs));
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new BackClickListener());
        checkStoragePermission();
        // Without permission the list is never bound here; it is filled after the restart that
        // follows a grant.
        if (checkStoragePermission()) {
            creations.clear();
            this.watermarkDir = new File(Environment.getExternalStorageDirectory() + "/Video Watermark");
            if (!this.watermarkDir.exists()) {
                this.watermarkDir.mkdirs();
            }
            imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            config.defaultDisplayImageOptions(builder.build());
            imageLoader.init(config.build());
            listView = (ListView) findViewById(R.id.listview);
            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added"}, "_data like ? ", new String[]{StringUtils.newBuilder("%").append(getResources().getString(R.string.app_folder_name)).append("%").toString()}, "_id DESC");
            videoCursor.moveToFirst();
            if (videoCursor.moveToFirst()) {
                do {
                    // The content URI is the video collection URI with the row's _id appended.
                    Uri video = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + videoCursor.getLong(videoCursor.getColumnIndexOrThrow("_id")));
                    String name = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_display_name"));
                    Log.e("", "==Selected Data==" + name);
                    // Size in bytes over 1048576 gives MiB with up to two decimals: 2,621,440
                    // bytes gives "2.5".
                    VideoInfo videoInfo = new VideoInfo(name, video.toString(), getRealPathFromUri(getApplicationContext(), video), videoCursor.getString(videoCursor.getColumnIndexOrThrow("duration")), new DecimalFormat("##.##").format(Float.parseFloat(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_size"))) / 1048576.0f));
                    Log.e("", StringUtils.newBuilder("File Path").append(getRealPathFromUri(getApplicationContext(), video)).toString());
                    File file = new File(getRealPathFromUri(getApplicationContext(), video));
                    Log.e("", StringUtils.newBuilder("File Exist Or not").append(file.exists()).toString());
                    // Only rows whose resolved file exists on disk are listed.
                    if (file.exists()) {
                        creations.add(videoInfo);
                        Log.v("mp3arraylist", new StringBuilder(String.valueOf(creations.size())).toString());
                    }
                } while (videoCursor.moveToNext());
            }
            adapter = new VideoListAdapter(this, creations);
            // The adapter holds the static list, so the rows shown are those collected in this
            // onCreate.
            listView.setAdapter(adapter);
        }
    }

    /**
     * Returns true below API 23 or when write permission is granted. Otherwise it requests the
     * permission with code 185 and returns false; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 185);
        return false;
    }

    /**
     * Reads the _data column of the first row the URI returns, closing the cursor in finally even
     * if the read throws.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            String string = cursor.getString(column_index);
            return string;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 230:
                    // The path resolved from request 230 is passed straight to the crop editor as
                    // "videofilename".
                    String path = MediaUtils.getPathFromUri(this, data.getData());
                    Intent i = new Intent(getApplicationContext(), VideoCropActivity.class);
                    i.putExtra("videofilename", path);
                    startActivity(i);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for code 185 restarts the screen; a denial or an empty result leaves it as
        // it is.
        if (requestCode == 185 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finish();
            Intent i = new Intent(this, MyCreation.class);
            // CLEAR_TOP with NEW_TASK starts a fresh copy, so onCreate runs again with the
            // permission in place.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            Toast.makeText(this, "permission granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Without a loaded, enabled interstitial, or on any exception, this opens the crop screen at
     * once. When the ad is shown, openCropScreen is not called here. The house ad runs on even
     * values of the counter shared with MainActivity.
     */
    public void showAdThenNavigate() {
        boolean adShown = false;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int AdInt = sp.getInt("AInt", sp.getInt("AInt", 1));
            if (this.interstitialAd == null || !this.interstitialAd.isLoaded() || AdInt != 1) {
                openCropScreen();
            } else {
                this.interstitialAd.show();
                adShown = true;
            }
        } catch (Exception e) {
            openCropScreen();
        }
        if (!adShown && MyApplication.adCounter % 2 == 0) {
            HouseInterstitial.show(this);
        }
        MyApplication.adCounter++;
    }
}
