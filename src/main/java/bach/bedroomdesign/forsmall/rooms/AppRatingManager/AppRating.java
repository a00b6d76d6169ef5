/*
 * Counts calls to setRateAlert in preferences and, once the stored count reaches 5, shows a dialog
 * that cannot be cancelled and asks the user to rate the app. Either button stores 6, which ends
 * both the dialog and the counting. The rate button then opens the app's store page through a
 * market URI, and shows a toast if no activity can handle it.
 */
package bach.bedroomdesign.forsmall.rooms.AppRatingManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import bach.bedroomdesign.forsmall.rooms.AppPreferences.AppPreferences;
import bach.bedroomdesign.forsmall.rooms.R;

public class AppRating {

	private AppPreferences preferences;

	public void setRateAlert(final Context context) {

		preferences = new AppPreferences(context);

		// Computed before the check, so at count 5 both buttons save 6, and below 5 the same value
		// is simply the next count.
		final int startcount = preferences.getRateStart() + 1;

		if (preferences.getRateStart() == 5) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setMessage(context.getString(R.string.dialog_title))
					.setCancelable(false)
					.setPositiveButton(context.getString(R.string.dialog_rate),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Rate stores 6 as well, so the dialog is not shown again.
									preferences.saveRateStart(startcount);
									goToMarket(context);
								}
							})
					.setNegativeButton(
							context.getString(R.string.dialog_later),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									preferences.saveRateStart(startcount);
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		} else {

			// The counter stops at 5, so from then on every call shows the dialog until either
			// button stores 6.
			if (startcount < 6) {
				preferences.saveRateStart(startcount);
			}
		}
	}

	public void goToMarket(Context context) {

		// Built from the running package name, so the link always points at whatever package the
		// app is installed as.
		Uri uri = Uri.parse("market://details?id="+context.getPackageName());

		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "couldnt launch market", Toast.LENGTH_LONG).show();
		}
	}

}
