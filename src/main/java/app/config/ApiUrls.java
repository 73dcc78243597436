package app.config;

/**
 * Server addresses and shared keys. baseUrl is the one server setting: every request, image and
 * sticker address is built on it.
 */
public class ApiUrls {
    public static String baseUrl = "http://localhost:8321/";

    /** The data folder that PhotoApi's "{link}" paths and the config's relative paths sit in. */
    public static final String DATA_DIR = "dataphoto/covmker/master/";

    /** Sticker groups list, relative to DATA_DIR. */
    public static String stickerUrl = "data/album/sticker_groups.json";

    // Set from the home config.
    public static String primaryUrl;
    public static String secondaryUrl;
    public static String extraUrl;
    public static String adDetailLink;

    /** JSON key of a text's shadow opacity in a saved edit. */
    public static final String KEY_OPACITY_SHADOW = "opacityShadow";

    /** Asset folder of the text background images. */
    public static final String TEXT_BACKGROUND_DIR = "text_background";
}
