/*
 * Loads one picture into a crop view and wires up the crop screen's buttons. When the shared
 * MediaUtils.imageUri is set, the picture is decoded from it through ImageUtils. Otherwise
 * temp.jpg is read from external storage, or from the app's files directory when storage is not
 * mounted; it is downsampled by a power of two and turned upright from its EXIF orientation. The
 * crop ratio is handed to CropRatioSetter half a second later, and the done and back buttons get
 * listeners that receive this activity. The system back key returns to MainActivity only when the
 * launching intent set isFromMain.
 */
package com.alvaza.watermarkvideo;

import media.image.bitmap.util.ImageUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import app.watermark.ui.BackClickListener;
import app.watermark.ui.CropRatioSetter;
import app.watermark.ui.SaveCropClickListener;
import app.watermark.MediaUtils;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {
	public Button btnDone, backButton;
	public CropImageView cropImageView;
	/**
	 * Screen size in pixels, read in onCreate before any decoding, because both branches use it to
	 * bound how large the loaded picture is.
	 */
	public int screenWidth, screenHeight;

	public Bitmap bitmap;
	public Uri imageUri;

	/**
	 * Source file for the picture; only set, and only read, when MediaUtils.imageUri is null.
	 */
	public File tempFile;
	/**
	 * Copied from the isFromMain extra, defaulting to false, and read by onBackPressed.
	 */
	public Boolean fromMain = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the display on while cropping; onDestroy clears the same flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_crop_image);

		Intent intent = getIntent();
		String path = intent.getStringExtra("videofilename");

		String imgpath = intent.getStringExtra("imagefilename");

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		cropImageView.setFixedAspectRatio(false);

		// Posted on the main thread, so CropRatioSetter runs after onCreate has finished and the
		// view has been laid out.
		new Handler().postDelayed(new CropRatioSetter(CropImageActivity.this), 500);

		btnDone = (Button) findViewById(R.id.btnDone);
		backButton = (Button) findViewById(R.id.btn_back);
		btnDone.setOnClickListener(new SaveCropClickListener(CropImageActivity.this));
		backButton.setOnClickListener(new BackClickListener(CropImageActivity.this));

		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		this.fromMain = getIntent().getBooleanExtra("isFromMain",false);

		// MediaUtils.imageUri is static state shared with other screens; when it is non-null, it
		// takes priority over temp.jpg.
		if(MediaUtils.imageUri != null){
			this.imageUri = MediaUtils.imageUri;
			try {
				// The screen height is passed to ImageUtils as the size argument for decoding.
				this.bitmap = ImageUtils.decodeBitmap(getApplicationContext(),  this.imageUri, this.screenHeight);
				// Decoded image is copied to a mutable ARGB_8888 bitmap; if decoding fails, bitmap
				// stays null and the screen closes below.
				this.bitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {
				e.printStackTrace();
			}


		}else {
			// "mounted" is the value of Environment.MEDIA_MOUNTED, so the external copy of
			// temp.jpg is used only when shared storage is available.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			} else {
				tempFile = new File(getFilesDir(), "temp.jpg");
			}

			Bitmap decoded = null;
			try {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				// This first pass reads only the width and height into bounds and allocates no
				// pixels.
				bounds.inJustDecodeBounds = true;
				FileInputStream in = new FileInputStream(tempFile);
				BitmapFactory.decodeStream(in, null, bounds);
				in.close();
				// keep halving while the halved image still covers the screen
				int sampleSize = 1;
				// Worked example: for a 4000x3000 file on a 720x1280 screen, 2000>=720 and
				// 1500>=1280 give 2; next, 1000>=720 but 750<1280 stops the loop, so a 2000x1500
				// bitmap is decoded.
				while (bounds.outWidth / sampleSize / 2 >= this.screenWidth
						&& bounds.outHeight / sampleSize / 2 >= this.screenHeight) {
					sampleSize *= 2;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				in = new FileInputStream(tempFile);
				decoded = BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (IOException e) {
			}
			// An unreadable file leaves decoded null, because the empty catch skips the decode.
			bitmap = decoded;

			Bitmap oriented = null;
			try {
				ExifInterface exif = new ExifInterface(tempFile.getAbsolutePath());
				// A missing tag yields 0, and flipped or transposed values match no case, so angle
				// stays 0 and no rotation is applied.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				int angle = 0;

				switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					// Normal orientation maps to 1, which the angle > 1 test below treats as no
					// rotation.
					angle = 1;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
				}

				Matrix mat = new Matrix();
				// These static fields receive the size before rotation, so for 90 or 270 degrees
				// they hold the unrotated width and height.
				ImageUtils.imageWidth = decoded.getWidth();
				ImageUtils.imageHeight = decoded.getHeight();

				if (angle > 1) {
					mat.preRotate(angle);
					// Rotating by 90 or 270 swaps the dimensions. For example, a 2000x1500 input
					// becomes 1500x2000.
					decoded = Bitmap.createBitmap(decoded, 0, 0, ImageUtils.imageWidth, ImageUtils.imageHeight, mat, false);
				}

				oriented = decoded.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {
				// unreadable EXIF: the picture is used as decoded
				oriented = decoded;
			}
			bitmap = oriented;
			// The bitmap is copied once more; if the file could not be read, oriented stays null
			// and so does bitmap.
			if (oriented != null)
				bitmap = oriented.copy(Bitmap.Config.ARGB_8888, true);
		}

		// With no picture to crop the screen tells so and closes.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "Image could not be opened", Toast.LENGTH_SHORT).show();
			finish();
		}

		cropImageView.setImageBitmap(bitmap);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// fromMain is read before finish so that MainActivity can be started after this screen is
		// closed.
		Boolean fm = this.fromMain;
		finish();
		if(fm){        	
			Intent intent = new Intent(CropImageActivity.this, MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity to the front and removes the activities
			// stacked above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
