/*
 * Robolectric tests that drive the app's screens end to end against an HTTP backend. startApp
 * points RetrofitClient at a loopback BackendStub on a free port unless backend.url is already
 * set. It then runs the splash until it finishes, so every test begins with settings saved.
 * Answers arrive on network threads, so await pumps the main looper until a condition holds. The
 * wallpaper helper reads the current list synchronously, so download counts can be compared before
 * and after.
 */
package com.selmelor.animelivewallpapers.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.selmelor.animelivewallpapers.R;
import com.selmelor.animelivewallpapers.model.Wallpaper;
import com.selmelor.animelivewallpapers.retrofit.RetrofitClient;
import com.selmelor.animelivewallpapers.utils.NyanNyanService;
import com.selmelor.animelivewallpapers.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** The app's jobs, against the stand-in backend (started here unless -Dbackend.url names one). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Terms path relative to the base URL. The saved terms value and the URL sent to
     * WebviewActivity are both expected to be BASE_URL plus this.
     */
    private static final String TERMS = "public/storage/terms.html";

    /**
     * The intent the splash started, captured in startApp for each test.
     */
    private Intent splashStarted;

    @Before
    public void startApp() throws Exception {
        // BASE_URL is read once, when RetrofitClient loads, so the property must be set before any
        // call. System properties stay set for the whole JVM, so later tests reuse the first
        // server and its download counts.
        if (System.getProperty("backend.url") == null) {
            // Port 0 lets the system pick a free port, and the real one is read back from the
            // server's address.
            int port = BackendStub.start(0, Paths.get("stubs/data")).getAddress().getPort();
            System.setProperty("backend.url", "http://127.0.0.1:" + port + "/");
        }
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash finishes only after a settings response with a body, so waiting for
        // isFinishing also waits for the settings to be saved.
        await(splash::isFinishing);
        splashStarted = shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashSavesSettingsAndOpensMain() {
        assertStarted(MainActivity.class, splashStarted);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("PLACEHOLDER-NOT-A-LICENCE-KEY", session.getAppSettings().getMiscs().getGooglePlayLicenseKey());
        assertEquals(RetrofitClient.BASE_URL + TERMS, session.getTerms());
    }

    @Test
    public void mainListsWallpapersAndOpensPreview() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The adapter appears only when the wallpaper list arrives.
        await(() -> main.listView.getAdapter() != null);
        // The list holds four wallpapers, and position 3 is id 4, the video one.
        assertEquals(4, main.listView.getAdapter().getCount());
        assertEquals("Nyan", main.listView.getAdapter().getItem(3));

        // A null view is enough, because the listener uses only the position.
        main.listView.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertStarted(PreviewActivity.class, intent);
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals("nyan.mp4", new Gson().fromJson(intent.getStringExtra("wallpaper"), Wallpaper.DataItem.class).getVideo());
    }

    @Test
    public void plansSwapHighlightStayUnpaidAndOpenTerms() {
        Premium_activity activity = Robolectric.setupActivity(Premium_activity.class);
        // Prices fill in asynchronously. The test takes a non-empty yearly price as the sign that
        // the plans have arrived.
        await(() -> activity.binding.tvYearPrice.length() > 0);
        assertEquals("$1.99", activity.binding.tvMonthPrice.getText().toString());
        assertEquals("$14.99", activity.binding.tvYearPrice.getText().toString());

        // Each plan tap sets product_id and swaps the two background colours. Both directions are
        // checked, so neither row stays highlighted.
        activity.binding.loutMonth.performClick();
        assertEquals("monthly_premium", activity.product_id);
        assertChosen(activity.binding.loutMonth, activity.binding.loutYear);
        activity.binding.loutYear.performClick();
        assertEquals("yearly_premium", activity.product_id);
        assertChosen(activity.binding.loutYear, activity.binding.loutMonth);

        // Continue with no purchase made must neither mark the user premium nor open another
        // screen.
        activity.findViewById(R.id.btnContinue).performClick();
        assertFalse(new SessionManager(activity).isPremium());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Both the check-now text and the info icon open the terms page in WebviewActivity.
        for (int id : new int[]{R.id.tvCheckNow, R.id.imgInfo}) {
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertStarted(WebviewActivity.class, intent);
            assertEquals(RetrofitClient.BASE_URL + TERMS, intent.getStringExtra("url"));
        }
        activity.findViewById(R.id.imgClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumActivityShowsPrices() {
        // Runs the same price check on PremiumActivity.
        PremiumActivity activity = Robolectric.setupActivity(PremiumActivity.class);
        await(() -> activity.binding.tvYearPrice.length() > 0);
        assertEquals("$1.99", activity.binding.tvMonthPrice.getText().toString());
        assertEquals("$14.99", activity.binding.tvYearPrice.getText().toString());
    }

    @Test
    public void webviewShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("title", "Info").putExtra("url", RetrofitClient.BASE_URL + TERMS);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("Info", activity.getSupportActionBar().getTitle());
        // WebviewActivity's content is the WebView alone, so it is the first child of the content
        // frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(RetrofitClient.BASE_URL + TERMS, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void freeImageIsSetAndCounted() throws Exception {
        // Counts pile up on the server across tests, so the check is relative to the count read
        // first.
        int before = wallpaper(1).getDownload();
        open(wallpaper(1)).binding.tvSet.performClick();
        await(() -> wallpaperBitmap() != null);
        // Setting the wallpaper also counts one download on the server.
        await(() -> wallpaper(1).getDownload() == before + 1);
        // A direct POST raises the count once more and answers with the updated item, hence before
        // + 2.
        Wallpaper counted = RetrofitClient.getService().increaseDownloadCount("123", 1).execute().body();
        assertEquals(before + 2, counted.getData().get(0).getDownload());
    }

    @Test
    public void freeVideoPlaysAndGoesToLiveWallpaperPicker() {
        PreviewActivity activity = open(wallpaper(4));
        // A video wallpaper attaches a player to the preview as soon as the screen is set up.
        assertNotNull(activity.binding.playerView.getPlayer());
        activity.binding.tvSet.performClick();
        // The chooser is started only after asynchronous work, so the test waits for it. peek
        // leaves the intent in place for the get that follows.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The chooser must be pointed at NyanNyanService as the live wallpaper component.
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(NyanNyanService.class.getName(), service.getClassName());
    }

    @Test
    public void lockedImageIsSetAfterRewardAd() {
        // Wallpaper 2 needs a reward ad. RewardAds reports the ad earned and closed at once, so
        // the image is set with no further tap.
        open(wallpaper(2)).binding.tvSet.performClick();
        await(() -> wallpaperBitmap() != null);
    }

    @Test
    public void premiumImageAsksToGoPro() {
        // Wallpaper 3 is premium-only, so Set opens a dialog instead of setting anything.
        PreviewActivity activity = open(wallpaper(3));
        activity.binding.tvSet.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lnrGoPro).performClick();
        assertFalse(dialog.isShowing());
        assertStarted(Premium_activity.class, shadowOf(activity).getNextStartedActivity());

        // A second tap shows the dialog again. Cancel only dismisses it: nothing starts and the
        // wallpaper stays unset.
        activity.binding.tvSet.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.lnrCancel).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(wallpaperBitmap());
    }

    @Test
    public void missingFileSetsNothing() {
        // A hand-written item whose image file the test expects not to be found. Its
        // "wallpaperType":0 makes open send type 0.
        open("{\"id\":1,\"image\":\"missing.jpg\",\"type\":\"Free\",\"wallpaperType\":0}").binding.tvSet.performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        // The loading dialog must be up before the download ends, then close without a wallpaper
        // being set.
        assertTrue(loader.isShowing());
        await(() -> !loader.isShowing());
        assertNull(wallpaperBitmap());
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    private static void assertChosen(View chosen, View other) {
        assertEquals(chosen.getContext().getColor(R.color.colorPrimaryDark), ((ColorDrawable) chosen.getBackground()).getColor());
        assertEquals(chosen.getContext().getColor(R.color.very_light_grey), ((ColorDrawable) other.getBackground()).getColor());
    }

    private static PreviewActivity open(Object wallpaper) {
        // Takes either a DataItem, serialized with Gson, or raw JSON. The type extra comes from a
        // text search. Gson's compact output for wallpaper(4) contains "wallpaperType":1 and gives
        // 1, while the hand-written JSON gives 0.
        String json = wallpaper instanceof String ? (String) wallpaper : new Gson().toJson(wallpaper);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("wallpaper", json).putExtra("type", json.contains("\"wallpaperType\":1") ? 1 : 0);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** The wallpaper as the server lists it now. */
    private static Wallpaper.DataItem wallpaper(int id) {
        try {
            // Assumes ids follow list order, with id n at index n - 1. The call runs synchronously
            // on the test thread.
            return RetrofitClient.getService().getAllWallpapers("123").execute().body().getData().get(id - 1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Bitmap wallpaperBitmap() {
        // The bitmap Robolectric's WallpaperManager recorded for the home screen, or null while
        // none is set.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** Runs the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Ten-second limit. Each round idles the main looper to run posted callbacks, then sleeps
        // 10 ms so network threads can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }
}
