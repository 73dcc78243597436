/*
 * Runs the launcher against a file server on the base URL's port and prints, rather than asserts,
 * what the home screen holds: each pager page with its arguments, every non-empty text in the view
 * tree, and the state of the house-ad page. The inner finally prints the ad line even when the
 * wait for its images times out. The outer finally stops the server on any outcome.
 */
package com.zaldavex.maker.ui.home;

import static app.TestHelper.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import album.cover.creator.R;

import androidx.fragment.app.Fragment;

import app.config.ApiUrls;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FileServer;

/**
 * The app start: the server stand-in serves the example data at the app's own server address
 * (ApiUrls.baseUrl, port 8321), and HomeActivity (the launcher) loads the config and fills its
 * pager. Prints what the home screen holds, and the house ad with its images.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void homeLoadsTheConfigAndShowsTheHouseAdWithItsImages() throws Exception {
        // The port comes from ApiUrls.baseUrl so the app's requests reach this server; the data
        // root is relative to the working directory.
        HttpServer http = FileServer.start(URI.create(ApiUrls.baseUrl).getPort(), new File("stubs/server/data"));
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // A non-null pagerAdapter shows that the config has been loaded and the pages are
            // built.
            waitFor(() -> home.pagerAdapter != null);
            System.out.println("Home screen (server " + ApiUrls.baseUrl + "):");
            for (int i = 0; i < home.pageFragments.size(); i++) {
                Fragment page = home.pageFragments.get(i);
                // Arguments are appended only when the page has a Bundle; a page without one
                // prints just its class name.
                String arg = page.getArguments() == null ? "" : " " + page.getArguments();
                System.out.println("  page " + i + ": " + page.getClass().getSimpleName() + arg);
            }
            printButtons((ViewGroup) home.rootView, "  ");

            // Index 3 is the house-ad page, and its view exists only once the pager has selected
            // it.
            home.viewPager.setCurrentItem(3);
            waitFor(() -> home.pageFragments.get(3).getView() != null);
            View ad = home.pageFragments.get(3).getView();
            ImageView icon = ad.findViewById(R.id.ad_app_icon);
            ImageView cover = ad.findViewById(R.id.imvCover);
            TextView title = ad.findViewById(R.id.ad_headline);
            try {
                // The title, icon and cover load separately, so all three are required before the
                // wait ends.
                waitFor(() -> title.length() > 0 && icon.getDrawable() != null && cover.getDrawable() != null);
            } finally {
                System.out.println("  house ad: " + title.getText() + ", icon " + (icon.getDrawable() != null ? "loaded" : "missing")
                        + ", cover " + (cover.getDrawable() != null ? "loaded" : "missing"));
            }
        } finally {
            http.stop(0);
        }
    }

    /**
     * Walks the view tree depth first and prints each TextView that holds text, with the same
     * indent at every depth. TextViews, including subclasses such as Button, are never descended
     * into. Views that are neither a TextView nor a ViewGroup are skipped.
     */
    private static void printButtons(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                if (((TextView) child).length() > 0) {
                    System.out.println(indent + "text: " + ((TextView) child).getText());
                }
            } else if (child instanceof ViewGroup) {
                printButtons((ViewGroup) child, indent);
            }
        }
    }
}
