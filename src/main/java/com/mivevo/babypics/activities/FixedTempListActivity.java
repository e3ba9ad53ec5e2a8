/*
 * Shows the templates of type "DEFAULT" from TemplateDatabase in a two-column grid and opens
 * EditPosterActivity on the one the user taps. The database read runs on an RxJava io thread, and
 * the list is handed to showTemplates on the main thread. bindViews must run before
 * loadTemplateList so that templateStore and the RecyclerView exist when they are used.
 */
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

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
        // Observable.just("") only starts the chain, because loadTemplates ignores its argument
        // and always queries "DEFAULT".
        Observable.just("")
                .flatMap((type) -> {
                    return this.loadTemplates(type);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<TemplateInfo>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // A failed read is consumed here with no message, so the screen simply shows
                    // no templates.
                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(ArrayList<TemplateInfo> templates) {
                        FixedTempListActivity.this.showTemplates(templates);
                    }
                });
    }


    /**
     * Wraps the whole list in one emission, so onNext runs once with every template.
     */
    private ObservableSource<ArrayList<TemplateInfo>> loadTemplates(String type) throws Throwable {
        ArrayList<TemplateInfo> templates = templateStore.getTemplatesByType("DEFAULT");
        return Observable.just(templates);
    }

    public final void showTemplates(ArrayList<TemplateInfo> templates) {
        RecyclerView.Adapter adapter;

        // A fixed size and a 20-item view cache cut layout passes and rebinding while the grid
        // scrolls.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter calls back with the tapped item's index, which becomes the "index" extra for
        // the editor.
        adapter = new TemplateAdapter(this, templates, "DEFAULT", (index) -> {
                    this.openPoster(index);
                });
        recyclerView.setAdapter(adapter);
    }

    private void openPoster(int index) {
        Intent intent = new Intent(getApplicationContext(), EditPosterActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an EditPosterActivity already in the task. It closes
        // the screens above it and delivers this intent to onNewIntent instead of stacking a new
        // editor.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("index", index);
        intent.putExtra("isAnim_open", true);
        // temp_type matches the type used for the query and the adapter, so the index points into
        // the same DEFAULT list.
        intent.putExtra("temp_type", "DEFAULT");
        startActivity(intent);
    }
}
