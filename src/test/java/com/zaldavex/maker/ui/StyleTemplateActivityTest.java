/*
 * Drives StyleTemplateActivity under Robolectric against a local HTTP server, which is started
 * before each test and stopped after it. The first test reaches the template list from the home
 * screen's made button. It checks that the fragment places two rows side by side with loaded
 * previews, and that clicking the second row opens EditActivity with that template's full JSON
 * link. The second test opens the activity directly with a link whose load fails, and expects the
 * loading dialog to close with an error toast.
 */
package com.zaldavex.maker.ui;

import static app.TestHelper.startServer;
import static app.TestHelper.stopServer;
import static app.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import album.cover.creator.R;

import app.config.ApiUrls;
import app.ui.topic.TopicFragment;

import com.sun.net.httpserver.HttpServer;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.home.HomeActivity;

import lib.cover.app.ui.home.PermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StyleTemplateActivityTest {
    /**
     * Each test gets its own server, and the field hands it from serve to close so that every
     * server is stopped.
     */
    HttpServer server;

    @Before
    public void serve() throws Exception {
        server = startServer();
    }

    @After
    public void close() {
        stopServer(server);
    }

    /**
     * Builds the activity from the given intent and runs it through setup, then returns the
     * fragment it added under the tag "topicFragment". The result is null if no fragment holds
     * that tag, and the cast throws if a fragment of another type holds it.
     */
    static TopicFragment open(Intent intent) {
        StyleTemplateActivity activity = Robolectric.buildActivity(StyleTemplateActivity.class, intent).setup().get();
        return (TopicFragment) activity.getSupportFragmentManager().findFragmentByTag("topicFragment");
    }

    @Test
    public void listsTemplatesInColumnsAndOpensOneInTheEditor() throws Exception {
        // Granting the template permissions first lets the made button start the next activity
        // instead of raising a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.TEMPLATE_PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A non-zero templateType shows the config has loaded, so the made button has a type, span
        // and link to pass on.
        waitFor(() -> home.templateType != 0);
        home.findViewById(R.id.btnMade).performClick();
        TopicFragment fragment = open(shadowOf(home).getNextStartedActivity());
        waitFor(() -> !fragment.loadingDialog.isShowing());
        // The served topic list must yield exactly two rows once the dialog has closed.
        assertEquals(2, fragment.topicRecycler.getChildCount());
        View first = fragment.topicRecycler.getChildAt(0);
        View second = fragment.topicRecycler.getChildAt(1);
        // The rows share a top edge, and the second starts at or right of the first's right edge,
        // so they sit in one row of columns rather than stacked.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        for (int i = 0; i < 2; i++) {
            ImageView preview = fragment.topicRecycler.getChildAt(i).findViewById(R.id.imgTopic);
            // Each preview image is loaded separately, so the test waits for both before clicking.
            waitFor(() -> preview.getDrawable() != null);
        }

        // The second row maps to template2: its link is the base URL, the data directory and the
        // relative path joined as plain strings.
        fragment.topicRecycler.getChildAt(1).performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiUrls.baseUrl + ApiUrls.DATA_DIR + "data/album/templates/template2.json",
                next.getStringExtra("link"));
    }

    @Test
    public void failedLoadHidesTheDialogAndShowsTheError() throws Exception {
        TopicFragment fragment = open(new Intent(RuntimeEnvironment.getApplication(), StyleTemplateActivity.class)
                .putExtra("type", 1).putExtra("span", 2).putExtra("link", "data/album/no_topics.json"));
        waitFor(() -> !fragment.loadingDialog.isShowing());
        // The load failure is reported as this exact toast text, and the dialog still closes.
        assertEquals("Error! Please try again", ShadowToast.getTextOfLatestToast());
    }
}
