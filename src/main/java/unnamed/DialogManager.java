/*
 * Keeps one lazily created, process-wide instance. Its only state is the progress dialog, so each
 * showProgress needs a matching dismissProgress, and a second showProgress replaces the first. The
 * other dialogs are built anew on each call, and no reference to them is kept once shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.mivevo.babypics.R;

/**
 * The app's dialogs: the progress shown during long work, messages, the save options of the
 * editor, and the rating and exit dialogs of the home screen.
 */
public class DialogManager {

    /**
     * Created on the first getInstance call; synchronized stops two threads from each making one.
     */
    private static DialogManager instance;

    /**
     * The one spinner that may be showing; null otherwise.
     */
    private Dialog progressDialog;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Shows a modal progress spinner until dismissProgress; a spinner already shown is replaced.
     */
    public void showProgress(Activity activity) {
        dismissProgress();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // Neither the back key nor a touch outside cancels it, so only dismissProgress closes it.
        dialog.setCancelable(false);
        dialog.show();
        progressDialog = dialog;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            // isShowing is checked so that a spinner already gone is not dismissed again; the
            // field is cleared either way.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void showMessage(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Offers saving the canvas as a picture, and for a template also as a design. A free-style
     * canvas has no template to save a design from, so that choice is not shown for it.
     */
    public void showSaveOptions(Activity activity, String templateType, View.OnClickListener saveImage, View.OnClickListener saveDesign) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_save_options, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom).setView(view).create();
        View designButton = view.findViewById(R.id.save_design);
        // Only DEFAULT and USER templates offer saving a design; any other type, null included,
        // hides the button.
        if ("DEFAULT".equals(templateType) || "USER".equals(templateType)) {
            designButton.setOnClickListener(v -> {
                // Each button dismisses the dialog first and then runs the caller's listener with
                // the clicked view.
                dialog.dismiss();
                saveDesign.onClick(v);
            });
        } else {
            designButton.setVisibility(View.GONE);
        }
        view.findViewById(R.id.save_image).setOnClickListener(v -> {
            dialog.dismiss();
            saveImage.onClick(v);
        });
        view.findViewById(R.id.save_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks for a rating. Rating opens the store page and stops the prompt for good.
     */
    public void showRatingDialog(Activity activity, PrefsManager prefs) {
        new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The flag is stored before the store is opened, so it stays set even if no
                    // app can open the link.
                    prefs.putValue("ratingGiven", true);
                    try {
                        // The link is the menu_share_link string with the package name added to
                        // its end.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(activity.getString(R.string.menu_share_link) + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the link, only a stack trace is printed and the
                        // user sees nothing.
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }

    /**
     * Asks before leaving the app.
     */
    public void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setMessage(R.string.exit_msg)
                .setPositiveButton(R.string.yes, (dialog, which) -> activity.finishAffinity())
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
