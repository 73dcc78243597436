package lib.cover.app.ui.home;

import com.zaldavex.maker.ui.home.HomeActivity;

/**
 * The permissions each home button needs, and the continuation of a button's action once the
 * user has granted them. Request codes: 0 Create, 1 My edits, 2 a template, 3 Made, 4 My saves.
 */
public class PermissionHelper {
    private static final String[] STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] CREATE_PERMISSIONS = STORAGE;
    public static final String[] TEMPLATE_PERMISSIONS = STORAGE;
    public static final String[] SAVED_EDIT_PERMISSIONS = STORAGE;
    public static final String[] SAVED_TEMPLATE_PERMISSIONS = STORAGE;
    public static final String[] EDIT_PERMISSIONS = STORAGE;

    /** The template waiting for the permissions of request code 2. */
    public static EditRequest pendingEditRequest;

    /** The parked template. HomeActivity also passes itself and a null extra, which are not kept. */
    public static class EditRequest {
        public final String path;
        public final String link;

        public EditRequest(HomeActivity activity, String path, String link, Object extra) {
            this.path = path;
            this.link = link;
        }
    }

    /** Continues the button's action when every permission was granted; a denial does nothing. */
    public static void onRequestPermissionsResult(HomeActivity activity, int requestCode, int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != 0) {
                return;
            }
        }
        switch (requestCode) {
            case 0:
                activity.showRatioFragment();
                break;
            case 1:
                activity.openSavedEdits();
                break;
            case 2:
                if (pendingEditRequest != null) {
                    activity.openEditor(pendingEditRequest.path, pendingEditRequest.link);
                    pendingEditRequest = null;
                }
                break;
            case 3:
                activity.openTemplateList();
                break;
            case 4:
                activity.openSavedTemplates();
                break;
        }
    }
}
