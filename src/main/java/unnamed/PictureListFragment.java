/*
 * Shows this app's saved pictures in a grid and lets the user open or delete them. onCreateView
 * builds the grid and starts loadImages on an IO thread; the MediaStore content URIs it finds are
 * added to the adapter on the main thread. A tap opens SaveImageActivity with the URI, and a long
 * press opens the options dialog. A delete removes the row through the ContentResolver and then
 * the matching entry from paths. On Android 10 and later a refused delete becomes a consent
 * request through deleteLauncher, and onDeleteResult finishes it using pendingUri and
 * pendingPosition.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.SaveImageActivity;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureListFragment extends Fragment {

    public TextView emptyView;
    /**
     * Grid position and URI of the item waiting for the user's consent to delete; set in
     * deleteImage before the delete is tried and read by onDeleteResult.
     */
    public int pendingPosition;
    public Uri pendingUri;
    public ContentResolver resolver;
    public final ActivityResultHelper<Intent, ActivityResult> intentLauncher = ActivityResultHelper.register(this);
    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * activity result API requires; its result goes to onDeleteResult.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> onDeleteResult(result));
    /**
     * Handed to the adapter; clicks and deletions index it by grid position, so it must stay in
     * the same order as the grid.
     */
    public ArrayList<String> paths;

    public GridView gridView;
    public PictureGridAdapter adapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getFragmentManager() != null) {
            // Detaching and reattaching rebuilds the view, so the picture list is queried again
            // whenever the visibility hint changes.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * Used below Android 10. The item is removed from paths and the grid is refreshed only when
     * deleteFile reports success; the No button just closes the dialog.
     */
    public void confirmDelete(final String path, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setMessage(getResources().getString(R.string.dlg_delete_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteFile(path)) {
                    paths.remove(pos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public boolean deleteFile(String path) {
        boolean deleted = false;
        resolver = requireContext().getContentResolver();
        int result = resolver.delete(Uri.parse(path), null, null);

        // Success means exactly one row was removed; zero rows, or more than one, count as failure
        // and show no toast.
        if(result == 1)
        {
            deleted = true;
            Toast.makeText(getActivity(), getResources().getString(R.string.creation_del_success), Toast.LENGTH_LONG).show();
        }
        return deleted;
    }

    public void showOptionsDialog(final String path, final int position) {
        final Dialog dialog = new Dialog(getActivity());
        // The feature must be requested before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);
        dialog.findViewById(R.id.open).setOnClickListener(view -> openImage(dialog, path, view));
        dialog.findViewById(R.id.delete).setOnClickListener(view -> deleteImage(dialog, path, position, view));
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_mypicture, container, false);
        gridView = view.findViewById(R.id.gridview);
        emptyView = view.findViewById(R.id.txt_no);
        paths = new ArrayList<>();

        // The hint snackbar appears over the activity's content view only when HintHelper allows
        // it.
        if (HintHelper.shouldShowHint(getActivity())) {
            View contextView = requireActivity().findViewById(android.R.id.content);
            final Snackbar bar = Snackbar.make(contextView, getString(R.string.press2), Snackbar.LENGTH_LONG);
            bar.show();
        }

        // Starts in the grid state; onComplete switches to the empty text only if nothing was
        // loaded.
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        paths.clear();
        adapter = new PictureGridAdapter(getActivity(), paths);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener((l, v, pos, id) -> onItemClick(l, v, pos, id));
        gridView.setOnItemLongClickListener((parent,view1,position,id) -> onItemLongClick(parent,view1,position,id));

        // The query runs on an IO thread and results arrive on the main thread, so the observer's
        // adapter and view calls stay on the UI thread.
        Observable.just("")
                .flatMap(s -> loadImages(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String file) {
                        adapter.addItem(file);
                    }

                    @Override
                    public void onComplete() {
                        if (adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into "null". The grid stays visible
                        // because RxJava does not call onComplete after onError.
                        Toast.makeText(requireContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });

        return view;
    }

    private Observable<String> loadImages(String s) throws Throwable {
        List<String> loaderImages = new ArrayList<>();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches any indexed path that contains the Pictures folder followed by the app name,
        // e.g. ".../Pictures/<app name>/img.png"; the % wildcards allow anything on either side.
        String likeTerm = "%" + Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name) + "%";
        String[] whereArgs = new String[]{likeTerm};
        resolver = requireActivity().getContentResolver();
        // Rows come newest first, ordered by date added.
        Cursor cursor = resolver.query(contentUri, BitmapSaver.PROJECTION, "_data like?", whereArgs, "date_added DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("_data");
            do {
                String file = cursor.getString(index);
                // Rows whose file is missing on disk, or for which no media URI is found, are
                // skipped.
                if (new File(file).exists()) {
                    Uri pic = DirectoryMigrator.findMediaUri(requireContext(), new File(file));
                    if (pic != null)
                        loaderImages.add(pic.toString());
                }
            } while (cursor.moveToNext());
            // The cursor is closed whether or not it held rows.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        // Each URI string becomes one onNext emission; an empty list completes at once.
        return Observable.fromIterable(loaderImages);
    }

    private void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Intent intent = new Intent(getContext(), SaveImageActivity.class);
        intent.putExtra("path", paths.get(position));
        startActivity(intent);
    }

    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showOptionsDialog(paths.get(position), position);
        return true;
    }

    private void onDeleteResult(ActivityResult result)
    {
        // Any result other than RESULT_OK, e.g. the user declining, leaves the item in place.
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (resolver != null && pendingUri != null) {
                // On Android 11 the Bundle-taking delete overload is used; other versions use the
                // selection-based one.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    resolver.delete(pendingUri, null);
                } else {
                    resolver.delete(pendingUri, null, null);
                }

                // pendingPosition was recorded when the consent request started, so it must still
                // match the grid when the result arrives.
                paths.remove(pendingPosition);
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), getResources().getString(R.string.creation_del_success), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openImage(Dialog dialog, final String path, View view) {
        dialog.dismiss();
        Intent intent = new Intent(getContext(), SaveImageActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    private void deleteImage(Dialog dialog, final String path, int position, View view) {
        dialog.dismiss();
        // Android 10 and later delete at once without a confirmation dialog; older versions go
        // through confirmDelete.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Stored before the delete is tried, so a consent request can be finished later by
                // onDeleteResult.
                pendingUri = Uri.parse(path);
                pendingPosition = position;
                resolver = requireContext().getContentResolver();
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    resolver.delete(pendingUri, null);
                } else {
                    resolver.delete(pendingUri, null, null);
                }

                // Reached only when the delete did not throw.
                paths.remove(position);
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), getResources().getString(R.string.creation_del_success), Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                // Media owned by another app needs the user's consent before it can be deleted.
                if(e instanceof RecoverableSecurityException){
                    RecoverableSecurityException er = (RecoverableSecurityException)e;
                    // The exception carries an action intent that asks the user to allow the
                    // deletion; launching it sends the answer to deleteLauncher.
                    IntentSender intentSender = er.getUserAction().getActionIntent().getIntentSender();
                    try {
                        IntentSenderRequest request
                                = new IntentSenderRequest.Builder(intentSender).build();

                        deleteLauncher.launch(request);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }else {
                    // Other failures are only printed, and the grid is left unchanged.
                    e.printStackTrace();
                }
            }
        } else {
            confirmDelete(path, position);
        }

    }
}
