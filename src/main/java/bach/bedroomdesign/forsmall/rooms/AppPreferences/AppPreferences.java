/*
 * Wraps one private SharedPreferences store with typed get and save pairs for three integer
 * settings: a batch size for loading more images, a counter for the rating prompt and a total
 * image count. Every save writes through the single editor created in the constructor and commits
 * at once, and every getter returns 0 when its key was never stored.
 */
package bach.bedroomdesign.forsmall.rooms.AppPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	
	private static final String APP_SHARED_PREFS = "preferences"; 
	private SharedPreferences appSharedPrefs;
	/**
	 * Shared by all save methods; each put is followed by commit, so no edit is left pending.
	 */
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context){
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
		
	}
	
	public int getDownloadPairNumber(){
		return appSharedPrefs.getInt("DownloadPairNumber", 0);
	}
	
	public boolean saveDownloadPairNumber(int DownloadPairNo){
		prefsEditor.putInt("DownloadPairNumber",DownloadPairNo);
		prefsEditor.commit();
		return true;
	}
	
	public boolean saveRateStart(int startnumber){
		prefsEditor.putInt("RateStart",startnumber);
		prefsEditor.commit();
		return true;
	}
	
	public int getRateStart(){
		return appSharedPrefs.getInt("RateStart", 0);
	}
	

	public boolean setDownloadCompleteNumber(int totalFileCount) {
		prefsEditor.putInt("TotalImages", totalFileCount);
		prefsEditor.commit();
		return true;
	}
	
	public int getDownloadCompleteNumber(){
		return appSharedPrefs.getInt("TotalImages", 0);
	}
 
}
