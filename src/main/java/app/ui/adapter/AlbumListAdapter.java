/*
 * Fills list rows for AlbumItem entries with the album title, its item count and a thumbnail that
 * the ImageLoader passed in loads from the entry's path. The font is read from the asset
 * roboto_medium.ttf once in the constructor and applied to both text views of every row. The items
 * list is kept by reference, so the owner's changes appear once the adapter is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.alvaza.watermarkvideo.R;

import app.model.AlbumItem;
import app.model.FolderItem;
import app.watermark.WatermarkFiles;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {

	public ArrayList<AlbumItem> items;
	public LayoutInflater inflater = null;;
	public ImageLoader imageLoader;
	public Typeface typeface;

	public AlbumListAdapter(Context context, ArrayList<AlbumItem> items,
			ImageLoader imageloader) {

		this.items = items;
		this.imageLoader = imageloader;

		AssetManager asset = context.getAssets();
		ArrayList<FolderItem> watermarks = WatermarkFiles.watermarks;
		typeface = Typeface.createFromAsset(asset,
				"roboto_medium.ttf");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the AlbumItem at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail;
		LinearLayout linearlay;
		// Every call inflates a fresh row, so all texts, font and image are set again each time.
		convertView = inflater.inflate(R.layout.listitem, null);
		TextView title = (TextView) convertView
				.findViewById(R.id.textViewList);
		TextView total = (TextView) convertView
				.findViewById(R.id.textViewTotal);

		thumbnail = (ImageView) convertView.findViewById(R.id.imageViewTitle);
		linearlay = (LinearLayout) convertView.findViewById(R.id.layList2);
		title.setText(items.get(position).title);
		// Joining with an empty string turns the int count into text; passing the int alone would
		// make setText read it as a string resource id.
		total.setText(""+items.get(position).count);
		title.setTypeface(typeface);
		total.setTypeface(typeface);
		// display options: placeholder images, caching and RGB_565 decoding
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		// An empty path shows transparency, while loading and failed loads show the video
		// placeholder drawable.
		optionsBuilder.showImageForEmptyUri(android.R.color.transparent);
		optionsBuilder.considerExifParams(true);
		optionsBuilder.showImageOnLoading(R.drawable.videothumb_images);
		optionsBuilder.showImageOnFail(R.drawable.videothumb_images);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		// RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888's 4.
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		imageLoader.displayImage(items.get(position).path, thumbnail, optionsBuilder.build());
		return convertView;
	}

}
