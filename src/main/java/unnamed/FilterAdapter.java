/*
 * Draws its rows straight from FilterUtils.filters, so a row's position is also the filter's
 * index. Its only state is the selected position. A click or setSelectedPosition changes it, and
 * then the whole list is bound again. A click then reports the filter's name and position to the
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;

/**
 * The photo panel's filter strip: a thumbnail (drawable named after the filter in lower case)
 * and the name of each of FilterUtils.filters; the selected one is framed.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface OnFilterClickListener {
        void onFilterClick(String filterName, int position);
    }

    private final Activity activity;
    private final OnFilterClickListener listener;
    /**
     * 0 highlights Original until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Activity activity, OnFilterClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Binds every row again, so both the old frame and the new one redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return FilterUtils.filters.length;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(activity).inflate(R.layout.filter_recycle_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        String name = FilterUtils.filters[position];
        // getIdentifier returns 0 when no drawable has the lower-cased name, so every filter name
        // needs a drawable of that name.
        holder.image.setImageResource(activity.getResources().getIdentifier(name.toLowerCase(), "drawable", activity.getPackageName()));
        holder.name.setText(name);
        if (position == selectedPosition) {
            holder.frame.setBackgroundResource(R.drawable.image_border);
        } else {
            holder.frame.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.image.setOnClickListener(v -> {
            // The position is read at click time, because the one captured at bind time may be out
            // of date.
            int clicked = holder.getAdapterPosition();
            // The highlight moves before the listener runs.
            setSelectedPosition(clicked);
            listener.onFilterClick(FilterUtils.filters[clicked], clicked);
        });
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final View frame;

        FilterHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.recycleImage);
            name = itemView.findViewById(R.id.txt_effect);
            frame = itemView.findViewById(R.id.backtoHighlight);
        }
    }
}
