package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
    public ArrayList<TemplateInfo> templates;
    public TemplateDatabase database;
    public TemplateAdapter adapter;

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
        I1(true);
    }

    @Override
    public View t0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frag_mydesign, container, false);
        this.gridView = (RecyclerView) inflate.findViewById(R.id.gridview);
        this.emptyView = (TextView) inflate.findViewById(R.id.txt_no);
        if (savedInstanceState == null) {
            loadTemplates();
        }
        return inflate;
    }


    @Override
    public void K0() {
        super.K0();
        loadTemplates();
    }

    @Override
    public void K1(boolean z) {
        super.K1(z);
        // Detach and re-attach this fragment so its content is rebuilt
        if (A() != null) {
            A().m().k(this).f(this).g();
        }
    }

    public void showDeleteDialog(final int i) {
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(q1(), R.style.AlertDialogCustom);
        builder.setMessage(M().getString(R.string.dlg_delete_msg));
        builder.setPositiveButton(M().getString(R.string.yes), (dialogInterface, i2) -> confirmDelete(i, dialogInterface, i2));
        builder.setNegativeButton(M().getString(R.string.no), (dialogInterface, which) -> {
        });
        builder.show();
    }


    private void confirmDelete(int i, DialogInterface dialogInterface, int whichButton) {
        deleteTemplate(i);
    }

    public boolean deleteFile(Uri uri) {
        File file = new File(uri.getPath());
        if (!file.exists()) {
            return false;
        }
        boolean delete = file.delete();
        j().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        return delete;
    }

    public void deleteTemplate(int index) {
        TemplateInfo templateInfo = this.templates.get(index);
        TemplateDatabase db = TemplateDatabase.getInstance(j());
        ArrayList<ComponentInfo> shapes = db.getComponents(templateInfo.getId(), "SHAPE", 0, 0);
        if (db.deleteTemplateRecord(templateInfo.getId())) {
            Toast.makeText(j(), M().getString(R.string.design_del_success), Toast.LENGTH_LONG).show();
            if (deleteFile(Uri.parse(templateInfo.getPath()))) {
                // Remove the image files and records belonging to each shape
                for (int i = 0; i < shapes.size(); i++) {
                    try {
                        ArrayList<ComponentInfo> images = db.getComponents(shapes.get(i).getTemplateId(), "IMAGE", 0, 0);
                        if (images.size() > 0) {
                            deleteFile(Uri.parse(images.get(0).getPath()));
                            db.deleteComponentRecord(images.get(0).getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        this.templates.remove(templateInfo);
        this.adapter.notifyDataSetChanged();
        db.close();
    }

    public void loadTemplates() {
        this.database = TemplateDatabase.getInstance(j());
        this.templates = this.database.getTemplates("USER");
        this.database.close();
        if (this.templates == null || this.templates.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
            return;
        }

        if (HintHelper.shouldShowHint(j())) {
            Snackbar.Z(j().findViewById(android.R.id.content), S(R.string.press), Snackbar.LENGTH_LONG).P();
        }

        this.gridView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.gridView.setHasFixedSize(true);
        this.gridView.setItemViewCacheSize(20);
        this.gridView.setDrawingCacheEnabled(true);
        this.gridView.setLayoutManager(new GridLayoutManager(r1(), 2));
        this.adapter = new TemplateAdapter(j(), this.templates, "USER", this::openInEditor);
        this.gridView.setAdapter(this.adapter);
        this.adapter.setOnItemOptionsListener(this::showOptionsDialog);

    }

    public void openInEditor(int index) {
        Intent intent = new Intent(s(), EditPosterActivity.class);
        intent.setFlags(536870912);
        intent.putExtra("loadUserFrame", true);
        intent.putExtra("index", index);
        intent.putExtra("isAnim_open", true);
        intent.putExtra("temp_type", "USER");
        intent.putExtra("style", "design");
        L1(intent);
    }


    public void showOptionsDialog(final int i) {
        final Dialog dialog = new Dialog(j());
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(R.layout.options_dialog);
        ((TextView) dialog.findViewById(R.id.open)).setOnClickListener(view -> onOpenClicked(dialog, i, view));
        ((TextView) dialog.findViewById(R.id.delete)).setOnClickListener(view -> onDeleteClicked(i, dialog, view));
        ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void onDeleteClicked(int i, Dialog dialog, View view) {
        showDeleteDialog(i);
        dialog.dismiss();
    }

    private void onOpenClicked(Dialog dialog, int i, View view) {
        dialog.dismiss();
        openInEditor(i);
    }
}
