/*
 * Reports whether the device has a connected active network, asking the system connectivity
 * service through the Context held since construction.
 */
package bach.bedroomdesign.forsmall.rooms.AppConnectivityManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityManagers {

	private Context context;

	public ConnectivityManagers(Context context) {
		this.context = context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean GetNetworkInformation() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

}
