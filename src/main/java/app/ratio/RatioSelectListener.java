package app.ratio;

import app.model.RatioItem;

import java.util.List;

/**
 * Joins the ratio list to its fragment: gives each row its sizes and acts on a tapped size.
 */
public class RatioSelectListener {
    public final RatioFragment fragment;

    public RatioSelectListener(RatioFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The sizes of row "group", in the order of the fragment's ratioNames.
     */
    public List<RatioItem> getRatios(int group) {
        RatioFragment f = fragment;
        List<RatioItem>[] lists = new List[]{f.ratioStandard, f.ratioCover, f.ratioPost, f.ratioYoutube,
                f.ratioTwitter, f.ratioPaperA4, f.ratioWallpaperPortrait, f.ratioDesktop, f.ratioLogo,
                f.ratioCoverPhoto, f.ratioGraphic, f.ratioPinterest1, f.ratioPinterest2, f.ratioInfographic,
                f.ratioLinkedin, f.ratioTwitch, f.ratioPaperLetter};
        return lists[group];
    }

    /**
     * The 0 x 0 item asks for a custom size; any other opens the background screen.
     */
    public void onRatioSelected(RatioItem item) {
        if (item.width == 0 && item.height == 0) {
            RatioFragment.showCustomRatioDialog(fragment);
        } else {
            RatioFragment.startBackground(fragment, item.width, item.height);
        }
    }
}
