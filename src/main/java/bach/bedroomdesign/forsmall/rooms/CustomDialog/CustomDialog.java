/*
 * Shows a dialog with one numeric text field where the user sets how many images are fetched per
 * load-more step. The OK handler parses the text and saves it through AppPreferences, then shows a
 * toast for success, for empty input or for a number too large. Cancel only closes the dialog. A
 * new dialog is built on every call, using the context given to the constructor.
 */
package bach.bedroomdesign.forsmall.rooms.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import bach.bedroomdesign.forsmall.rooms.AppPreferences.AppPreferences;
import bach.bedroomdesign.forsmall.rooms.R;

public class CustomDialog {

	private Context context;
	private AppPreferences appPreferences;

	public CustomDialog(Context context) {
		this.context = context;
		appPreferences = new AppPreferences(context);
	}

	/**
	 * messageTitle becomes the dialog title. The loader treats a saved 0 as 10, so entering 0
	 * gives the default batch size.
	 */
	public void DownloadPairSetCustomDialog(String messageTitle) {

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Pads the field by 30 pixels on the left and right so it does not touch the dialog edges.
		linearLayout.setPadding(30, 0, 30, 0);

		// EditText
		final EditText downloadpairEditText = new EditText(context);
		downloadpairEditText
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		downloadpairEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Number input allows digits only, so parseInt gets no sign and only fails on values past
		// int range, which are refused with a toast.
		downloadpairEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(messageTitle);

		linearLayout.addView(downloadpairEditText);
		dialog.setView(linearLayout);

		dialog.setPositiveButton(R.string.ok_message,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
							int which) {

						String save = downloadpairEditText.getText().toString();

						if (save.length() == 0) {
							Toast.makeText(context, "Input Are Empty",
									Toast.LENGTH_LONG).show();
						} else {
							try {
								// saveDownloadPairNumber always returns true, so every successful
								// parse shows the confirmation; for example, "0025" parses to 25
								// and is stored.
								if (appPreferences.saveDownloadPairNumber(Integer.parseInt(save))) {
									Toast.makeText(context, R.string.downloadpair,
											Toast.LENGTH_LONG).show();
								}
							} catch (NumberFormatException e) {
								Toast.makeText(context, "Input Too Large",
										Toast.LENGTH_LONG).show();
							}

						}

					}
				});

		dialog.setNegativeButton(R.string.cancel_message,
				new DialogInterface.OnClickListener() {

					// Left empty; pressing the button already dismisses the dialog.
					public void onClick(DialogInterface dialogInterface,
							int which) {

					}
				});

		dialog.show();
	}

}
