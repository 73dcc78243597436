/*
 * Checks HomeActivity against a local HTTP server. It covers how the loaded config sets the
 * template type, span, share link, house-ad link and pager pages, how each page type behaves,
 * which screen each button starts, the permission request codes, and the double-back exit. The
 * static hooks on AdLoader, AdManager2 and PermissionHelper are cleared after each test so that
 * one test's queued ad or pending request does not reach the next. The helpers load the activity
 * and wait for the pager, grant the edit permissions, drop the active network, bring a page into
 * view, and skip permission requests when reading started intents.
 */
package com.zaldavex.maker.ui.home;

import static app.TestHelper.idle;
import static app.TestHelper.startServer;
import static app.TestHelper.stopServer;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import album.cover.creator.R;

import app.ads.AdManager2;
import app.config.ApiUrls;
import app.ratio.RatioFragment;
import app.ui.ads.AdDetailFragment;
import app.ui.ads.NativeAdFragment;
import app.ui.ads.TemplatePreviewFragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.StyleTemplateActivity;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.quanoRex.QuanoRexActivity;
import com.zaldavex.maker.ui.savedTemplate.SavedActivity;

import java.io.File;
import java.nio.file.Files;

import lib.cover.app.ui.home.PermissionHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * One result per edit permission; 0 is PackageManager.PERMISSION_GRANTED, and -1, used in some
     * tests, is a denial.
     */
    private static final int[] GRANTED = {0, 0};
    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        http = startServer();
    }

    @After
    public void tearDown() {
        stopServer(http);
        // Resetting the queued native ad, the interstitial and the pending edit request keeps each
        // test starting from no ad and no waiting template.
        AdLoader.nextNativeAd = null;
        AdManager2.interstitialAd = null;
        PermissionHelper.pendingEditRequest = null;
    }

    private HomeActivity loaded() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> activity.pagerAdapter != null);
        return activity;
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.EDIT_PERMISSIONS);
    }

    private void offline() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        // With no active network the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Selects the page, then waits, because a page fragment's view is created only after the pager
     * has selected it.
     */
    private View page(HomeActivity activity, int index) throws InterruptedException {
        activity.viewPager.setCurrentItem(index);
        waitFor(() -> activity.pageFragments.get(index).getView() != null);
        return activity.pageFragments.get(index).getView();
    }

    /** The next started activity, past the permission dialogs. */
    private Intent next() {
        // The queue is read from the application, so starts from any activity count. Permission
        // requests show up as started activities with an action ending in REQUEST_PERMISSIONS and
        // are skipped. An empty queue returns null.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && String.valueOf(intent.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return intent;
    }

    @Test
    public void configSetsLinksUnitsAndPagesAndPageChangesKeepIndex() throws Exception {
        HomeActivity activity = loaded();
        // Type 1, span 2 and the share link come from the served config; HomeActivity passes them
        // on to the made screen.
        assertEquals(1, activity.templateType);
        assertEquals(2, activity.spanCount);
        assertEquals("data/album/topics.json", activity.shareLink);
        assertEquals("data/album/house_ad.json", ApiUrls.adDetailLink);
        // The config leaves the interstitial unit empty: the built-in one is loaded through AdManager2.
        assertNotNull(AdManager2.interstitialAd);
        // 3 items + the native-ad page at the selected index 1 + the house-ad page at 3.
        assertEquals(5, activity.pagerAdapter.getCount());
        // Three items plus two ad pages: the native ad at 1 and the house ad at 3 shift the items
        // to 0, 2 and 4.
        assertTrue(activity.pageFragments.get(1) instanceof NativeAdFragment);
        assertTrue(activity.pageFragments.get(3) instanceof AdDetailFragment);
        assertTrue(activity.pageFragments.get(4) instanceof TemplatePreviewFragment);
        // Auto-scroll: a page every 2 s until the selected page, where it stays.
        idle(5000);
        // After 5 s, and again after 30 s more, the pager is still on index 1.
        assertEquals(1, activity.viewPager.getCurrentItem());
        idle(30000);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // A manual page change updates currentPageIndex during the setCurrentItem call itself.
        activity.viewPager.setCurrentItem(4);
        assertEquals(4, activity.currentPageIndex);
    }

    @Test
    public void aConfigWithOneItemGivesItAndBothAdPages() throws Exception {
        String path = "dataphoto/covmker/master/data/album/config_newads.json";
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data", path).toPath())));
        // A copy of the served config keeps only its first item and sets selectedIndex 0. It is
        // written into a temp root, and the server is restarted on that root. With one item the
        // pager holds three pages: the native ad at 0, the item at 1 and the house ad at 2.
        config.put("selectedIndex", 0).put("items", new JSONArray().put(config.getJSONArray("items").get(0)));
        File root = Files.createTempDirectory("data").toFile();
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), config.toString().getBytes());
        stopServer(http);
        // http is reassigned, so tearDown stops this server rather than the one stopped just
        // above.
        http = startServer(root);
        HomeActivity activity = loaded();
        assertEquals(3, activity.pagerAdapter.getCount());
        assertTrue(activity.pageFragments.get(0) instanceof NativeAdFragment);
        assertTrue(activity.pageFragments.get(2) instanceof AdDetailFragment);
    }

    @Test
    public void failedConfigLoadIsRetriedByMade() throws Exception {
        // The server is down before the activity is built, so its first config load fails and sets
        // dataLoadFailed.
        http.stop(0);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> activity.dataLoadFailed);
        // Calling setUp again starts a fresh server, so the retry triggered by the made button can
        // succeed.
        setUp();
        grant();
        activity.madeButton.performClick();
        // While data is missing, made shows wait_for_data and starts nothing, yet it retries the
        // load, which the pager wait then shows succeeding.
        assertEquals(activity.getString(R.string.wait_for_data), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        waitFor(() -> activity.pagerAdapter != null);
    }

    @Test
    public void previewPagesShowImagesAndOpenTheEditor() throws Exception {
        HomeActivity activity = loaded();
        // A landscape image gets the blurred copy; a portrait one fills the page.
        View landscape = page(activity, 2);
        waitFor(() -> ((ImageView) landscape.findViewById(R.id.preview)).getDrawable() != null);
        View portrait = page(activity, 0);
        // The portrait page is ready once its preview view is set to INVISIBLE.
        waitFor(() -> portrait.findViewById(R.id.preview).getVisibility() == View.INVISIBLE);

        // Without the permissions the template waits for them under request code 2.
        portrait.performClick();
        // Without the edit permissions the click asks for them under request code 2 instead of
        // starting the editor.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // One denied result (-1) starts nothing; the all-granted result that follows starts the
        // editor for the template left waiting.
        activity.onRequestPermissionsResult(2, PermissionHelper.EDIT_PERMISSIONS, new int[]{0, -1});
        assertNull(next());
        activity.onRequestPermissionsResult(2, PermissionHelper.EDIT_PERMISSIONS, GRANTED);
        Intent intent = next();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        // The page for template1 passes file "334" and its JSON link, built as base URL plus data
        // directory plus relative path.
        assertEquals("334", intent.getStringExtra("file"));
        assertEquals(ApiUrls.baseUrl + ApiUrls.DATA_DIR + "data/album/templates/template1.json", intent.getStringExtra("link"));

        offline();
        portrait.performClick();
        // Offline, the preview click shows connection_error and starts no editor.
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void houseAdPageIsFilledAndOpensTheStorePage() throws Exception {
        View ad = page(loaded(), 3);
        TextView headline = ad.findViewById(R.id.ad_headline);
        // The headline and call to action come from the house-ad JSON the config points to.
        waitFor(() -> headline.getText().toString().equals("Photo Frames"));
        assertEquals("Install", ((TextView) ad.findViewById(R.id.ad_call_to_action)).getText().toString());
        ad.findViewById(R.id.tnaRoot).performClick();
        // Clicking anywhere on the ad root starts a view intent on the ad's store link.
        assertEquals("market://details?id=com.example.frames", next().getDataString());
    }

    @Test
    public void nativeAdPageStaysEmptyWithoutFill() throws Exception {
        NativeAdFragment fragment = (NativeAdFragment) loaded().pageFragments.get(1);
        View view = page((HomeActivity) fragment.getActivity(), 1);
        // With no native ad queued, after the posted work has run, the frame stays INVISIBLE and
        // the headline stays empty.
        idle(0);
        assertEquals(View.INVISIBLE, fragment.nativeAdsFrame.getVisibility());
        assertEquals("", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void nativeAdPageBindsALoadedAd() throws Exception {
        // The queued ad has only a headline and a call to action, so the missing icon hides its
        // view (GONE) and the missing price leaves its view INVISIBLE.
        UnifiedNativeAd ad = new UnifiedNativeAd();
        ad.headline = "Native headline";
        ad.callToAction = "Open";
        AdLoader.nextNativeAd = ad;
        View view = page(loaded(), 1);
        TextView headline = view.findViewById(R.id.ad_headline);
        waitFor(() -> headline.getText().toString().equals("Native headline"));
        assertEquals(View.GONE, view.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ad_price).getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreensOnceGranted() throws Exception {
        HomeActivity activity = loaded();
        grant();
        activity.madeButton.performClick();
        Intent made = next();
        assertEquals(StyleTemplateActivity.class.getName(), made.getComponent().getClassName());
        // made passes the config's type, span and share link to StyleTemplateActivity as extras.
        assertEquals(1, made.getIntExtra("type", 0));
        assertEquals(2, made.getIntExtra("span", 0));
        assertEquals("data/album/topics.json", made.getStringExtra("link"));
        activity.myEditButton.performClick();
        assertEquals(QuanoRexActivity.class.getName(), next().getComponent().getClassName());
        activity.mySaveButton.performClick();
        assertEquals(SavedActivity.class.getName(), next().getComponent().getClassName());
        activity.myRateButton.performClick();
        // The rate and share buttons both point at the app's own package id.
        assertEquals("market://details?id=album.cover.creator", next().getDataString());
        activity.appButton.performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=album.cover.creator"));
        offline();
        activity.madeButton.performClick();
        // Offline, the made button shows error_no_network, a different message from the
        // connection_error of the preview pages.
        assertEquals(activity.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAsksPermissionsThenShowsTheRatioListWhichBackAndResult141Close() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without any grant each button asks for permissions under its own code: create 0, made 3,
        // my edit 1, my save 4.
        int[] codes = {0, 3, 1, 4};
        View[] buttons = {activity.createButton, activity.madeButton, activity.myEditButton, activity.mySaveButton};
        for (int i = 0; i < 4; i++) {
            buttons[i].performClick();
            assertEquals(codes[i], shadowOf(activity).getLastRequestedPermission().requestCode);
        }
        // Both create permissions denied: the ratio fragment is never added.
        activity.onRequestPermissionsResult(0, PermissionHelper.CREATE_PERMISSIONS, new int[]{-1, -1});
        idle(0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ratioFragment"));

        activity.onRequestPermissionsResult(0, PermissionHelper.CREATE_PERMISSIONS, GRANTED);
        // Once granted, the ratio fragment is added into the container view, as the parent check
        // below shows.
        waitFor(() -> activity.ratioFragment.isAdded());
        RatioFragment shown = activity.ratioFragment;
        assertSame(shown.getView().getParent(), activity.findViewById(R.id.container));
        // Back removes the ratio fragment and leaves the activity running.
        activity.onBackPressed();
        waitFor(() -> !shown.isAdded());
        assertFalse(activity.isFinishing());

        grant();
        activity.createButton.performClick();
        waitFor(() -> activity.ratioFragment.isAdded());
        // Result code 1 with RESULT_OK leaves the ratio list open; only result code 141 removes
        // it.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(activity.ratioFragment.isAdded());
        activity.onActivityResult(1, 141, null);
        waitFor(() -> !activity.ratioFragment.isAdded());
    }

    @Test
    public void backTwiceWithin1500msLeaves() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first back only shows the toast; a second back straight after finishes the activity.
        activity.onBackPressed();
        assertEquals("Click again to back", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
