/*
 * Builds its whole layout in the constructor, so the caller only has to show it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.mivevo.babypics.R;

/**
 * How to handle photo slots. "Got it" turns the GuideToolTip preference off, so the guide is not
 * offered again.
 */
public class GuideTooltipDialog extends Dialog {

    public GuideTooltipDialog(Activity activity) {
        super(activity);
        // Must come before the findViewById calls, which search this layout.
        setContentView(R.layout.dialog_tooltip);
        ((TextView) findViewById(R.id.tooltip_text)).setText(R.string.guide_tooltip);
        findViewById(R.id.tooltip_ok).setOnClickListener(v -> {
            // The preference is written only by this button; closing the dialog any other way
            // leaves it unchanged.
            new PrefsManager(activity).putValue("GuideToolTip", false);
            dismiss();
        });
    }
}
