/*
 * Drives the ratio list on the home screen. Before each test, permissions are granted,
 * HomeActivity is built and the create button shows the list of groups, each with its own row of
 * sizes. size reaches one size cell by group and position. custom drives the first group's last
 * cell through its width and height dialog and returns either the size the next screen got or the
 * latest toast. The tests cover the groups, the background intent a size starts, the custom size
 * checks and the result 141 passing from the editor to the background screen to home.
 */
package app.ratio;

import static app.TestHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import com.zaldavex.maker.ui.background.BackgroundActivity;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.home.HomeActivity;

import lib.cover.app.ui.home.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatioFragmentTest {
    HomeActivity home;
    RecyclerView rows;

    @Before
    public void openList() {
        // Granted before the home screen is built, so the click below runs with CREATE_PERMISSIONS
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.CREATE_PERMISSIONS);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnCreate).performClick();
        // idle(0) runs posted work so the list exists before it is looked up.
        idle(0);
        rows = home.findViewById(R.id.reRatioGroup);
    }

    TextView size(int row, int item) {
        RecyclerView sizes = rows.getChildAt(row).findViewById(R.id.reRatioItem);
        return (TextView) sizes.getChildAt(item);
    }

    @Test
    public void listShowsGroupsAndOpensBackground() {
        String[] names = home.ratioFragment.ratioNames;
        // Expected cell count per group, in list order; the group name is the failure message.
        int[] counts = {7, 6, 3, 3, 3, 3, 2, 3, 5, 3, 2, 3, 3, 4, 3, 3, 3};
        assertEquals(17, rows.getChildCount());
        for (int i = 0; i < 17; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.txtRatioGroup)).getText().toString());
            assertEquals(names[i], counts[i], ((ViewGroup) rows.getChildAt(i).findViewById(R.id.reRatioItem)).getChildCount());
        }
        assertEquals("16:9", size(0, 1).getText().toString());
        // Cells with a name show the name, a line break, then width x height.
        assertEquals("Letter-72dpi\n612 x 792", size(16, 0).getText().toString());
        assertEquals("Cover\n1440 x 425", size(14, 0).getText().toString());

        // Group 1, cell 0 starts the background screen for request 141 with a from of 112 and its
        // 851x315 size.
        size(1, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BackgroundActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(141, started.requestCode);
        assertEquals(112, started.intent.getIntExtra("from", 0));
        assertEquals(851, started.intent.getIntExtra("w", 0));
        assertEquals(315, started.intent.getIntExtra("h", 0));

        // Back removes the list, so the view can no longer be found.
        home.findViewById(R.id.btnBack).performClick();
        idle(0);
        assertNull(home.findViewById(R.id.reRatioGroup));
    }

    String custom(String w, String h) {
        // Cell 6 is the last of the 7 cells in the first group, the one that opens the custom size
        // dialog.
        size(0, 6).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtWidth)).setText(w);
        ((EditText) dialog.findViewById(R.id.edtHeight)).setText(h);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent started = shadowOf(home).getNextStartedActivity();
        // A started activity means the size was accepted; otherwise the toast holds the reason.
        return started != null ? started.getIntExtra("w", 0) + "x" + started.getIntExtra("h", 0)
                : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void customSizeIsChecked() {
        String error = home.getString(R.string.error_ratio);
        // Zero and a non-number both give the generic error. 3001 gives the limit message and 3000
        // is still accepted, so the limit is inclusive.
        assertEquals(error, custom("0", "5"));
        assertEquals(error, custom("12", "x"));
        assertEquals("Width or height must smaller 3000", custom("10", "3001"));
        assertEquals("3000x3000", custom("3000", "3000"));
    }

    @Test
    public void aRatioGivesACanvas1080WideOfItsShapeAndResult141GoesBackTheChain() {
        // 16:9 is taken through the background screen and a colour tap into the editor.
        size(0, 1).performClick();
        BackgroundActivity background = Robolectric.buildActivity(BackgroundActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((RecyclerView) background.findViewById(R.id.reColor)).getChildAt(1).performClick();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                shadowOf(background).getNextStartedActivity()).setup().get();
        idle(300);
        // 1080 wide at 16:9 is 1080 * 9 / 16 = 607.5, kept as 607.
        assertEquals(1080, editor.canvasView.bitmap.getWidth());
        assertEquals(607, editor.canvasView.bitmap.getHeight());

        // Each screen that receives 141 finishes with 141 itself. One result therefore closes the
        // editor, then the background screen, and finally the list on home.
        editor.onActivityResult(141, 141, new Intent());
        assertTrue(editor.isFinishing());
        assertEquals(141, shadowOf(editor).getResultCode());
        background.onActivityResult(141, 141, new Intent());
        assertTrue(background.isFinishing());
        assertEquals(141, shadowOf(background).getResultCode());
        home.onActivityResult(141, 141, new Intent());
        idle(0);
        assertNull(home.findViewById(R.id.reRatioGroup));
    }
}
