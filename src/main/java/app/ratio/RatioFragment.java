/*
 * Shows a list of named size groups and starts the background screen with a chosen width and
 * height. onCreateView inflates the layout and attaches a RatioAdapter built from ratioNames, with
 * a RatioSelectListener that receives this fragment. It then fills one RatioItem list per group
 * and shows a banner. A custom size from the dialog, or a size passed to startBackground, goes
 * through launchBackground. That method opens BackgroundActivity for a result through the host
 * activity.
 */
package app.ratio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import album.cover.creator.R;

import com.zaldavex.maker.ui.background.BackgroundActivity;

import app.adapter.RatioAdapter;
import app.base.BaseFragment;
import app.model.RatioItem;
import app.ads.AdManager2;
import app.ads.AdUnitProvider;

import java.util.ArrayList;
import java.util.List;

public class RatioFragment extends BaseFragment {
    /**
     * Set in onCreateView and used by the custom dialog for its toasts; it is null until the view
     * has been created.
     */
    public Activity activity;
    public RecyclerView ratioList;
    public ImageButton backButton;
    public RatioAdapter ratioAdapter;
    /**
     * The seventeen labels are given to RatioAdapter in this order; the text is used exactly as
     * written.
     */
    public final String[] ratioNames = new String[]{"RATIO", "FACEBOOK", "INSTAGRAM", "YOUTUBE", "TWITTER", "PAPER", "DEVICE",
            "DESKTOP", "LOGO SIZE", "COVER", "TUMBLR", "PINTEREST 1", "PINTEREsT 2", "INPHOGRAPHIC", "LINKEDIN", "TWITCH", "LETTER"};
    /**
     * All these group lists are public and are created and filled only in onCreateView. They stay
     * null until the view exists and are rebuilt each time it is created.
     */
    public List<RatioItem> ratioStandard;
    public List<RatioItem> ratioCover;
    public List<RatioItem> ratioPost;
    public List<RatioItem> ratioYoutube;
    public List<RatioItem> ratioTwitter;
    public List<RatioItem> ratioLinkedin;
    public List<RatioItem> ratioTwitch;
    public List<RatioItem> ratioPaperA4;
    public List<RatioItem> ratioPaperLetter;
    public List<RatioItem> ratioWallpaperPortrait;
    public List<RatioItem> ratioDesktop;
    public List<RatioItem> ratioLogo;
    public List<RatioItem> ratioCoverPhoto;
    public List<RatioItem> ratioGraphic;
    public List<RatioItem> ratioPinterest1;
    public List<RatioItem> ratioPinterest2;
    public List<RatioItem> ratioInfographic;
    /**
     * The largest width or height the custom dialog accepts; other sizes in this file are not
     * checked against it.
     */
    public int maxSize = 3_000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ratio_fragment, container, false);

        activity = getActivity();
        ratioList = (RecyclerView) v.findViewById(R.id.reRatioGroup);
        backButton = (ImageButton) v.findViewById(R.id.btnBack);

        // An item view cache of 20 is larger than the 17 labels, so off-screen rows can be kept
        // instead of rebound.
        ratioList.setHasFixedSize(true);
        ratioList.setItemViewCacheSize(20);
        ratioAdapter = new RatioAdapter(ratioNames, getContext());
        // The listener is attached before the adapter is set on the list, so every row can report
        // taps from its first bind.
        ratioAdapter.listener = new RatioSelectListener(this);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ratioList.setAdapter(ratioAdapter);

        // The lists are filled later in this same method. Taps are delivered only after
        // onCreateView returns, so the lists are already filled by then.
        ratioStandard = new ArrayList<>();
        ratioCover = new ArrayList<>();
        ratioPost = new ArrayList<>();
        ratioTwitter = new ArrayList<>();
        ratioTwitch = new ArrayList<>();
        ratioYoutube = new ArrayList<>();
        ratioLinkedin = new ArrayList<>();
        ratioPaperA4 = new ArrayList<>();
        ratioPaperLetter = new ArrayList<>();
        ratioWallpaperPortrait = new ArrayList<>();
        ratioDesktop = new ArrayList<>();
        ratioLogo = new ArrayList<>();
        ratioCoverPhoto = new ArrayList<>();
        ratioGraphic = new ArrayList<>();
        ratioPinterest1 = new ArrayList<>();
        ratioPinterest2 = new ArrayList<>();
        ratioInfographic = new ArrayList<>();

        // This group is the only one built with a null final argument, and its last entry is the
        // only one whose two size values are both zero.
        ratioStandard.add(new RatioItem("#7a8b92", 1, 1, null));
        ratioStandard.add(new RatioItem("#7a8b92", 16, 9, null));
        ratioStandard.add(new RatioItem("#7a8b92", 9, 16, null));
        ratioStandard.add(new RatioItem("#7a8b92", 4, 3, null));
        ratioStandard.add(new RatioItem("#7a8b92", 3, 4, null));
        ratioStandard.add(new RatioItem("#7a8b92", 2, 3, null));
        ratioStandard.add(new RatioItem("#7a8b92", 0, 0, null));

        ratioCover.add(new RatioItem("#174c9a", 851, 315, "Cover"));
        ratioCover.add(new RatioItem("#174c9a", 940, 788, "Post"));
        ratioCover.add(new RatioItem("#174c9a", 810, 405, "App Image"));
        ratioCover.add(new RatioItem("#174c9a", 1200, 627, "Ad Image"));
        ratioCover.add(new RatioItem("#174c9a", 720, 720, "Profile"));
        ratioCover.add(new RatioItem("#174c9a", 820, 428, "Group Cover"));

        // These three entries are built one by one because isInstagram is set after construction;
        // no other entry in this file sets that flag.
        RatioItem ratioItem = new RatioItem("#7d35b3", 1080, 1080, "Post");
        ratioItem.isInstagram = true;
        RatioItem ratioItem1 = new RatioItem("#7d35b3", 1080, 1350, "Post");
        ratioItem1.isInstagram = true;
        RatioItem ratioItem2 = new RatioItem("#7d35b3", 1080, 566, "Post");
        ratioItem2.isInstagram = true;
        ratioPost.add(ratioItem);
        ratioPost.add(ratioItem1);
        ratioPost.add(ratioItem2);

        ratioYoutube.add(new RatioItem("#ff032a", 2560, 1440, "Cover"));
        ratioYoutube.add(new RatioItem("#ff032a", 1280, 720, "Thumbnail"));
        ratioYoutube.add(new RatioItem("#ff032a", 1855, 423, "Tablet Display"));

        ratioTwitter.add(new RatioItem("#17a3f2", 1500, 500, "Cover"));
        ratioTwitter.add(new RatioItem("#17a3f2", 1024, 512, "Post"));
        ratioTwitter.add(new RatioItem("#17a3f2", 200, 200, "Profile"));

        ratioLinkedin.add(new RatioItem("#00b0b8", 1440, 425, "Cover"));
        ratioLinkedin.add(new RatioItem("#00b0b8", 646, 220, "Post"));
        ratioLinkedin.add(new RatioItem("#00b0b8", 400, 400, "Profile"));

        // This group reuses the three size pairs of the previous group and gives each of them the
        // same label.
        ratioTwitch.add(new RatioItem("#7800ff", 1440, 425, "Cover"));
        ratioTwitch.add(new RatioItem("#7800ff", 646, 220, "Cover"));
        ratioTwitch.add(new RatioItem("#7800ff", 400, 400, "Cover"));

        ratioPaperA4.add(new RatioItem("#798c92", 595, 842, "A4-72dpi"));
        ratioPaperA4.add(new RatioItem("#798c92", 1654, 2339, "A4-200dpi"));
        ratioPaperA4.add(new RatioItem("#798c92", 2480, 3508, "A4-300dpi"));

        ratioPaperLetter.add(new RatioItem("#798c92", 612, 792, "Letter-72dpi"));
        ratioPaperLetter.add(new RatioItem("#798c92", 1700, 2200, "Letter-200dpi"));
        ratioPaperLetter.add(new RatioItem("#798c92", 2550, 3300, "Letter-300dpi"));

        // These two entries reuse the first two size pairs of the A4 group, with a different first
        // argument and labels.
        ratioWallpaperPortrait.add(new RatioItem("#c7a582", 595, 842, "Wallpaper Portrait"));
        ratioWallpaperPortrait.add(new RatioItem("#c7a582", 1654, 2339, "Wallpaper Landscape"));

        ratioDesktop.add(new RatioItem("#7a8b92", 1920, 1080, "Wallpaper"));
        ratioDesktop.add(new RatioItem("#7a8b92", 1366, 768, "Wallpaper"));
        ratioDesktop.add(new RatioItem("#7a8b92", 1280, 800, "Wallpaper"));

        // Unlike the other groups, this one mixes several first-argument values across its
        // entries.
        ratioLogo.add(new RatioItem("#7a8b92", 1080, 1080, "Logo"));
        ratioLogo.add(new RatioItem("#ff032a", 250, 250, "Logo"));
        ratioLogo.add(new RatioItem("#036dff", 200, 200, "Logo"));
        ratioLogo.add(new RatioItem("#036dff", 400, 400, "Logo"));
        ratioLogo.add(new RatioItem("#00b0b8", 300, 300, "Logo"));

        ratioCoverPhoto.add(new RatioItem("#ff4965", 1080, 608, "Cover"));
        ratioCoverPhoto.add(new RatioItem("#ff4965", 968, 545, "Cover Photo"));
        ratioCoverPhoto.add(new RatioItem("#ff4965", 250, 250, "Profile Photo"));

        ratioGraphic.add(new RatioItem("#293277", 540, 810, "Graphic"));
        ratioGraphic.add(new RatioItem("#293277", 1280, 1920, "Graphic"));

        ratioPinterest1.add(new RatioItem("#e20001", 735, 600, "Pin"));
        ratioPinterest1.add(new RatioItem("#e20001", 222, 150, "Broad Display"));
        ratioPinterest1.add(new RatioItem("#e20001", 400, 400, "Profile Image"));

        ratioPinterest2.add(new RatioItem("#00d488", 1024, 768, "Pin"));
        ratioPinterest2.add(new RatioItem("#00d488", 960, 540, "Broad Display"));
        ratioPinterest2.add(new RatioItem("#00d488", 720, 540, "Profile Image"));

        ratioInfographic.add(new RatioItem("#0049e3", 800, 2000, "Infographic"));
        ratioInfographic.add(new RatioItem("#0049e3", 684, 870, "Average"));
        ratioInfographic.add(new RatioItem("#0049e3", 663, 800, "Medium"));
        ratioInfographic.add(new RatioItem("#0049e3", 598, 800, "Mode"));

        // The back button calls dismiss(), which closes this fragment.
        backButton.setOnClickListener(v1 -> dismiss());

        final ViewGroup sponsoredLayout = v.findViewById(R.id.fml_ratio_sponsored);
        // The banner is placed in the sponsored container using the ad unit returned by
        // AdUnitProvider for this context.
        AdManager2.showBanner(getContext(), sponsoredLayout, 1,
                AdUnitProvider.getInstance().getAdUnit(getContext()));

        return v;
    }

    /**
     * Builds a dialog that can't be cancelled by tapping outside it or pressing back, so only Ok
     * or Cancel close it. The fields start at 1 and 2, and only Ok acts on the numbers.
     */
    public static void showCustomRatioDialog(RatioFragment fragment) {
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        View layout = inflater.inflate(R.layout.dialog_resize, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle("Custom ratio");
        builder.setCancelable(false);
        final EditText inWidth = (EditText) layout.findViewById(R.id.edtWidth);
        final EditText inHeight = (EditText) layout.findViewById(R.id.edtHeight);
        inWidth.setText(String.valueOf(1));
        inHeight.setText(String.valueOf(2));
        builder.setView(layout);
        builder.setPositiveButton("Ok",
                (dialog, which) -> {
                    // Both fields are parsed inside one try. Input such as "abc", an empty field,
                    // or "9999999999" (which overflows int) makes both values 0.
                    int width;
                    int height;
                    try {
                        width = Integer.parseInt(inWidth.getText().toString());
                        height = Integer.parseInt(inHeight.getText().toString());
                    } catch (NumberFormatException e) {
                        // Empty or non-numeric input is reported like a zero size
                        width = 0;
                        height = 0;
                    }
                    // The zero check comes first, so 0 x 5000 shows only the zero error. A pair
                    // such as 4000 x 10 fails the maxSize check, while 1200 x 900 reaches
                    // launchBackground.
                    if(width == 0 || height == 0){
                        Toast.makeText(fragment.activity, fragment.getResources().getString(R.string.error_ratio), Toast.LENGTH_SHORT).show();
                    } else if(width > fragment.maxSize || height > fragment.maxSize){
                        Toast.makeText(fragment.activity, "Width or height must smaller " + fragment.maxSize, Toast.LENGTH_SHORT).show();
                    } else fragment.launchBackground(width, height);
                });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * A static entry point that only forwards to the instance method on the given fragment.
     */
    public static void startBackground(RatioFragment fragment, int width, int height) {
        fragment.launchBackground(width, height);
    }

    /**
     * The size is sent as the "w" and "h" extras together with a "from" extra. Because
     * startActivityForResult is called on the host activity, the result for request 141 goes to
     * that activity and not to this fragment.
     */
    public final void launchBackground(int width, int height){
        Intent bg = new Intent(getContext(), BackgroundActivity.class);
        bg.putExtra("from", 112);
        bg.putExtra("w", width);
        bg.putExtra("h", height);
        getActivity().startActivityForResult(bg, 141);
    }
}
