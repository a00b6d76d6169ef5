package bach.bedroomdesign.forsmall.rooms.GalleryAdapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bach.bedroomdesign.forsmall.rooms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * One gallery entry per URL, shown from the app's external folder; an image not saved there yet is
 * downloaded and saved first. The "first" entry is the load-more slot.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> arrayList;
	// URLs already sent for, so that no layout pass downloads an image twice.
	private HashSet<String> requested = new HashSet<String>();

	public GalleryImageAdapter(Context context, ArrayList<String> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(R.layout.gallery_item, parent, false);
		ImageView img = view.findViewById(R.id.image);
		String url = arrayList.get(position);

		// The load-more slot is not a URL: it shows the loadmore drawable and downloads nothing.
		if (url.equals("first")) {
			img.setImageResource(R.drawable.loadmore);
			return view;
		}

		// The file is named by the URL's last path part inside the package-named folder, so a URL
		// ending /3.jpg becomes 3.jpg.
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ context.getPackageName(), url.substring(url.lastIndexOf('/') + 1));
		if (file.exists()) {
			img.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			img.setImageResource(R.drawable.placeholder);
			// add is false once a URL is in the set, and the set is never emptied, so each URL is
			// sent for at most once per adapter.
			if (requested.add(url)) {
				new DownloadImage(file).execute(url);
			}
		}
		return view;
	}

	/**
	 * doInBackground runs off the UI thread and onPostExecute runs on it, where the adapter may be
	 * notified.
	 */
	private class DownloadImage extends AsyncTask<String, Void, Boolean> {

		private File file;

		DownloadImage(File file) {
			this.file = file;
		}

		@Override
		protected Boolean doInBackground(String... url) {
			try {
				InputStream in = new URL(url[0]).openStream();
				// The package folder may not exist before the first download.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				return true;
			} catch (IOException e) {
				// A part-written file would be listed at the next start, so it goes.
				file.delete();
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// The gallery binds its entries again and finds the saved file.
			if (saved) {
				notifyDataSetChanged();
			}
		}
	}

}
