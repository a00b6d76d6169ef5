/*
 * Runs in the background to build the list of image URLs shown in a gallery, then wires up item
 * clicks. When the network is available it first reads the total image count from a remote
 * endpoint and stores it in preferences; without a network, or if that fetch fails, it uses the
 * stored count. It then adds one URL for each file in the app's folder on external storage,
 * appends a "first" placeholder and creates the adapter. On the UI thread it attaches the adapter
 * and a click listener. Clicking an image shows it in the zoom view, and clicking the placeholder
 * loads the next batch, up to the total.
 */
package bach.bedroomdesign.forsmall.rooms.sdcardimageload;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import bach.bedroomdesign.forsmall.rooms.AppConnectivityManager.ConnectivityManagers;
import bach.bedroomdesign.forsmall.rooms.AppPreferences.AppPreferences;
import bach.bedroomdesign.forsmall.rooms.GalleryAdapter.GalleryImageAdapter;
import bach.bedroomdesign.forsmall.rooms.MainActivity;
import bach.bedroomdesign.forsmall.rooms.R;
import bach.bedroomdesign.forsmall.rooms.ZoomableImageView;
import bach.bedroomdesign.forsmall.rooms.http_post.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class LoadImageFromSdcard extends AsyncTask<Void, String, String> {

	private Context context;
	private GalleryImageAdapter adapter;
	private ArrayList<String> arrayList;
	private Gallery pictureGallery;
	private ZoomableImageView pictureZoomableImageView;
	private ProgressDialog appProgressDialog;
	/**
	 * Total number of images available; it stays 0 until doInBackground sets it, and it is the
	 * upper bound for loadMore.
	 */
	private int indexmax;

	private AppPreferences preferences;

	public LoadImageFromSdcard(Context context, GalleryImageAdapter adapter,
			final ArrayList<String> arrayList, Gallery pictureGallery,
			ZoomableImageView pictureZoomableImageView) {

		this.context = context;
		this.adapter = adapter;
		this.arrayList = arrayList;
		this.pictureGallery = pictureGallery;
		this.pictureZoomableImageView = pictureZoomableImageView;
		this.indexmax = 0;

		appProgressDialog = new ProgressDialog(context);

		preferences = new AppPreferences(context);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		appProgressDialog.setMessage("Please Wait..., App Starting..");
		appProgressDialog.show();

	}

	@Override
	protected String doInBackground(Void... arg0) {

		ConnectivityManagers connectivityManagers = new ConnectivityManagers(
				context);

		if (connectivityManagers.GetNetworkInformation()) {

			try {
				// Any failure in fetching or parsing, including a reply that is not a number,
				// falls back to the last stored count.
				indexmax = Integer
						.parseInt(HttpRequest
								.getResponseFromUrl("http://filecount.example/filecount2.php"));
				preferences.setDownloadCompleteNumber(indexmax);
			} catch (Exception e) {
				e.printStackTrace();
				indexmax = preferences.getDownloadCompleteNumber();
			}

			Log.i("No", indexmax + "");

		} else {
			indexmax = preferences.getDownloadCompleteNumber();
			Log.i("YES", indexmax + "");
		}

		File sdCardRoot = Environment.getExternalStorageDirectory();
		File yourDir = new File(sdCardRoot, context.getPackageName());

		// Declare Dir
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ context.getPackageName());

		// Check File
		if (dir.exists() && dir.isDirectory()) {
			// URLs are numbered by how many files the folder holds, not by their names; for
			// example, 3 files give 1.jpg to 3.jpg.
			if (yourDir.listFiles().length > 0) {

				for (int i = 0; i < yourDir.listFiles().length; i++) {

					Log.d("WallPaper", "img: " + (i + 1));
					arrayList.add("https://googledrive.com/host/FOLDER_ID/"
							+ (i + 1) + ".jpg");
				}

			}
		}

		// Placeholder that is always kept as the last entry; the click handler treats a click on
		// the last position as a request for more.
		arrayList.add("first");

		// Replaces the adapter passed to the constructor; onPostExecute and loadMore use this new
		// one.
		adapter = new GalleryImageAdapter(context, arrayList);

		return "Done";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result.equals("Done")) {

			if (appProgressDialog.isShowing()) {
				appProgressDialog.dismiss();
			}

			pictureGallery.setAdapter(adapter);

			pictureGallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// One-based position, compared with the list size to tell whether the
							// trailing placeholder was clicked.
							int current = position + 1;
							try {

								if (current != arrayList.size()) {														
									if (view != null) {
										ImageView img = view
												.findViewById(R.id.image);
										BitmapDrawable drawable = (BitmapDrawable) img
												.getDrawable();
										
										// Publishes the selection through static fields on
										// MainActivity, which is how other code sees the current
										// picture.
										MainActivity.selectedPOS = position;
										MainActivity.currentBitmap = drawable.getBitmap();
										pictureZoomableImageView
												.setImageBitmap(MainActivity.currentBitmap);
									}
								}

								Log.i("pictureGallery.getChildCount()",
										arrayList.size() + "--" + (position + 1));
								// indexmax is the image total and the placeholder is no image, so
								// loading goes on while the list size is at most indexmax.
								if (arrayList.size() <= indexmax) {
									if (arrayList.size() == position + 1) {
										loadMore();
									}
								} else if (current == arrayList.size()) {
									Toast.makeText(context,
											"No more image left to load",
											Toast.LENGTH_LONG).show();
								}

							} catch (Exception ex) {

								// Any failure, such as a drawable that is missing or is not a
								// bitmap, clears the shared bitmap.
								MainActivity.currentBitmap = null;

								ex.printStackTrace();
							}

						}
					});
		}
	}

	private void loadMore() {

		int number = preferences.getDownloadPairNumber();
		// Index of the placeholder; it is removed, and new URLs are added from this index on.
		int startingPoint = arrayList.size() - 1;

		if (number == 0) {
			number = 10;
		}


		// Example: 5 URLs plus the placeholder gives size 6, so with a batch of 10 the start is 5
		// and the end is 15; if indexmax is 12, the end is capped at 12 and 6.jpg to 12.jpg are
		// added.
		int endingPoint = startingPoint + number;

		arrayList.remove(startingPoint);

		Log.d("WallPaper", "doInBackground: " + startingPoint + ","
				+ endingPoint);
		if (endingPoint > indexmax) {
			endingPoint = indexmax;
		}
		for (int i = startingPoint; i < endingPoint; i++) {
			Log.d("WallPaper", "img: " + (i + 1));
			 arrayList.add("https://googledrive.com/host/FOLDER_ID/"
						+ (i + 1) + ".jpg");
		}

		// Re-adds the placeholder so that the next click on the last item can load again.
		arrayList.add("first");

		// Tells the gallery the data changed so it shows the new entries.
		adapter.notifyDataSetChanged();
	}

}
