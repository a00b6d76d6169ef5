/*
 * Robolectric tests that start MainActivity and check each job of its start: saved-image listing,
 * load-more batches, download and pick, pinch zoom, the batch-size dialog and the rate prompt. The
 * first start() writes 11 blank 40x30 JPEGs into HOST and launches the server in
 * stubs/HostStub.java, which serves them to every later test. Helpers pump the main looper after
 * each action so posted work lands before assertions.
 */
package bach.bedroomdesign.forsmall.rooms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bach.bedroomdesign.forsmall.rooms.AppPreferences.AppPreferences;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Each job from MainActivity's start, against stubs/HostStub.java serving 11 images made here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final File HOST = new File("target/host");
	/**
	 * Null until the first start(); afterwards shared by every later test, and killed by a
	 * shutdown hook.
	 */
	private static Process host;

	private Application app = RuntimeEnvironment.getApplication();
	private AppPreferences preferences = new AppPreferences(app);

	@Test
	public void startListsSavedFilesThenLoadMoreSlotAndStoresServerTotal() throws Exception {
		saved("").mkdirs();
		for (int n = 1; n <= 2; n++) {
			Files.copy(new File(HOST, n + ".jpg").toPath(), saved(n + ".jpg").toPath());
		}
		// Only the two copied files are listed, each as its host URL, with the load-more slot
		// last.
		assertEquals(Arrays.asList(url(1), url(2), "first"), items(start()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The count server reports the 11 .jpg files in HOST, and the start stores that total.
		assertEquals(11, preferences.getDownloadCompleteNumber());
	}

	@Test
	public void offlineStartUsesStoredTotal() throws Exception {
		preferences.setDownloadCompleteNumber(4);
		// No active network makes the app's connectivity check false, so the start has only the
		// stored total.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MainActivity activity = start();
		tap(activity, 0);
		// With nothing saved the list is just the slot; tapping it loads up to the stored 4, not a
		// batch of 10.
		assertEquals(Arrays.asList(url(1), url(2), url(3), url(4), "first"), items(activity));
		assertEquals(4, preferences.getDownloadCompleteNumber());
	}

	@Test
	public void missingImageIsDownloadedSavedShownAndPickedIntoBigView() throws Exception {
		MainActivity activity = pickFirst();
		assertTrue(saved("1.jpg").exists());
		assertEquals(0, MainActivity.selectedPOS);
		// Width 40 shows the picked bitmap is a host image, not a placeholder.
		assertEquals(40, MainActivity.currentBitmap.getWidth());
		assertSame(MainActivity.currentBitmap, bitmap(activity.findViewById(R.id.zoomImage)));
	}

	@Test
	public void loadMoreAddsTenThenStopsAtServerTotal() throws Exception {
		MainActivity activity = start();
		tap(activity, 0);
		// The first tap puts ten URLs before the slot: 10 + 1 = 11 entries.
		assertEquals(11, items(activity).size());
		tap(activity, 10);
		// The slot now sits at index 10; tapping it adds only image 11, since the server total is
		// 11.
		assertEquals(Arrays.asList(url(11), "first"), items(activity).subList(10, 12));
		tap(activity, 11);
		// A third tap finds nothing left, so the size stays 12 and a toast says so.
		assertEquals(12, items(activity).size());
		assertEquals("No more image left to load", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pinchOutwardZoomsPickedImage() throws Exception {
		ImageView zoom = pickFirst().findViewById(R.id.zoomImage);
		float before = scale(zoom);
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		properties[1].id = 1;
		// Pointer index 1 goes into the index bits, so the detector sees the second finger land.
		int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Spreads 100, 150, 200 put the fingers 200, 300, 400 px apart around x = 160, so each
		// step scales above 1; events after the first are moves.
		for (int spread = 100; spread <= 200; spread += 50, action = MotionEvent.ACTION_MOVE) {
			coords[0].x = 160 - spread;
			coords[1].x = 160 + spread;
			zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		assertTrue(scale(zoom) > before);
	}

	@Test
	public void emptyBatchSizeIsRefusedAndKeepsStoredOne() throws Exception {
		preferences.saveDownloadPairNumber(3);
		enterBatchSize(start(), "");
		assertEquals("Input Are Empty", ShadowToast.getTextOfLatestToast());
		assertEquals(3, preferences.getDownloadPairNumber());
	}

	@Test
	public void batchSizeIsStoredConfirmedAndSizesNextLoad() throws Exception {
		MainActivity activity = start();
		enterBatchSize(activity, "7");
		assertEquals(app.getString(R.string.downloadpair), ShadowToast.getTextOfLatestToast());
		tap(activity, 0);
		// The new size 7 gives 7 URLs plus the slot: 8 entries.
		assertEquals(8, items(activity).size());
	}

	@Test
	public void sixthStartAsksToRate() throws Exception {
		for (int i = 1; i <= 5; i++) {
			start();
			assertFalse(rateAsked());
		}
		start();
		assertTrue(rateAsked());
	}

	@Test
	public void laterEndsThePrompt() throws Exception {
		// With 5 starts stored, the next start is the sixth and shows the prompt.
		preferences.saveRateStart(5);
		start();
		answer(AlertDialog.BUTTON_NEGATIVE);
		start();
		assertFalse(rateAsked());
	}

	@Test
	public void rateOpensStorePageAndEndsThePrompt() throws Exception {
		preferences.saveRateStart(5);
		MainActivity activity = start();
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=bach.bedroomdesign.forsmall.rooms", market.getDataString());
		start();
		assertFalse(rateAsked());
	}

	private static MainActivity start() throws Exception {
		// Images and server are made once per JVM; later calls only build a new activity.
		if (host == null) {
			HOST.mkdirs();
			for (int n = 1; n <= 11; n++) {
				ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(HOST, n + ".jpg"));
			}
			// Runs the server's source file directly with this JVM's java launcher, its output
			// mixed into the test log.
			host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HostStub.java",
					HOST.getPath()).inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(host::destroy));
			waitFor(() -> {
				try (Socket socket = new Socket("127.0.0.1", 443)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the loader task gets the gallery, so a null adapter means its loading is not done.
		waitFor(() -> gallery(activity).getAdapter() != null);
		return activity;
	}

	/** Runs the UI thread until done holds. */
	private static void waitFor(BooleanSupplier done) throws Exception {
		// At most 500 rounds of 20 ms, about 10 s; each advances the looper clock and sleeps real
		// time so background threads and the server progress.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static Gallery gallery(MainActivity activity) {
		return activity.findViewById(R.id.gallery);
	}

	private static void tap(MainActivity activity, int position) {
		Gallery gallery = gallery(activity);
		// getChildAt counts visible children, so the position is shifted by the first visible one.
		gallery.performItemClick(gallery.getChildAt(position - gallery.getFirstVisiblePosition()), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> items(MainActivity activity) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < gallery(activity).getCount(); i++) {
			items.add((String) gallery(activity).getItemAtPosition(i));
		}
		return items;
	}

	private static File saved(String name) {
		// Same path the adapter writes to: the external folder named after the package, then the
		// file name.
		return new File(Environment.getExternalStorageDirectory(), "bach.bedroomdesign.forsmall.rooms/" + name);
	}

	private static String url(int n) {
		return "https://googledrive.com/host/FOLDER_ID/" + n + ".jpg";
	}

	/** Loads the first batch, waits for image 1 to come from the host, and taps it. */
	private static MainActivity pickFirst() throws Exception {
		MainActivity activity = start();
		// This first tap is on the load-more slot and fills the batch.
		tap(activity, 0);
		// Image 1 downloads in the background; wait till child 0 shows the 40-wide bitmap, then
		// tap it to pick.
		waitFor(() -> bitmap(gallery(activity).getChildAt(0).findViewById(R.id.image)) != null);
		tap(activity, 0);
		return activity;
	}

	/** The host's image that a view shows, else null. */
	private static Bitmap bitmap(ImageView view) {
		Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
		// Only the generated images are 40 wide, so placeholder and slot drawables give null.
		return bitmap != null && bitmap.getWidth() == 40 ? bitmap : null;
	}

	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Pinch scaling is uniform, so the x scale alone tracks the zoom.
		return values[Matrix.MSCALE_X];
	}

	private void enterBatchSize(MainActivity activity, String input) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.menu_downloadpair), shadowOf(dialog).getTitle());
		((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(input);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean rateAsked() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing()
				&& app.getString(R.string.dialog_title).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	private void answer(int button) {
		assertTrue(rateAsked());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

}
