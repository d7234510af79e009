/*
 * Supplies grid cells for a list of FolderItem entries. Each cell inflates the grid layout and
 * asks the ImageLoader passed in to load the entry's path into the cell's image view in the
 * background. The count comes straight from the list given to the constructor, which is kept by
 * reference, so the owner's changes to it show once the adapter is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import com.alvaza.watermarkvideo.R;

import app.model.FolderItem;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {

	public ArrayList<FolderItem> items;
	public LayoutInflater inflater = null;;
	public ImageLoader imageLoader;

	public AlbumGridAdapter(Context context, ArrayList<FolderItem> items,ImageLoader imageloader) {

		this.items = items;
		this.imageLoader = imageloader;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the FolderItem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView category;
		LinearLayout linearlay;
		// A new cell is inflated on every call and convertView is not reused, so each call builds
		// its view from scratch.
		convertView = inflater.inflate(R.layout.gridtem, null);
		category = (ImageView) convertView.findViewById(R.id.imageViewCategory);
		linearlay = (LinearLayout) convertView.findViewById(R.id.linearlayout);
		
		// display options: placeholder image, caching, ARGB_8888 decoding and a displayer
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.drawable.trans);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(true);
		// Images are decoded downsampled by an integer factor to fit the view, and each load waits
		// 100 ms before it starts.
		optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
		optionsBuilder.delayBeforeLoading(100);
		optionsBuilder.displayer(new SimpleBitmapDisplayer());
		imageLoader.displayImage(items.get(position).path, category, optionsBuilder.build());
		return convertView;
	}

}
