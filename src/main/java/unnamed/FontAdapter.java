/*
 * Binds a list of font asset paths to RecyclerView cells and keeps one selected index. A tap
 * stores the cell's current adapter position and rebinds every cell, so only that cell gets the
 * accent background. It then passes the index to the listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;

import java.util.ArrayList;

/**
 * The font list of the text panel: each cell shows a sample in its font (an asset path); a tap
 * marks the cell and reports its index.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    public interface OnFontClickListener {
        void onFontClick(int index);
    }

    private final Activity activity;
    private final ArrayList<String> fonts;
    private final OnFontClickListener listener;
    /**
     * -1 matches no position, so no cell is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public FontAdapter(Activity activity, ArrayList<String> fonts, OnFontClickListener listener) {
        this.activity = activity;
        this.fonts = fonts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(activity).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        // The typeface is loaded from the assets again on every bind, including the full rebind
        // after each tap.
        holder.sample.setTypeface(Typeface.createFromAsset(activity.getAssets(), fonts.get(position)));
        holder.sample.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(activity, R.color.colorAccent) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time rather than the bound position, which may have
            // shifted; notifyDataSetChanged then rebinds all cells, clearing the old highlight
            // before the listener hears the new index.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onFontClick(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView sample;

        FontHolder(View itemView) {
            super(itemView);
            sample = itemView.findViewById(R.id.txt_font);
        }
    }
}
