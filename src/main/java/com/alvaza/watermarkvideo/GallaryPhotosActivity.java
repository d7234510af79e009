/*
 * Shows a full-screen grid of the entries in the shared WatermarkFiles.watermarks list and lets
 * the user pick one to edit. onCreate hides the title bar, sets up a Universal Image Loader with
 * memory and disk caching and EXIF handling, and builds an AlbumGridAdapter over that list with
 * this loader. Tapping a cell sends that entry's name to VideoCropActivity as "videofilename" and
 * closes this screen. The back button only closes it.
 */
package com.alvaza.watermarkvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.adapter.AlbumGridAdapter;
import app.model.FolderItem;
import app.watermark.WatermarkFiles;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GallaryPhotosActivity extends Activity {
    /**
     * Static so it stays reachable after this activity ends; onCreate sets it and hands it to the
     * grid adapter.
     */
    public static ImageLoader imageLoader;
    public ImageView backButton;
    public AlbumGridAdapter adapter = null;
    public GridView gridView;
    public Typeface titleTypeface;
    public TextView titleView;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            GallaryPhotosActivity.this.finish();
        }
    }

    class PhotoClickListener implements AdapterView.OnItemClickListener {
        PhotoClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent i = new Intent(GallaryPhotosActivity.this.getApplicationContext(), VideoCropActivity.class);
            // position indexes the same static list the adapter was built on, so the tapped cell
            // maps to the right entry only while that list is unchanged between display and tap.
            i.putExtra("videofilename", WatermarkFiles.watermarks.get(position).name);
            GallaryPhotosActivity.this.startActivity(i);
            // Finishing here keeps this grid out of the back stack, so backing out of the crop
            // screen skips it.
            GallaryPhotosActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be dropped before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flag hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallary_photos);
        AssetManager manager = getApplicationContext().getAssets();
        ArrayList<FolderItem> watermarks = WatermarkFiles.watermarks;
        this.titleTypeface = Typeface.createFromAsset(manager, "roboto_medium.ttf");
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        config.defaultDisplayImageOptions(builder.build());
        // The loader must be initialised before the adapter below asks it to display thumbnails.
        imageLoader.init(config.build());
        getIntent().getExtras().getString("AlubumName");
        this.gridView = (GridView) findViewById(R.id.GridViewPhoto);
        this.titleView = (TextView) findViewById(R.id.textViewTitle);
        this.backButton = (ImageView) findViewById(R.id.imageViewBack);
        this.titleView.setTypeface(this.titleTypeface);
        // A transparent selector removes the highlight drawn on pressed grid cells.
        this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.adapter = new AlbumGridAdapter(this, WatermarkFiles.watermarks, imageLoader);
        this.gridView.setAdapter(this.adapter);
        this.backButton.setOnClickListener(new BackClickListener());
        this.gridView.setOnItemClickListener(new PhotoClickListener());
    }
}
