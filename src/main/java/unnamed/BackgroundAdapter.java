/*
 * Binds one thumbnail per name: each row's image comes from the asset folder through Glide, and a
 * click reports that same folder/name path to the listener given at construction. The folder, the
 * names array and the listener are fixed for the adapter's life, and the names array sets the item
 * count.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivevo.babypics.R;

/**
 * A strip of the images in an asset folder (bg_image, bg_tt_img); a tap hands the asset path
 * (folder/name) on.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(String path);
    }

    private final Activity activity;
    private final String folder;
    private final String[] names;
    private final OnBackgroundSelectedListener listener;

    public BackgroundAdapter(Activity activity, String folder, String[] names, OnBackgroundSelectedListener listener) {
        this.activity = activity;
        this.folder = folder;
        this.names = names;
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.bg_thumb_item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebuilt on each bind, so a recycled row always reports the name at its current position.
        String path = folder + "/" + names[position];
        Glide.with(activity).load("file:///android_asset/" + path).centerCrop().into(holder.imageView);
        // The listener is called without a null check, so it must be non-null.
        holder.itemView.setOnClickListener(v -> listener.onBackgroundSelected(path));
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
