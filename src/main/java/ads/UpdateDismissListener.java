/*
 * Dialog button handler that dismisses its dialog, then stores showupdate as false in the given
 * preferences and commits synchronously.
 */
package ads;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class UpdateDismissListener implements DialogInterface.OnClickListener {
	public final SharedPreferences preferences;

	public UpdateDismissListener(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		preferences.edit().putBoolean("showupdate", false).commit();
	}
}
