/*
 * Shows the designs saved under the "USER" template type in a two-column grid and lets the user
 * open one in the editor or delete it. loadTemplates reads the list from TemplateDatabase on first
 * view creation and on every resume, then switches between the empty text and the grid. A tap
 * opens the editor directly, while the options dialog leads to a yes/no confirmation and then to
 * deleteTemplate. The templates and adapter fields are filled by loadTemplates, and deleteTemplate
 * and the callbacks index into that same list by position.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.model.TemplateInfo;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public class MyDesignFragment extends Fragment {


    public TextView emptyView;
    public RecyclerView gridView;
    /**
     * Indexed by adapter position and replaced on every load.
     */
    public ArrayList<TemplateInfo> templates;
    public TemplateDatabase database;
    public TemplateAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_mydesign, container, false);
        this.gridView = view.findViewById(R.id.gridview);
        this.emptyView = view.findViewById(R.id.txt_no);
        // A fresh creation loads here and again in onResume, which always follows onCreateView;
        // restored instances are filled only by onResume.
        if (savedInstanceState == null) {
            loadTemplates();
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up designs saved or removed while this fragment was
        // paused.
        loadTemplates();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Detach and re-attach this fragment so its content is rebuilt
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    public void showDeleteDialog(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogCustom);
        builder.setMessage(getResources().getString(R.string.dlg_delete_msg));
        // The Yes button deletes the item at the position captured when the dialog was built; the
        // No listener is empty and just lets the dialog close.
        builder.setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, which) -> confirmDelete(index, dialogInterface, which));
        builder.setNegativeButton(getResources().getString(R.string.no), (dialogInterface, which) -> {
        });
        builder.show();
    }


    private void confirmDelete(int index, DialogInterface dialogInterface, int whichButton) {
        deleteTemplate(index);
    }

    /**
     * Treats the URI path as a local file path. A missing file returns false without a broadcast;
     * otherwise a media scan is requested for the path so the media index forgets it, and the
     * result of delete is returned.
     */
    public boolean deleteFile(Uri uri) {
        File file = new File(uri.getPath());
        if (!file.exists()) {
            return false;
        }
        boolean delete = file.delete();
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return delete;
    }

    public void deleteTemplate(int index) {
        TemplateInfo templateInfo = this.templates.get(index);
        TemplateDatabase db = TemplateDatabase.create(getActivity());
        // Shape components are fetched before the template record is deleted, so their ids are at
        // hand for the image cleanup below.
        ArrayList<ComponentInfo> shapes = db.getComponentsByTemplateAndType(templateInfo.getTemplateId(), "SHAPE");
        // The toast, file cleanup and list update happen only when the database delete succeeds;
        // either way the database is closed at the end.
        if (db.deleteTemplate(templateInfo.getTemplateId())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.design_del_success), Toast.LENGTH_LONG).show();
            // Shape images are removed only if the thumbnail existed and was deleted, so a missing
            // thumbnail leaves them on disk.
            if (deleteFile(Uri.parse(templateInfo.getThumbUri()))) {
                // Remove the image files and records belonging to each shape
                for (int i = 0; i < shapes.size(); i++) {
                    try {
                        // Images are looked up with the shape's component id as the parent id;
                        // only the first image's file is deleted, while the records are removed
                        // for the whole shape. Each shape has its own try block, so one failure
                        // does not stop the rest.
                        ArrayList<ComponentInfo> images = db.getComponentsByTemplateAndType(shapes.get(i).getComponentId(), "IMAGE");
                        if (images.size() > 0) {
                            deleteFile(Uri.parse(images.get(0).getImagePath()));
                            db.deleteImageComponents(shapes.get(i).getComponentId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Removes by object, not index, then redraws the whole grid; if this empties the list,
            // the empty text only appears after the next load.
            this.templates.remove(templateInfo);
            this.adapter.notifyDataSetChanged();
        }
        db.close();
    }

    public void loadTemplates() {
        // Opened, read and closed within this call, so the field keeps a closed instance.
        this.database = TemplateDatabase.create(getActivity());
        this.templates = this.database.getTemplatesByTypeDesc("USER");
        this.database.close();
        // A null or empty result hides the grid and leaves any earlier adapter in place.
        if (this.templates == null || this.templates.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
            return;
        }

        if (HintHelper.shouldShowHint(getActivity())) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.press), Snackbar.LENGTH_LONG).show();
        }

        this.gridView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.gridView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse.
        this.gridView.setItemViewCacheSize(20);
        this.gridView.setDrawingCacheEnabled(true);
        this.gridView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        // A new adapter is created on each load; tapping an item opens it in the editor, and the
        // options listener opens the open/delete dialog.
        this.adapter = new TemplateAdapter(getActivity(), this.templates, "USER", this::openInEditor);
        this.gridView.setAdapter(this.adapter);
        this.adapter.setOnItemOptionsListener(this::showOptionsDialog);

    }

    public void openInEditor(int index) {
        Intent intent = new Intent(getContext(), EditPosterActivity.class);
        // SINGLE_TOP reuses the editor if it is already on top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("loadUserFrame", true);
        // The editor receives only the list position and the "USER" type, not a template id.
        intent.putExtra("index", index);
        intent.putExtra("isAnim_open", true);
        intent.putExtra("temp_type", "USER");
        intent.putExtra("style", "design");
        startActivity(intent);
    }


    public void showOptionsDialog(final int index) {
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);
        dialog.findViewById(R.id.open).setOnClickListener(view -> onOpenClicked(dialog, index, view));
        dialog.findViewById(R.id.delete).setOnClickListener(view -> onDeleteClicked(index, dialog, view));
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Nothing is deleted yet; deletion waits for Yes in the confirmation dialog.
     */
    private void onDeleteClicked(int index, Dialog dialog, View view) {
        showDeleteDialog(index);
        dialog.dismiss();
    }

    private void onOpenClicked(Dialog dialog, int index, View view) {
        dialog.dismiss();
        openInEditor(index);
    }
}
