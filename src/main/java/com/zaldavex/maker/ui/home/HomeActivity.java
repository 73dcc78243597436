/*
 * Fetches a remote configuration for the home screen, then fills a swipeable pager with template
 * previews plus two extra fragments and scrolls it automatically until it reaches a configured
 * page. onCreate binds the views, builds a loading dialog, wires the buttons and starts the
 * request. The Retrofit callback copies links, counts and unit ids into fields and static holders,
 * starts ad loads, builds the two extra fragments and only then calls setupPages. The scroll task
 * reposts itself on the pager, and onPause and onResume stop and restart it through the shared
 * autoScrollEnabled flag.
 */
package com.zaldavex.maker.ui.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import album.cover.creator.R;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldavex.maker.ui.StyleTemplateActivity;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.quanoRex.QuanoRexActivity;
import com.zaldavex.maker.ui.savedTemplate.SavedActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.internal.zzas;
import com.google.android.material.snackbar.Snackbar;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import pub.devrel.easypermissions.EasyPermissions;

import helper.common.util.shared.Utils;
import lib.ads.sdk.crypto.KeyDecoder;
import app.ads.AdManager;
import app.ads.AdUnitProvider;
import app.ads.AdManager2;
import lib.cover.app.adapter.HomePagerAdapter;
import app.network.api.PhotoApi;
import app.cover.core.base.BaseActivity;
import app.config.ApiUrls;
import com.zaldavex.maker.model.AdConfig;
import lib.cover.app.model.HomeItem;
import app.ui.ads.AdDetailFragment;
import app.ui.ads.NativeAdFragment;
import app.ui.ads.TemplatePreviewFragment;
import lib.cover.app.ui.home.HomePageChangeListener;
import lib.cover.app.ui.home.PermissionHelper;
import app.ratio.RatioFragment;

import java.util.ArrayList;
import java.util.List;

import com.zaldavex.maker.util.AppUtils;

import retrofit2.Response;

public class HomeActivity extends BaseActivity {
    public View rootView;
    public ImageButton createButton;
    public ImageButton madeButton;
    public ImageButton myEditButton;
    public ImageButton mySaveButton;
    public ImageButton myRateButton;
    public ImageButton appButton;
    public LottieAnimationView loadingAnimation;
    /**
     * Created non-cancelable in onCreate; showLoading and hideLoading show and cancel it.
     */
    public AlertDialog loadingDialog;
    /**
     * Dismissed by the back key and by result code 141. showRatioFragment may replace it with an
     * instance found by tag.
     */
    public RatioFragment ratioFragment;
    /**
     * Stays 0 until the configuration arrives, and openTemplateList treats 0 as "data not ready
     * yet".
     */
    public int templateType = 0;
    public ViewPager viewPager;
    public HomePagerAdapter pagerAdapter;
    public List<Fragment> pageFragments;
    public DotsIndicator dotsIndicator;
    /**
     * Index of the page the next autoScrollTask run moves to.
     */
    public int currentPageIndex = 0;
    /**
     * Number of template items only, so the pager holds pageCount + 2 pages once appFragment and
     * indexFragment are added.
     */
    public int pageCount;
    public boolean autoScrollEnabled=true;
    /**
     * Moves one page per run and reposts itself while autoScrollEnabled is set. On selectedIndex
     * it stops advancing and clears the flag 200 ms later, so the run already posted for 10 s
     * later shows the same page and posts nothing more. Example: with 5 items and selectedIndex 4,
     * pages 0 to 3 show for 2 s each, then page 4 stays.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // pageCount + 2 is one past the last page index, for example 7 with 5 items, so the
            // scroll wraps to the first page there.
            if (currentPageIndex >= pageCount + 2) {
                currentPageIndex = 0; // If we reach the end, reset to the beginning
            }
            viewPager.setCurrentItem(currentPageIndex);
            if(autoScrollEnabled)
                viewPager.postDelayed(this, currentPageIndex == selectedIndex ? 10000 : 2000); // Stay longer on the selected page
            if (currentPageIndex == selectedIndex) {
                viewPager.postDelayed(() ->autoScrollEnabled=false, 200);
            } else {
                currentPageIndex++;
            }
        }
    };
    public String shareLink;
    public String appStoreLink;
    public int spanCount;
    /**
     * Stays -1 until the configuration arrives; setupPages inserts indexFragment at this position,
     * so it must already be set by then.
     */
    public int selectedIndex = -1;
    public AdDetailFragment appFragment;
    public NativeAdFragment indexFragment;
    /**
     * 0 means no back press is waiting for a second one.
     */
    public long lastBackPressedTime = 0;
    /**
     * Set by either failure path of loadHomeData; openTemplateList reads and clears it.
     */
    public boolean dataLoadFailed = false;

    static {
        // These run once when the class loads. loadHomeData passes e_4 and d to KeyDecoder as
        // fallback unit strings.
        zzas.c_4 = "oOQWOrUmH2lFtj8FI5Ev79BcN/WaZ9YngOiITNm9tOktXIF2BfYItPyBL/QlUy5m";
        zzas.d = "oOQWOrUmH2lFtj8FI5Ev71oKPwPKUHqGRYN0si88okcdFr8RHBpJQawdEBK2/F3m";
        zzas.b = "oOQWOrUmH2lFtj8FI5Ev75SAsu3dwXfMWvg/EXGArGRcKBCieLfZ2lP9lE9yPvqg";
        zzas.e_4 = "oOQWOrUmH2lFtj8FI5Ev7zVHCW7Kg5XNpwBQBVy3TuFhzCTeLd1ntnMS7oqDOI91";
    }

    /**
     * Builds one TemplatePreviewFragment per item, with its path and link as arguments. It then
     * needs appFragment and indexFragment already built, which loadHomeData does before calling
     * it.
     */
    public final void setupPages(List<HomeItem> items) {
        pageFragments = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            TemplatePreviewFragment templateFragment = new TemplatePreviewFragment();
            Bundle templateArgs = new Bundle();
            templateArgs.putString("path", items.get(i).path);
            templateArgs.putString("link", items.get(i).link);
            templateFragment.setArguments(templateArgs);
            pageFragments.add(templateFragment);
        }
        // appFragment goes in first: at 2 when indexFragment, inserted before it, moves it to 3,
        // else at 3, or last when there are fewer pages. So indexFragment stays at selectedIndex,
        // which its "index" argument and autoScrollTask use, and appFragment is at 3 (at 4 when
        // selectedIndex is 3). Requires selectedIndex in 0..items.size() + 1.
        pageFragments.add(Math.min(selectedIndex < 3 ? 2 : 3, pageFragments.size()), appFragment);
        // Example with 5 items and selectedIndex 1: appFragment goes to 2, giving
        // T0,T1,app,T2,T3,T4. indexFragment at 1 then gives T0,idx,T1,app,T2,T3,T4.
        pageFragments.add(selectedIndex, indexFragment);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        dotsIndicator.setViewPager(viewPager);
        viewPager.postDelayed(autoScrollTask, 2000); // Schedule the first transition in 2 seconds

        // Attached after the adapter, so page changes are reported only once the pages exist.
        viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
    }

    /**
     * Opens the editor at once when the permissions are held. Otherwise it stores the path and
     * link in PermissionHelper.pendingEditRequest and requests with code 2;
     * onRequestPermissionsResult hands the outcome to PermissionHelper.
     */
    public void openEditWithPermission(String path, String link) {
        if (EasyPermissions.hasPermissions(this, PermissionHelper.EDIT_PERMISSIONS))
            openEditor(path, link);
        else {
            PermissionHelper.pendingEditRequest = new PermissionHelper.EditRequest(this, path, link, null);
            ActivityCompat.requestPermissions(this, PermissionHelper.EDIT_PERMISSIONS, 2);
        }
    }

    @Override
    public void onBackPressed() {
        // An open ratio fragment takes the press, and the exit timing is left untouched.
        if (ratioFragment != null && ratioFragment.isAdded())
            ratioFragment.dismiss();
        else {
            long lastPressed = lastBackPressedTime;
            long now = System.currentTimeMillis();
            // The first press only records the time and shows the toast. A second press within
            // 1500 ms goes back through the back dispatcher.
            if (lastPressed == 0) {
                lastBackPressedTime = now;
                Toast.makeText(this, "Click again to back", Toast.LENGTH_SHORT).show();
                return;
            }
            if (now - lastPressed < 1500) {
                mOnBackPressedDispatcher.onBackPressed();
            }else {
                // A second press after 1500 ms or more resets the time and recurses into the
                // first-press branch, so it records a new time and shows the toast again. Example:
                // presses at 0 and 2000 ms both show the toast.
                lastBackPressedTime=0;
                onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        rootView = findViewById(R.id.rootActivity);
        createButton = findViewById(R.id.btnCreate);
        madeButton = findViewById(R.id.btnMade);
        myEditButton = findViewById(R.id.btnMyEdit);
        mySaveButton = findViewById(R.id.btnMySave);
        myRateButton = findViewById(R.id.btnMyRate);
        appButton = findViewById(R.id.btnApp);
        viewPager = findViewById(R.id.viewpager);
        dotsIndicator = findViewById(R.id.dots_indicator);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View loadingView = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        builder.setView(loadingView);
        loadingAnimation = loadingView.findViewById(R.id.animation_view);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation("loading.json");
        loadingAnimation.playAnimation();
        loadingDialog = builder.create();
        builder.setCancelable(false);
        // Built again after setCancelable(false), so the dialog kept in loadingDialog can't be
        // cancelled with the back key.
        loadingDialog = builder.create();
        setupClickListeners();
        // The request is asynchronous, so setupPages runs later from the callback, after the rest
        // of onCreate.
        loadHomeData();
        Bundle args = new Bundle();
        // Prebuilt so onBackPressed and onActivityResult have an instance to check before the
        // create button is first used.
        RatioFragment ratioFragment = new RatioFragment();
        ratioFragment.setArguments(args);
        this.ratioFragment = ratioFragment;
    }

    /**
     * Enqueues fetchAdConfig. A successful answer fills this activity's fields, the static ApiUrls
     * and AdUnitProvider holders, and the pager. An error answer or a failed call only sets
     * dataLoadFailed.
     */
    public final void loadHomeData() {
        retrofit2.Callback<AdConfig> callback = new retrofit2.Callback<AdConfig>() {
            @Override
            public void onFailure(retrofit2.Call<AdConfig> call, Throwable t) {
                // This flag lets openTemplateList retry the request. An error answer sets it too.
                dataLoadFailed = true;
            }

            @Override
            public void onResponse(retrofit2.Call<AdConfig> call, Response<AdConfig> response) {
                if (response.isSuccessful()) {
                    AdConfig config = response.body();
                    templateType = config.templateType;
                    shareLink = config.templateLink;
                    appStoreLink = config.rateLink;
                    spanCount = config.spanCount;
                    selectedIndex = config.selectedIndex;
                    ApiUrls.primaryUrl = config.primaryUrl;
                    ApiUrls.secondaryUrl = config.secondaryUrl;
                    ApiUrls.extraUrl = config.extraUrl;
                    ApiUrls.adDetailLink = config.adDetailLink;
                    String managerUnit = config.managerAdUnit;
                    AdUnitProvider units = AdUnitProvider.getInstance();
                    units.mainAdUnit = config.mainAdUnit;
                    units.interstitialAdUnit = config.interstitialAdUnit;
                    units.managerAdUnit = managerUnit;
                    units.extraAdUnit = config.extraAdUnit;
                    // The manager ad load starts only when the configuration names a manager unit.
                    if (!Utils.isEmpty(managerUnit)) {
                        AdUnitProvider provider = AdUnitProvider.getInstance();
                        String appUnitId = provider.managerAdUnit != null && !provider.managerAdUnit.equals("") ? KeyDecoder.getInstance().decode(HomeActivity.this, provider.managerAdUnit) : KeyDecoder.getInstance().decode(HomeActivity.this, zzas.e_4);
                        AdManager.getInstance(HomeActivity.this.getApplicationContext()).adUnitId = appUnitId;
                        AdManager.getInstance(HomeActivity.this.getApplicationContext()).load();
                    }
                    AdUnitProvider provider = AdUnitProvider.getInstance();
                    // The interstitial is always attempted. It decodes the configured unit, or
                    // zzas.d when that is null or empty, and loads only if AdManager2 finds the
                    // decoded id non-empty.
                    String interstitialUnitId = provider.interstitialAdUnit != null && !provider.interstitialAdUnit.equals("") ? KeyDecoder.getInstance().decode(HomeActivity.this, provider.interstitialAdUnit) : KeyDecoder.getInstance().decode(HomeActivity.this, zzas.d);
                    if (!AdManager2.isUnitIdEmpty(interstitialUnitId)) {
                        AdManager2.interstitialAd = new InterstitialAd(HomeActivity.this);
                        AdManager2.interstitialAd.setAdUnitId(interstitialUnitId);
                        AdManager2.interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    // Both fragments must exist before setupPages, which inserts them into the
                    // page list.
                    indexFragment = new NativeAdFragment();
                    String link = ApiUrls.adDetailLink;
                    AdDetailFragment fragment = new AdDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("link", link);
                    fragment.setArguments(bundle);
                    appFragment=fragment;

                    Bundle args = new Bundle();
                    // Carries the same index at which setupPages places this fragment.
                    args.putInt("index", config.selectedIndex);
                    indexFragment.setArguments(args);

                    // Set before setupPages, because the scroll task it starts reads pageCount.
                    pageCount = config.items.size();
                    setupPages(config.items);
                } else {
                    dataLoadFailed = true;
                }
            }
        };
        AppUtils.getRetrofit().create(PhotoApi.class).fetchAdConfig().enqueue(callback);
    }

    /**
     * Reuses a fragment already registered under the tag, so repeated taps replace the container
     * with the same instance instead of a new one.
     */
    public void showRatioFragment() {
        ratioFragment = (RatioFragment) getSupportFragmentManager().findFragmentByTag("ratioFragment");
        if (ratioFragment == null) {
            Bundle args = new Bundle();
            RatioFragment ratioFragment = new RatioFragment();
            ratioFragment.setArguments(args);
            this.ratioFragment = ratioFragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Shown inside R.id.container under the tag that the lookup above searches for.
        transaction.replace(R.id.container, ratioFragment, "ratioFragment");
        transaction.commit();
    }

    /**
     * Needs a network connection and a loaded configuration. The loading dialog opens and closes
     * within this call on both paths.
     */
    public void openTemplateList() {
        if (Utils.isNetworkAvailable(this)) {
            showLoading();
            // A non-zero type means the configuration has arrived, so its type, span and link can
            // be passed on.
            if (templateType != 0) {
                Intent intent = new Intent(this, StyleTemplateActivity.class);
                intent.putExtra("type", templateType);
                intent.putExtra("span", spanCount);
                intent.putExtra("link", shareLink);
                startActivity(intent);
                hideLoading();
            } else {
                String message = getResources().getString(R.string.wait_for_data);
                Snackbar.make(rootView, message, 2000).show();
                hideLoading();
                // Retries only after a failed load, and clears the flag, so a request still in
                // flight is not sent twice.
                if (dataLoadFailed) {
                    dataLoadFailed = false;
                    loadHomeData();
                }
            }
        } else {
            String message = getResources().getString(R.string.error_no_network);
            Snackbar.make(rootView, message, 2000).show();
        }
    }

    public void openEditor(String path, String link) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("file", path);
        // The link passes through Utils.formatLink before EditActivity receives it under "link";
        // the path goes under "file".
        intent.putExtra("link", Utils.formatLink(link));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code returning result code 141 closes an attached ratio fragment.
        if (resultCode == 141)
            if (ratioFragment != null && ratioFragment.isAdded())
                ratioFragment.dismiss();
    }

    //stop auto scrolling viewpager on pause
    @Override
    public void onPause() {
        super.onPause();
        // Stops reposting only. A run already posted still fires once, moves one page and then
        // ends.
        autoScrollEnabled = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause may have stopped the scroll before the selected page, so it starts again from
        // where it is. A run still pending is replaced, so only one runs.
        autoScrollEnabled = true;
        // A null adapter means setupPages hasn't run yet and will post the task itself. On the
        // selected page the scroll is left stopped.
        if (pagerAdapter != null && viewPager.getCurrentItem() != selectedIndex) {
            viewPager.removeCallbacks(autoScrollTask);
            viewPager.postDelayed(autoScrollTask, 2000);
        }
    }

    public void openSavedEdits() {
        Intent intent = new Intent(this, QuanoRexActivity.class);
        startActivity(intent);
    }
    public void openSavedTemplates() {
        Intent intent = new Intent(this, SavedActivity.class);
        startActivity(intent);
    }

    /**
     * Stops the Lottie animation too, and showLoading restarts it.
     */
    public void hideLoading() {
        loadingDialog.cancel();
        loadingAnimation.cancelAnimation();
    }

    /**
     * Each permission-gated button uses its own request code: 0 for create, 3 for templates, 1 for
     * saved edits and 4 for saved templates. Edit requests use 2. All of them reach
     * PermissionHelper through onRequestPermissionsResult.
     */
    public void setupClickListeners() {
        createButton.setOnClickListener(view -> {
            if (EasyPermissions.hasPermissions(this, PermissionHelper.CREATE_PERMISSIONS))
                showRatioFragment();
            else
                ActivityCompat.requestPermissions(this, PermissionHelper.CREATE_PERMISSIONS, 0);
        });
        madeButton.setOnClickListener(view -> {
            if (EasyPermissions.hasPermissions(this, PermissionHelper.TEMPLATE_PERMISSIONS))
                openTemplateList();
            else
                ActivityCompat.requestPermissions(this, PermissionHelper.TEMPLATE_PERMISSIONS, 3);
        });
        myEditButton.setOnClickListener(view -> {
            if (EasyPermissions.hasPermissions(this, PermissionHelper.SAVED_EDIT_PERMISSIONS))
                openSavedEdits();
            else
                ActivityCompat.requestPermissions(this, PermissionHelper.SAVED_EDIT_PERMISSIONS, 1);

        });
        mySaveButton.setOnClickListener(view -> {
            if (EasyPermissions.hasPermissions(this, PermissionHelper.SAVED_TEMPLATE_PERMISSIONS))
                openSavedTemplates();
            else
                ActivityCompat.requestPermissions(this, PermissionHelper.SAVED_TEMPLATE_PERMISSIONS, 4);

        });
        myRateButton.setOnClickListener(view -> {
            // Taps do nothing until the configuration supplies rateLink.
            if (!Utils.isEmpty(appStoreLink)) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreLink));
                startActivity(storeIntent);
            }
        });
        appButton.setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is a Play Store listing URL built from this app's package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });
    }

    public void showLoading() {
        loadingDialog.show();
        loadingAnimation.playAnimation();
        // Clears the window background, so only the loading view's own drawing shows.
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
}
