/*
 * Home screen that gathers the app's saved videos, starts a new edit, and handles ads, rating,
 * sharing and update prompts. onCreate may load an interstitial, gated by click-count preferences,
 * then calls loadVideos. loadVideos asks for storage write permission and, once it is granted,
 * wires the buttons and fills videoItems from MediaStore. Both a picked video and a tap on the
 * creations button end in showAdThenNavigate. That method either shows the interstitial or calls
 * openNextScreen at once. openNextScreen reads nextAction and videoPath, so callers set those two
 * fields first.
 */
package com.alvaza.watermarkvideo;

import ads.HouseInterstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.text.util.StringUtils;
import ads.ActionClickListener;
import ads.DismissClickListener;
import ads.UpdateDismissListener;
import app.watermark.ui.ConfirmDialogListener;
import app.watermark.ui.FinishDialogListener;
import app.watermark.ui.MainAdListener;
import app.model.VideoInfo;
import app.watermark.MediaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.MyApplication;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Static cursor from managedQuery, replaced on every successful loadVideos run.
     */
    public static Cursor videoCursor;
    public static ImageLoader imageLoader;
    /**
     * Static and shared; loadVideos clears it and refills it with the matching videos that still
     * exist on disk.
     */
    public static ArrayList<VideoInfo> videoItems = new ArrayList<VideoInfo>();
    public File watermarkDir;
    public ImageView startButton;
    public ImageView creationButton;
    public InterstitialAd interstitialAd;
    /**
     * Destination for openNextScreen: 0 opens the crop editor with videoPath, 1 opens MyCreation,
     * and any other value opens nothing.
     */
    public int nextAction = 0;
    public String videoPath = "";

    /**
     * On API 23 and above without write permission, this requests it with code 185 and does
     * nothing else. Buttons and the list are then set up only after onRequestPermissionsResult
     * calls it again on a grant.
     */
    public final void loadVideos() {
        boolean hasWritePermission = true;
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            hasWritePermission = false;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 185);
        }
        if (hasWritePermission) {
            videoItems.clear();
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
            this.startButton = (ImageView) findViewById(R.id.start);
            this.creationButton = (ImageView) findViewById(R.id.mycreation);
            this.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("video/*");
                    // Request code 230 is the one onActivityResult matches to read the chosen
                    // video.
                    MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 230);
                }
            });
            this.creationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nextAction must be set before the call, because openNextScreen may run right
                    // away or only after the ad.
                    MainActivity.this.nextAction = 1;
                    MainActivity.this.showAdThenNavigate();
                }
            });
            ((LinearLayout) findViewById(R.id.rate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tries the Play Store app first. If no activity handles that intent, the
                        // catch opens the same listing as a web URL.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                        intent.setPackage("com.android.vending");
                        MainActivity.this.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StringUtils.newBuilder("https://play.google.com/store/apps/details?id=").append(MainActivity.this.getPackageName()).toString())));
                        return;
                    }
                }
            });
            ((LinearLayout) findViewById(R.id.share)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent();
                        // NEW_TASK lets the chooser's target start in its own task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction("android.intent.action.SEND");
                        i.putExtra("android.intent.extra.TEXT", "Share App:  https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
                        i.setType("text/plain");
                        MainActivity.this.startActivity(Intent.createChooser(i, "Share this via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            String[] projection = new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added"};
            String where = "_data like ? ";
            // The LIKE pattern wraps the app folder name in % on both sides, so any path
            // containing that name anywhere matches, not only paths under the folder created
            // above.
            String[] whereArgs = new String[]{StringUtils.newBuilder("%").append(getResources().getString(R.string.app_folder_name)).append("%").toString()};
            String sortOrder = "_id DESC";
            // managedQuery leaves the cursor's lifecycle to the activity.
            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, sortOrder);
            videoCursor.moveToFirst();
            // An empty result skips the loop, leaving videoItems empty.
            if (videoCursor.moveToFirst()) {
                do {
                    // The item's content URI is the video collection URI with the row's _id
                    // appended.
                    Uri video = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StringUtils.newBuilder("").append(videoCursor.getLong(videoCursor.getColumnIndexOrThrow("_id"))).toString());
                    // Size in bytes divided by 1048576 gives MiB with up to two decimals. For
                    // example, 5,767,168 bytes gives "5.5", and 1,000,000 bytes gives ".95"
                    // because the pattern requires no integer digit.
                    VideoInfo videoInfo = new VideoInfo(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_display_name")), video.toString(), getRealPathFromUri(getApplicationContext(), video), videoCursor.getString(videoCursor.getColumnIndexOrThrow("duration")), new DecimalFormat("##.##").format(Float.parseFloat(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_size"))) / 1048576.0f));
                    // MediaStore rows can outlive their files, so only rows whose resolved path
                    // exists are kept.
                    File file = new File(getRealPathFromUri(getApplicationContext(), video));
                    if (file.exists()) {
                        videoItems.add(videoInfo);
                    }
                } while (videoCursor.moveToNext());
            }
        }
    }

    public final void openNextScreen() {
        // nextAction 0 opens the editor with the path resolved in onActivityResult.
        if (this.nextAction == 0) {
            Intent i = new Intent(getApplicationContext(), VideoCropActivity.class);
            i.putExtra("videofilename", this.videoPath);
            startActivity(i);
            return;
        }
        if (this.nextAction == 1) {
            Intent j = new Intent(this, MyCreation.class);
            startActivity(j);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "AInt" equal to 1 enables interstitials, and an unset key counts as 1.
        int AdInt = sp.getInt("AInt", sp.getInt("AInt", 1));
        // The labelled block lets the click-limit check skip only the ad setup while the rest of
        // onCreate still runs.
        loadInterstitial:
        if (AdInt == 1) {
            SharedPreferences adPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // "AC" is the click limit (default 2, where 0 turns the limit off) and "ATime" the
            // wait in hours (default 1). With a count of 2 and the last click 30 minutes ago,
            // hours is 0, which is less than 1, so no ad loads. After 90 minutes hours is 1, so
            // the count resets to 0 and the ad loads.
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
            // The ad unit ID comes from preferences, with an empty string when unset.
            this.interstitialAd.setAdUnitId(adPrefs.getString("AInterstitial", ""));
            this.interstitialAd.setAdListener(new MainAdListener(this, adPrefs));
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        setContentView(R.layout.activity_main);
        loadVideos();
        // The rate prompt may appear from the third launch, with no install-day wait and a two-day
        // remind interval.
        AppRate.with(this).setInstallDays(0).setLaunchTimes(3).setRemindInterval(2).setShowLaterButton(true).setDebug(false).setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClickButton(int which) {
                Log.d(MainActivity.class.getName(), Integer.toString(which));
            }
        }).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Update settings read from preferences: V_ is the offered version, V_force makes the
        // dialog mandatory, and V_again adds a "show again" choice.
        String V_ = prefs.getString("V_", "0").trim();
        String V_pn_ = prefs.getString("V_pn_", "g").trim();
        String V_pn_check = prefs.getString("V_pn_check", "0");
        int V_force = prefs.getInt("V_force", 0);
        int V_again = prefs.getInt("V_again", 0);
        String pkg = getPackageName();
        int pid = 0;
        try {
            // pid stays 0 if the package lookup fails, so any positive numeric V_ then counts as
            // newer.
            pid = Integer.valueOf(getPackageManager().getPackageInfo(pkg, 0).versionCode).intValue();
        } catch (Exception e) {
        }
        // Only offer an update when the configured version is newer than the installed one
        try {
            // A V_ starting with "p_" always continues to the dialog. Otherwise a number up to the
            // installed versionCode stops here: with versionCode 10, "12" shows the dialog and
            // "10" does not. A non-numeric value also stops here, through the catch.
            if (!V_.startsWith("p_") && Integer.parseInt(V_) <= pid) {
                return;
            }
        } catch (Exception e2) {
            return;
        }
        // When V_again is 1, the dialog appears only while "showupdate" is true (default true).
        // The neutral button's listener receives prefs for that setting. For any other V_again
        // value the dialog always appears.
        if (V_again != 1 || prefs.getBoolean("showupdate", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.strUpdate));
            builder.setMessage(getString(R.string.strNewUpdate));
            // Any non-zero V_force makes the dialog non-cancelable and drops the cancel button,
            // leaving only update and possibly "show again".
            builder.setCancelable(V_force == 0);
            if (V_force == 0) {
                builder.setNegativeButton(getString(R.string.strCancel), new DismissClickListener());
            }
            if (V_again == 1) {
                builder.setNeutralButton(getString(R.string.strShowAgain), new UpdateDismissListener(prefs));
            }
            // The update button receives the version and package settings read above.
            builder.setPositiveButton(getString(R.string.strUpdate), new ActionClickListener(this, V_, V_pn_, V_pn_check));
            builder.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 185:
                // An empty result means the request was interrupted and is ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant, loadVideos runs again and now passes its permission check.
                    loadVideos();
                    return;
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // On denial, OK goes to ConfirmDialogListener and the neutral button to
                    // FinishDialogListener.
                    new AlertDialog.Builder(this).setMessage("Write External Storage permission allows us to create output videos. Please allow this permission.").setCancelable(true).setPositiveButton("OK", new ConfirmDialogListener(this)).setNeutralButton("NO.Exit app.", new FinishDialogListener(this)).show();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * With no ad object, an unloaded ad, or ads disabled, this navigates at once. Otherwise it
     * shows the ad and does not call openNextScreen itself. Any exception also leads to
     * openNextScreen.
     */
    public void showAdThenNavigate() {
        boolean adShown = false;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int AdInt = sp.getInt("AInt", sp.getInt("AInt", 1));
            if (this.interstitialAd == null || !this.interstitialAd.isLoaded() || AdInt != 1) {
                openNextScreen();
            } else {
                this.interstitialAd.show();
                adShown = true;
            }
        } catch (Exception e) {
            openNextScreen();
        }
        // The house ad shows only when no interstitial was shown and the shared counter is even.
        // Counter 0 shows it and becomes 1, so the next call skips it. MyCreation uses the same
        // static counter, so calls from both screens share one parity.
        if (!adShown && MyApplication.adCounter % 2 == 0) {
            HouseInterstitial.show(this);
        }
        MyApplication.adCounter++;
    }

    /**
     * Reads the _data column of the first row the URI returns. The finally block closes the cursor
     * even when reading the column throws.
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
    public void onActivityResult(int requestCode, int resultCode, Intent imagedata) {
        super.onActivityResult(requestCode, resultCode, imagedata);
        // Cancelled picks do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 230:
                    try {
                        // On success, videoPath holds the path MediaUtils resolved from the
                        // returned URI.
                        this.videoPath = MediaUtils.getPathFromUri(this, imagedata.getData());
                    } catch (Exception e) {
                        // Fallback for URIs MediaUtils cannot resolve: keep the part of the URI
                        // string from the storage root onward and URL-decode it.
                        if (imagedata.getDataString().contains(Environment.getExternalStorageDirectory().toString())) {
                            try {
                                this.videoPath = URLDecoder.decode(this.videoPath = imagedata.getDataString().substring(imagedata.getDataString().indexOf(Environment.getExternalStorageDirectory().toString())), "utf-8");
                            } catch (UnsupportedEncodingException e1) {
                            }
                        } else {
                            // No path for this video: the editor is not opened.
                            Toast.makeText(this, "Video could not be opened", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // nextAction 0 makes openNextScreen open the crop editor with videoPath.
                    this.nextAction = 0;
                    showAdThenNavigate();
                    return;
                default:
                    return;
            }
        }
    }
}
