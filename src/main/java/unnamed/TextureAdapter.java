/*
 * Turns a name array into folder-prefixed asset paths once, in the constructor. Each cell is bound
 * by loading its path with Glide and colouring the selected cell. A tap moves the selection and
 * passes the new path to the listener. selectedPosition is the only shared state, and every change
 * to it redraws all cells.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivevo.babypics.R;

import java.util.Arrays;

/**
 * The texture list that fills the text: the images of one asset folder (text_bg), shown as
 * thumbnails; a tap marks the cell and hands back the image's asset path ("text_bg/name").
 */
public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureHolder> {

    public interface OnTextureClickListener {
        void onTextureClick(String path);
    }

    private final Activity activity;
    private final String[] paths;
    private final OnTextureClickListener listener;
    /**
     * -1 means no cell is marked, since no bound position ever equals it.
     */
    private int selectedPosition = -1;

    public TextureAdapter(Activity activity, String[] names, OnTextureClickListener listener) {
        this(activity, "text_bg", names, listener);
    }

    /**
     * Subclasses choose the folder. Names are only prefixed, not checked, so an empty array gives
     * an empty list.
     */
    protected TextureAdapter(Activity activity, String folder, String[] names, OnTextureClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = folder + "/" + names[i];
        }
    }

    /**
     * The position of an asset path in the list; the first cell when it is not listed.
     */
    public int getPosition(String path) {
        // indexOf returns -1 for an unlisted or null path, and max turns that into 0. E.g. a path
        // from another folder selects the first cell.
        return Math.max(0, Arrays.asList(paths).indexOf(path));
    }

    /**
     * Marks one cell; -1 marks none.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every cell, because both the previously marked cell and the newly marked cell
        // change colour.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TextureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextureHolder(LayoutInflater.from(activity).inflate(R.layout.item_text_texture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TextureHolder holder, int position) {
        Glide.with(activity).load(Uri.parse("file:///android_asset/" + paths[position])).centerCrop().into(holder.image);
        // Set on every bind, because a recycled cell may still carry the accent colour of the cell
        // it showed before.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(activity, R.color.colorAccent) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at click time rather than captured at bind
            // time, so it stays correct after items move. The listener then gets the path at that
            // position.
            setSelectedPosition(holder.getAdapterPosition());
            listener.onTextureClick(paths[selectedPosition]);
        });
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    static class TextureHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        TextureHolder(View itemView) {
            super(itemView);
            // item_text_texture must contain an ImageView with this id.
            image = itemView.findViewById(R.id.img_texture);
        }
    }
}
