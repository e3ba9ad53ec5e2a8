/*
 * Shows one swatch per palette entry: the item count and each swatch's colour come straight from
 * AppUtils.colors, and a tap passes that entry's string to the listener fixed at construction.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;

/**
 * A strip of the palette's colours (AppUtils.colors); a tap hands the colour (#RRGGBB) on.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    private final Activity activity;
    private final OnColorSelectedListener listener;

    public ColorAdapter(Activity activity, OnColorSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;

        ViewHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.bg_color_item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String color = AppUtils.colors[position];
        // parseColor throws IllegalArgumentException on a malformed string, so every palette entry
        // must be a valid colour.
        holder.colorView.setBackgroundColor(Color.parseColor(color));
        // The lambda captures this position's colour, so a recycled row reports the colour it
        // shows now; the listener must be non-null.
        holder.itemView.setOnClickListener(v -> listener.onColorSelected(color));
    }

    @Override
    public int getItemCount() {
        return AppUtils.colors.length;
    }
}
