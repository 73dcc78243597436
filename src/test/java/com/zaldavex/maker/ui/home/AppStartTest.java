package com.zaldavex.maker.ui.home;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.ApiUrls;
import app.ui.ads.AdDetailFragment;
import app.ui.ads.NativeAdFragment;
import app.ui.ads.TemplatePreviewFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app start: the server stand-in serves the example config, HomeActivity (the launcher) loads
 * it and fills its pager. Prints what the home screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void homeLoadsTheConfigAndFillsThePager() throws Exception {
        HttpServer http = server.FileServer.start(0, new File("stubs/server/data"));
        ApiUrls.baseUrl = "http://localhost:" + http.getAddress().getPort() + "/";
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            HomeActivityTest.waitFor(() -> home.pagerAdapter != null);
            // One preview page per config item (3), plus the native-ad and the house-ad pages.
            assertEquals(5, home.pageFragments.size());
            int previews = 0;
            for (Fragment page : home.pageFragments) {
                previews += page instanceof TemplatePreviewFragment ? 1 : 0;
            }
            assertEquals(3, previews);
            assertTrue(home.pageFragments.get(home.selectedIndex) instanceof NativeAdFragment);
            assertTrue(home.pageFragments.get(3) instanceof AdDetailFragment);

            System.out.println("Home screen (server " + ApiUrls.baseUrl + "):");
            for (int i = 0; i < home.pageFragments.size(); i++) {
                Fragment page = home.pageFragments.get(i);
                String arg = page.getArguments() == null ? "" : " " + page.getArguments();
                System.out.println("  page " + i + ": " + page.getClass().getSimpleName() + arg);
            }
            printButtons((ViewGroup) home.rootView, "  ");
        } finally {
            http.stop(0);
            ApiUrls.baseUrl = "http://localhost:8321/";
        }
    }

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
