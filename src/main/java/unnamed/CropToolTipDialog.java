/*
 * Builds the whole dialog in its constructor from dialog_tooltip, setting the crop text and wiring
 * the button before the caller shows it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.mivevo.babypics.R;

/**
 * How to cut a part of a photo. "Got it" turns the CropToolTip preference off, so the tip is not
 * offered again.
 */
public class CropToolTipDialog extends Dialog {

    public CropToolTipDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_tooltip);
        ((TextView) findViewById(R.id.tooltip_text)).setText(R.string.crop_tooltip);
        findViewById(R.id.tooltip_ok).setOnClickListener(v -> {
            // The preference is written before dismiss, so it is stored whatever happens after the
            // dialog closes.
            new PrefsManager(activity).putValue("CropToolTip", false);
            dismiss();
        });
    }
}
