/*
 * Shows a full-screen list of video folders taken from MediaStore, one row per bucket. onCreate
 * configures the static ImageLoader with memory and disk caching and EXIF handling, clears the
 * static alist, and starts LoadFoldersTask. The task shows a blocking progress dialog and queries
 * videos grouped by bucket on a background thread. For each named bucket it adds an AlbumItem
 * holding the name, one video's content URI and a count from countVideos. Back on the UI thread,
 * it binds AlbumListAdapter to the list and hands item clicks to GalleryItemClickListener.
 */
package com.alvaza.watermarkvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.watermark.ui.GalleryItemClickListener;
import app.ui.adapter.AlbumListAdapter;
import app.model.AlbumItem;
import app.model.FolderItem;
import app.watermark.WatermarkFiles;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GallaryListActivity extends Activity {


	public ListView lstFolders;
	public TextView txtHeader;
	/**
	 * Static; set to the external video table on each background load.
	 */
	public static Uri vidUri;
	public ImageView imgViewBack;
	public ProgressDialog progressDialog = null;

	public AlbumListAdapter adapter;

	/**
	 * Static list shared across instances. onCreate clears it before each load, the task fills it,
	 * and the adapter reads it.
	 */
	public static ArrayList<AlbumItem> alist = new ArrayList<AlbumItem>();
	public Typeface tf;

	/**
	 * Static, fetched and configured again in every onCreate before the adapter receives it.
	 */
	public static ImageLoader imageLoader = null;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_gallary_list);

		AssetManager assets = getApplicationContext().getAssets();

		ArrayList<FolderItem> folders = WatermarkFiles.folders;

		tf = Typeface.createFromAsset(assets, "roboto_medium.ttf");

		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder conf = new ImageLoaderConfiguration.Builder(
				GallaryListActivity.this);
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		options.considerExifParams(true);
		conf.defaultDisplayImageOptions(options.build());
		imageLoader.init(conf.build());

		lstFolders = (ListView) findViewById(R.id.listView);
		txtHeader = (TextView) findViewById(R.id.textViewTitle);
		imgViewBack = (ImageView) findViewById(R.id.imageViewBack);

		txtHeader.setTypeface(tf);


		imgViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alist.clear();

		LoadFoldersTask task = new LoadFoldersTask();
		task.execute();
	}

	/**
	 * Counts the rows whose bucket display name equals bucketName. It returns 0 when there are no
	 * rows or when the query or cursor throws. Buckets in different folders that share a display
	 * name are counted together, and the sort order has no effect on the count.
	 */
	public final int countVideos(String bucketName) {
		int count = 0;
		try {
			String bucketSorting = "datetaken DESC";
			Cursor videoCursor = getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
							MediaStore.Video.Media.BUCKET_DISPLAY_NAME
							+ " = ?",
							new String[] { bucketName }, bucketSorting);

			if (videoCursor.getCount() > 0) {
				count = videoCursor.getCount();
			}
			videoCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}



		return count;
	}

	public class LoadFoldersTask extends AsyncTask<Void, Void, Boolean> {
		public final Activity activity = GallaryListActivity.this;



		@Override
		public void onPreExecute() {
			// Created on the UI thread before the query starts; it is not cancelable, so the list
			// cannot be used until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(GallaryListActivity.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(Void... params) {

			int bucketIdColumn = 0;

			// Orders the groups by the newest date_taken in each, so the folder with the most
			// recent video comes first.
			String sortOrder = "MAX(datetaken) DESC";

			vidUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			Log.v("uri6", "" + vidUri);
			// the selection closes the WHERE clause early so rows are grouped per bucket
			Cursor videoCursor = getContentResolver()
					.query(vidUri,
							new String[] { MediaStore.Video.VideoColumns.BUCKET_ID,
									MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
									MediaStore.Video.Media.DATE_TAKEN,
									MediaStore.Video.Media.DATA,
									MediaStore.Video.Media._ID }, "1) GROUP BY 1,(2",
									null, sortOrder);

			// An empty result leaves alist empty, so the adapter shows no folders.
			if (videoCursor.moveToFirst() == false) {
			} else {

				int nameColumn = videoCursor
						.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
				int takenColumn = videoCursor
						.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
				int dataColumn = videoCursor
						.getColumnIndex(MediaStore.Video.Media.DATA);
				bucketIdColumn = videoCursor
						.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);

				int colImageID = videoCursor
						.getColumnIndex(MediaStore.Video.Media._ID);

				do {
					String bucketName = videoCursor.getString(nameColumn);
					String takenTime = videoCursor.getString(takenColumn);
					String path = videoCursor.getString(dataColumn);
					String bucketId = videoCursor.getInt(bucketIdColumn)
							+ "";

					int videoId = videoCursor.getInt(colImageID);

					// The URI comes from the one row SQLite returns for the group, which becomes
					// the folder's preview path.
					Uri videoUri = Uri
							.withAppendedPath(
									MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									Integer.toString(videoId));

					// Buckets with a null or empty name are skipped and never reach the list.
					if (null != bucketName && bucketName.length() > 0) {
						AlbumItem item = new AlbumItem();

						item.title = bucketName;

						item.path = videoUri.toString();

						// Runs a separate count query for each bucket on this background thread.
						item.count = countVideos(bucketName);

						int count = countVideos(bucketName);

						Log.d("contrd", bucketName);

						alist.add(item);
					}
				} while (videoCursor.moveToNext());
			}

			videoCursor.close();

			// The returned value is ignored by onPostExecute, so null is enough.
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			// Runs on the UI thread after doInBackground, so the list is complete before the
			// adapter is built.
			progressDialog.dismiss();
			adapter = new AlbumListAdapter(getApplicationContext(),
					alist, imageLoader);

			lstFolders.setAdapter(adapter);

			// this here is the LoadFoldersTask instance, not the activity; the task's activity
			// field is how the listener can reach GallaryListActivity.
			lstFolders
			.setOnItemClickListener(new GalleryItemClickListener(
					this
					));

		}
	}


}
