/*
 * Shows each VideoInfo as a row with title, size, duration and thumbnail, and wires per-row
 * buttons to delete, share and rename the underlying file. Rows are recycled through a ViewHolder
 * kept in the view's tag. Row taps and file changes reach into the MyCreation activity: taps cast
 * the context to it, and delete and rename edit the static MyCreation.creations list and refresh
 * MyCreation.adapter, not this adapter's own items.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import com.alvaza.watermarkvideo.MainActivity;
import com.alvaza.watermarkvideo.MyCreation;
import com.alvaza.watermarkvideo.R;

import app.model.VideoInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public List<VideoInfo> items = null;
	public ArrayList<VideoInfo> itemsCopy;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the VideoInfo itself; a position outside the list throws
		// IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public VideoListAdapter(Context context, List<VideoInfo> images) {

		this.context = context;
		this.items = images;
		inflater = LayoutInflater.from(context);
		// A separate snapshot taken at construction; later changes to items do not reach it.
		itemsCopy = new ArrayList<VideoInfo>();
		itemsCopy.addAll(items);

	}
	
	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflation and view lookups happen only for a new row; a recycled row gets its holder
		// back from the tag, so everything below is set again on every call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myvideo_listitem, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_movie);
			holder.durationText = (TextView) convertView.findViewById(R.id.durationTv);
			holder.sizeText = (TextView) convertView.findViewById(R.id.SizeTv);
			holder.titleText.setTypeface(null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.renameButton = (ImageView) convertView.findViewById(R.id.img_rename);
			holder.shareButton = (ImageView) convertView.findViewById(R.id.img_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleText.setText(items.get(position).title);
		holder.sizeText.setText("size - "+items.get(position).size+" MB");
		// duration must be a whole number of milliseconds as text; parseInt throws
		// NumberFormatException for anything else, null or empty included.
		int msec = Integer.parseInt(items.get(position).duration);
		final int seconds = msec / 1000;
		// Hours are dropped and minutes taken within the hour: 3725000 ms gives 3725 s, so
		// (125/60)=2 and 5, shown as 02:05.
		String text = String.format("%02d:%02d", (seconds % 3600) / 60, seconds % 60);
		holder.durationText.setText(text);
		// display options: placeholder image, caching, ARGB_8888 decoding and a displayer
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.drawable.vid_thumb);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
		optionsBuilder.delayBeforeLoading(100);
		optionsBuilder.displayer(new SimpleBitmapDisplayer());
		// The thumbnail is loaded from the content URI, not the file path, through the activity's
		// static image loader.
		MyCreation.imageLoader.displayImage(items.get(position).uri,
				holder.thumbnail, optionsBuilder.build());
		// Listeners are attached again on each call so a recycled row acts on its current
		// position; the cast throws ClassCastException if the adapter was built with a context
		// other than MyCreation.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyCreation) context).selectedPosition = position;
				((MyCreation) context).showAdThenNavigate();
			}
		});
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final int index = position;
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// "No" falls through and does nothing.
						case DialogInterface.BUTTON_POSITIVE:
							// If the file is already gone, nothing is removed and no message is
							// shown.
							File file = new File(items.get(index).path);
							if (!file.exists())
								return;
							// Only a successful delete removes the entry at the captured index
							// from MyCreation.creations and refreshes MyCreation.adapter; a failed
							// delete leaves the list as it was.
							if (file.delete()) {
								Log.e("", "Remove Item" +index);
								System.out.println("file Deleted :");
								Toast.makeText(context,
										"Deleted Successfully",
										Toast.LENGTH_SHORT).show();
								MyCreation.creations.remove(index);
								MyCreation.adapter.notifyDataSetChanged();
							} else {
								System.out.println("file not Deleted :");
								return;
							}
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(
						"Are you sure You want to delete?")
						.setPositiveButton("Yes",
								dialogClickListener)
						.setNegativeButton("No",
								dialogClickListener).show();
			}
		});
		
		holder.shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				// Offers the row's content URI as a video/mp4 stream through the system chooser.
				Intent sendIntent =  new Intent(Intent.ACTION_SEND);
				sendIntent.setType("video/mp4");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(items.get(position).uri));
				context.startActivity(Intent.createChooser(sendIntent,"Share via"));
				
			}
		});
		holder.renameButton.setOnClickListener(new View.OnClickListener() {			@Override
			public void onClick(View v) {
				
				// Splits the full path into base and extension: for /videos/clip.mp4, pathval
				// becomes /videos/clip and extensionval becomes mp4.
				File fro = new File(items.get(position).path);
			    String pathval = fro.toString();
			    String extensionval = fro.toString();
			    // Splits at the last dot of the file name; a name with no dot has no extension.
			    int dot = fro.getName().contains(".") ? pathval.lastIndexOf(".") : pathval.length();
			    pathval = pathval.substring(0, dot);
			    extensionval = extensionval.substring(Math.min(dot + 1, extensionval.length()));

					// Copied into finals so the dialog's listener can read them after this handler
					// returns.
					final String extension = extensionval;
					final String path = fro.toString();
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("Rename file");
			        // With cancel disabled, the dialog closes only through Rename or Cancel.
			        dialog.setCancelable(false);
			        
					final EditText taskEditText = new EditText(context);
					// The box starts with the whole path minus extension, so the entered text is
					// taken as the new path, not just a new name.
					taskEditText.setText(pathval);
					
					dialog.setView(taskEditText);
					final int rowPosition = position;
					dialog.setPositiveButton("Rename",
					    new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        
					        	 // An empty entry renames nothing; the dialog still closes.
					        	 if (!(taskEditText.getText().toString()).equals("")) { 
				                	
				                	File from = new File(path);
				                	File newFile;
				                	// The old extension is put back: entering /videos/holiday for
				                	// clip.mp4 gives /videos/holiday.mp4, and a file without an
				                	// extension gets none.
				                	newFile = new File(taskEditText.getText().toString() + (extension.equals("") ? "" : "." + extension));
				                	Log.e("show",newFile.toString());
				                	// The row takes the renamed file's name and path in place.
				                	if (from.renameTo(newFile)) {
				                		VideoInfo old = MyCreation.creations.get(rowPosition);
				                		MyCreation.creations.set(rowPosition, new VideoInfo(newFile.getName(), old.uri,
				                				newFile.getPath(), old.duration, old.size));
				                		MyCreation.adapter.notifyDataSetChanged();
				                		// Broadcasts a media scan request for the new file so the
				                		// media store records it under its new path.
				                		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
				                	}
				                	
					        	 }
					            
					        }
					    });
					dialog.setNegativeButton("Cancel",
					    new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	dialog.dismiss();
					        }
					    });
					
					
					AlertDialog alertDialog = dialog.create();
			        alertDialog.show();

		}

		
		});
		
		return convertView;

	}
	
	/**
	 * Keeps one row's child views so a recycled row skips the lookups; getView stores it as the
	 * row's tag.
	 */
	public class ViewHolder {
		public TextView titleText;
		public TextView sizeText;
		
		public ImageView deleteButton;
		public ImageView shareButton;
		public ImageView renameButton;
		public ImageView thumbnail;
		public TextView durationText;

	}


}
