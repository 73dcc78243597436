// Stand-in for androidx.activity.OnBackPressedDispatcher: onBackPressed() runs the activity's fallback back action.
package androidx.activity;

public class OnBackPressedDispatcher {
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void onBackPressed() {
        fallback.run();
    }
}
