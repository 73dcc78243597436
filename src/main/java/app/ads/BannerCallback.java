package app.ads;

/**
 * Told when the editor's banner slot is done (loaded, or no ad to show).
 */
public interface BannerCallback {
    void onLoaded();
}
