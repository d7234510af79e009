/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package ads;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
	public DismissClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
