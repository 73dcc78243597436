// Stand-in for the ads SDK's KeyDecoder: decodes nothing, decode() hands back what it is given.
package lib.ads.sdk.crypto;

import android.content.Context;

public class KeyDecoder {
    private static final KeyDecoder INSTANCE = new KeyDecoder();

    public static KeyDecoder getInstance() {
        return INSTANCE;
    }

    public String decode(Context context, String value) {
        return value;
    }
}
