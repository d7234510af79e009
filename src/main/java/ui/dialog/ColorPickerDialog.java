/*
 * Wraps an AlertDialog whose single-choice list shows NAMES. The entry whose COLORS value equals
 * the given colour starts checked, or none stays checked when no entry matches. Tapping an entry
 * passes the COLORS value at the same index to the listener and dismisses, so the two arrays must
 * keep the same length and order.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/** A short list of colours; picking one hands it to the listener and closes. */
public class ColorPickerDialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public static final String[] NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow"};
	public static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

	public final AlertDialog dialog;

	public ColorPickerDialog(Context context, int color, final OnColorChangedListener listener) {
		int checked = -1;
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i] == color) checked = i;
		}
		dialog = new AlertDialog.Builder(context).setTitle("Colour")
				.setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.colorChanged(COLORS[which]);
						d.dismiss();
					}
				}).create();
	}
}
