/*
 * Main screen: creation builds one empty list, hands it with a new gallery adapter, the gallery
 * and the zoom view to the SD-card loader task and starts it, then runs the rate check; the one
 * menu entry opens the batch-size dialog.
 */
package bach.bedroomdesign.forsmall.rooms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import bach.bedroomdesign.forsmall.rooms.AppRatingManager.AppRating;
import bach.bedroomdesign.forsmall.rooms.CustomDialog.CustomDialog;
import bach.bedroomdesign.forsmall.rooms.GalleryAdapter.GalleryImageAdapter;
import bach.bedroomdesign.forsmall.rooms.sdcardimageload.LoadImageFromSdcard;

import java.util.ArrayList;

public class MainActivity extends Activity {

	public static int selectedPOS;
	public static Bitmap currentBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Adapter and loader share this list object, so entries the loader adds show through the
		// adapter.
		ArrayList<String> arrayList = new ArrayList<String>();
		new LoadImageFromSdcard(this, new GalleryImageAdapter(this, arrayList),
				arrayList, findViewById(R.id.gallery),
				findViewById(R.id.zoomImage)).execute();

		new AppRating().setRateAlert(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.menu_downloadpair);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only one item is ever added, so any selection opens the dialog.
		new CustomDialog(this).DownloadPairSetCustomDialog(getString(R.string.menu_downloadpair));
		return true;
	}

}
