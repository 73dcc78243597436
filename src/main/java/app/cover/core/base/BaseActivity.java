package app.cover.core.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens (HomeActivity, EditActivity and the lists).
 */
public class BaseActivity extends FragmentActivity {
}
