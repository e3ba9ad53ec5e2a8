/*
 * Reuses the texture list unchanged and only points it at a different asset folder through the
 * protected constructor.
 */
package unnamed;

import android.app.Activity;

/**
 * The background list of the text panel: the images of assets/text_tt_color, handed back as
 * asset paths ("text_tt_color/name").
 */
public class TextBgAdapter extends TextureAdapter {

    public TextBgAdapter(Activity activity, String[] names, OnTextureClickListener listener) {
        super(activity, "text_tt_color", names, listener);
    }
}
