/*
 * Provides a screen for typing a text watermark, choosing its colour and font, and previewing it
 * as a transparent bitmap in an ImageView. The Done button stores the typed text in currentText
 * and renders it. Later changes to colour or font re-render from currentText, textColor and
 * fontName, and renderText also keeps its latest result in getImage. Send passes that bitmap to
 * MediaUtils and closes the activity. The edit controls start unclickable, and Done must accept
 * non-empty text before they are enabled again.
 */
package com.alvaza.watermarkvideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.watermark.MediaUtils;

import ui.dialog.ColorPickerDialog;

public class PhotoTextEditor extends Activity implements OnClickListener {
	public Button addTextButton, colorButton;
	public Button deleteButton;
	public Spinner fontSpinner;
	public Button doneButton;
	public ColorPickerDialog colorDialog;

	public ImageView sendButton, backButton;

	public EditText textInput;
	public LinearLayout panel;
	public ImageView imgView = null;

	/**
	 * Re-renders the preview with the font picked in the spinner, but only once text exists and
	 * after the first callback.
	 */
	public OnItemSelectedListener osItm = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			String choice = adapter.getItemAtPosition(position).toString();
			// the first selection comes from the initial layout and is ignored
			if (spinnerReady == true) {

				// The font is stored as the row index, not the row label: position 2 gives "2", so
				// renderText loads "font/2.ttf". The dropdown rows use the same numbering.
				fontName = "" + position;
				// Row 0 maps to "default", which makes renderText keep the Paint's standard
				// typeface.
				if (position == 0) {
					fontName = "default";
				}
				if (currentText != null) {
					imgView.setImageBitmap(renderText(currentText, textSize,
							textColor, true, fontName));
				}
			}

			// Set after the check, so the first callback is skipped and every later one is
			// handled.
			spinnerReady = true;

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapter) {
		}
	};

	public int textColor = Color.BLACK;
	public String fontName = "default";
	public int textSize = 150;
	public String currentText = null;
	public boolean spinnerReady = false;
	public Bitmap getImage = null;

	/**
	 * Sizes the bitmap from the Paint's measurements, so its bounds fit one line of text. The
	 * result is returned and also saved in getImage for Send. A custom font is loaded only when
	 * wantOutline is true; each call in this class passes true.
	 */
	public Bitmap renderText(String textToRender, float textSize, int textColor,
			boolean wantOutline, String ttfFontName) {
		// first, setup the Paint, which is almost like the paintbrush.
		Paint txtPaint = new Paint();
		// relative font size
		txtPaint.setTextSize(textSize);
		// solid color
		txtPaint.setColor(textColor);
		// horizontal justification
		txtPaint.setTextAlign(Align.LEFT);
		// load a font from the assets folder

		if (wantOutline == true && ttfFontName != null
				&& !ttfFontName.equals("default")) {
			Typeface font = Typeface.createFromAsset(getAssets(), "font/"
					+ ttfFontName + ".ttf");
			txtPaint.setTypeface(font);
		}
		// measure the text to determine the dimension of the needed surface.
		int w = (int) (txtPaint.measureText(textToRender) + 1.0);
		// Height covers ascent plus descent. For example, ascent -139.2 and descent 36.6 give 139
		// + 36.6, truncated to 175.
		int h = (int) ((int) -txtPaint.ascent() + txtPaint.descent());
		// The bitmap takes the whole measured height, descenders included. Empty text gives a
		// width of 1, and an h of 0 would make createBitmap throw.
		Bitmap blank = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// The text is drawn onto this second, equally sized transparent bitmap. The blank one is
		// painted onto it at zero alpha, so b adds nothing visible.
		Bitmap textBitmap = Bitmap.createBitmap(blank.getWidth(), blank.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvasTemp = new Canvas(textBitmap);
		canvasTemp.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setAlpha(0);
		// draw
		canvasTemp.drawBitmap(blank, 0, 0, paint);
		Canvas canvas = new Canvas(textBitmap);
		int x = 0;
		// Putting the baseline at -ascent places the tops of the tallest glyphs at the bitmap's
		// top edge.
		int y = (int) -txtPaint.ascent();
		canvas.drawText(textToRender, x, y, txtPaint);
		// Each render replaces the bitmap that Send will hand on.
		getImage = textBitmap;
		return textBitmap;

	}

	@Override
	public void onClick(View c) {
		// Each button is dispatched by its view id. The back button simply finishes the activity.
		if (c.getId() == R.id.btnaddtext) {
			// The panel reopens with the current text so the user can edit it instead of retyping
			// it.
			if (currentText == null) {
				textInput.setText("");
			} else {
				textInput.setText(currentText);
			}

			panel.setVisibility(View.VISIBLE);

		}

		else if (c.getId() == R.id.btn_back) {

			finish();
		}

		else if (c.getId() == R.id.btndelete) {
			// Delete clears the text and preview and returns the font choice to its starting
			// state.
			imgView.setImageBitmap(null);
			currentText = null;
			// Reopens the input panel so new text can be entered.
			panel.setVisibility(View.VISIBLE);
			fontName = "default";
			// Resetting the spinner to 0 fires the selection listener; with no text it renders
			// nothing.
			fontSpinner.setSelection(0);
			// These are the same unclickable states that onCreate sets, so the controls stay
			// locked until Done accepts new text.
			addTextButton.setClickable(false);
			colorButton.setClickable(false);
			sendButton.setClickable(false);
			fontSpinner.setClickable(false);
			deleteButton.setClickable(false);
			textInput.setText("");
			imgView.setImageBitmap(null);
	        imgView.setVisibility(View.VISIBLE);
		} else if (c.getId() == R.id.btnsetcolor) {

			// The dialog opens with blue preselected. Each colour change is stored and, if there
			// is text, re-rendered at once.
			colorDialog = new ColorPickerDialog(this, Color.BLUE,
					new ColorPickerDialog.OnColorChangedListener() {
						@Override
						public void colorChanged(int color) {
							textColor = color;
							if (currentText != null) {
								imgView.setImageBitmap(renderText(currentText, textSize,
										textColor, true, fontName));
							}
						}
					});

			colorDialog.dialog.show();

		} else if (c.getId() == R.id.btnsend) {
			// Hands the last rendered bitmap to MediaUtils through a saved temporary file and its
			// static fields, then closes the editor.
			MediaUtils.saveTempBitmap(getImage).toString();
			MediaUtils.selectedIndex = 1;
			MediaUtils.snapshot = getImage;			
		finish();
		} else if (c.getId() == R.id.btndone) {
			// Empty input only shows a toast, and the controls stay as they were.
			if (textInput.getText().toString() == null
					|| textInput.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "Please Enter Text!",
						Toast.LENGTH_LONG).show();
			} else {
				// Valid text unlocks the controls that onCreate and Delete disable.
				colorButton.setClickable(true);
				sendButton.setClickable(true);
				fontSpinner.setClickable(true);
				deleteButton.setClickable(true);
				addTextButton.setClickable(true);
				imgView.setVisibility(View.VISIBLE);
				currentText = textInput.getText().toString();
				// Renders with whatever colour and font are already selected, so those choices
				// survive a text edit.
				imgView.setImageBitmap(renderText(currentText, textSize,
						textColor, true, fontName));
				// The panel is hidden once the text has been rendered.
				panel.setVisibility(View.GONE);
				// Hides the soft keyboard that was opened for the EditText.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.text_editor_layout);
		LinearLayout adView = (LinearLayout) findViewById(R.id.adViewA);

		// The spinner shows these labels, but fonts are loaded by position, so the list order must
		// match the numbered font assets.
		String[] list = new String[] { "default", "chiller", "curlz", "forte",
				"gigi", "harington", "myriad" };

		final String file = getIntent().getStringExtra("videofilename");

		addTextButton = (Button) findViewById(R.id.btnaddtext);
		colorButton = (Button) findViewById(R.id.btnsetcolor);
		fontSpinner = (Spinner) findViewById(R.id.spinner1);
		doneButton = (Button) findViewById(R.id.btndone);
		sendButton = (ImageView) findViewById(R.id.btnsend);

		textInput = (EditText) findViewById(R.id.edittxt);
		panel = (LinearLayout) findViewById(R.id.panel);
		deleteButton = (Button) findViewById(R.id.btndelete);

		imgView = (ImageView) findViewById(R.id.imageView1);
		backButton = (ImageView) findViewById(R.id.btn_back);

		// The font spinner is wired separately through osItm after its adapter is set.
		addTextButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// Until Done accepts text, these controls start unclickable.
		addTextButton.setClickable(false);
		colorButton.setClickable(false);
		sendButton.setClickable(false);
		fontSpinner.setClickable(false);
		deleteButton.setClickable(false);
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, list) {
			@Override
			@SuppressLint("ResourceAsColor")
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Each dropdown row is previewed in its own font, taken from the same
				// "font/<position>.ttf" asset that renderText uses.
				View view = super.getDropDownView(position, convertView, parent);
				view.setBackgroundResource(R.drawable.drop_bg);

				TextView tv = (TextView) view;
				tv.setTextSize(25);
				tv.setTextColor(Color.BLACK);

				tv.setGravity(Gravity.CENTER);

				// Row 0 is the default font, so it has no asset file.
				if (position != 0) {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"font/" + position + ".ttf");
					tv.setTypeface(font);
				}

				return view;
			}

			@Override
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tv2 = (TextView) view;

				tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				tv2.setTextColor(Color.WHITE);
				tv2.setTextSize(20);
				if (position != 0) {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"font/" + position + ".ttf");
					tv2.setTypeface(font);
				}

				// The collapsed spinner's own item view is hidden, so only the dropdown rows show
				// a label.
				view.setVisibility(View.GONE);
				return view;
			}
		};
		fontSpinner.setAdapter(adapter);
		// Setting the adapter first lets the initial selection reach osItm, where spinnerReady
		// makes it ignore that first callback.
		fontSpinner.setOnItemSelectedListener(osItm);

	}

}
