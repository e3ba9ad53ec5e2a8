/*
 * Shows a FolderManager's folders in a popup list three fifths of the screen tall. init builds the
 * list and its adapter and must run before the first showing, and showAtLocation refreshes the
 * adapter from the manager's live list. A tap first writes the tapped index into the manager and
 * then calls the activity back with that folder. The adapter marks whichever row matches the
 * manager's selected index.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.mivevo.babypics.R;

/**
 * The picker's folder list: cover, name and image count of each folder. A tap selects the folder
 * in the FolderManager and tells the activity, which must be a FolderChangeListener.
 */
public class FolderPopup extends PopupWindow {
    /**
     * Created by init; showAtLocation dereferences it, so showing the popup before init throws.
     */
    private FolderAdapter adapter;

    public void init(Activity activity, FolderManager folderManager) {
        // Inflated without a parent, so the layout root's own size is dropped; the popup's width
        // and height set below decide it.
        ListView list = (ListView) LayoutInflater.from(activity).inflate(R.layout.popup_folders, null);
        adapter = new FolderAdapter(activity, folderManager);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The index is stored before the callback so a listener calling getSelectedFolder
            // already gets the tapped folder; the cast fails at tap time if the activity is not a
            // FolderChangeListener.
            folderManager.selectedIndex = position;
            ((FolderChangeListener) activity).onFolderSelected(folderManager.folders.get(position));
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Multiplying before dividing keeps precision: a 1999 px screen gives 1999 * 3 / 5 = 1199,
        // against 1197 when dividing first.
        setHeight(ScaleHelper.getScreenHeight(activity) * 3 / 5);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.white)));
        // Together with setFocusable, lets a touch outside the window or the back key close the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Folders found since the last showing are listed too.
        adapter.notifyDataSetChanged();
        super.showAtLocation(parent, gravity, x, y);
    }

    private static class FolderAdapter extends BaseAdapter {
        private final Activity activity;
        private final FolderManager folderManager;

        FolderAdapter(Activity activity, FolderManager folderManager) {
            this.activity = activity;
            this.folderManager = folderManager;
        }

        @Override
        public int getCount() {
            return folderManager.folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folderManager.folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when the list offers one; every field below is set again, so
            // nothing from another folder is left over.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_folder, parent, false);
            }
            FolderItem folder = folderManager.folders.get(position);
            Glide.with(activity).load(folder.coverImagePath).apply(ImageUtils.glideOptions).into((ImageView) view.findViewById(R.id.folder_cover));
            ((TextView) view.findViewById(R.id.folder_name)).setText(folder.name);
            ((TextView) view.findViewById(R.id.folder_count)).setText(folder.getImageCount());
            // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not
            // they are selected.
            view.findViewById(R.id.folder_selected).setVisibility(position == folderManager.selectedIndex ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
