package com.mivevo.babypics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.model.TemplateInfo;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.TemplateAdapter;
import unnamed.TemplateDatabase;
import unnamed.hl6;
import unnamed.kl6;
import unnamed.ll6;
import unnamed.ml6;
import unnamed.ql6;
import unnamed.zm6;

public class FixedTempListActivity extends BaseActivity {

    public RelativeLayout backLayout;
    public RecyclerView recyclerView;
    public TemplateDatabase templateStore;

    public final void bindViews() {
        backLayout = findViewById(R.id.loutBack);
        recyclerView = findViewById(R.id.recycler_view);
        templateStore = new TemplateDatabase(this);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_temp_list);
        bindViews();
        loadTemplateList();
        backLayout.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void loadTemplateList() {
        // The seed string is handed to loadTemplates, which ignores it. The error callback is
        // empty, so a failed load leaves the grid blank.
        kl6.i("")
                .d((type) -> {
                    return this.loadTemplates((String) type);
                })
                .m(zm6.a())
                .j(hl6.b())
                .a(new ml6<ArrayList<TemplateInfo>>() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void e(ql6 d) {
                    }

                    @Override
                    public void f(Throwable error) {
                    }

                    // Receives the DEFAULT templates and builds the grid.
                    @Override
                    public void g(ArrayList<TemplateInfo> templates) {
                        FixedTempListActivity.this.showTemplates(templates);
                    }
                });
    }


    /**
     * The type argument is ignored; the list is always loaded for "DEFAULT".
     */
    private ll6<ArrayList<TemplateInfo>> loadTemplates(String type) throws Throwable {
        ArrayList<TemplateInfo> templates = templateStore.getTemplatesByType("DEFAULT");
        return kl6.i(templates);
    }

    /**
     * Builds a two-column grid with a new adapter on each call.
     */
    public final void showTemplates(ArrayList<TemplateInfo> templates) {
        RecyclerView.Adapter adapter;

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new TemplateAdapter(this, templates, "DEFAULT", (index) -> {
                    this.openPoster(index);
                });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The index is a position in the DEFAULT list, so temp_type must stay "DEFAULT" for the editor
     * to resolve the same template.
     */
    private void openPoster(int index) {
        Intent intent = new Intent(getApplicationContext(), EditPosterActivity.class);
        intent.setFlags(603979776);
        // False here selects a built-in template rather than a user frame.
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("index", index);
        intent.putExtra("isAnim_open", true);
        intent.putExtra("temp_type", "DEFAULT");
        startActivity(intent);
    }
}
