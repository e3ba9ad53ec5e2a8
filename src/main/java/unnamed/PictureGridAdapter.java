/*
 * Fills grid cells with thumbnails loaded by Glide from the URI strings in a list shared with the
 * caller. addItem appends to that same list and refreshes the grid.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivevo.babypics.R;

import java.util.ArrayList;

/**
 * Grid cells of saved pictures. The list (content URI strings) is the caller's own: the caller
 * indexes into it by grid position and may remove from it before notifyDataSetChanged.
 */
public class PictureGridAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<String> paths;

    public PictureGridAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    public void addItem(String path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it follows an item only until the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and each bind starts a fresh Glide load into the cell's image
        // view.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_picture, parent, false);
        ImageView imageView = view.findViewById(R.id.picture_thumb);
        // centerCrop fills the cell, trimming the picture's longer side.
        Glide.with(activity).load(Uri.parse(paths.get(position))).centerCrop().into(imageView);
        return view;
    }
}
