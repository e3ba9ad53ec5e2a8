/*
 * Shows mask shape thumbnails in a RecyclerView, reusing FilterAdapter's holder and layout with
 * the name hidden. The two arrays are matched by index. A tap records the selected index, redraws
 * every row so the border moves, and then hands both asset paths to the listener.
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
 * The mask crop's shapes: thumbnails from assets crop_mask/thumb; a tap hands back the asset
 * paths of the matching mask (crop_mask/mask, same order) and thumbnail.
 */
public class MaskShapeAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface OnMaskSelectedListener {
        void onMaskSelected(String mask, String thumb);
    }

    private final Activity activity;
    private final String[] masks, thumbs;
    private final OnMaskSelectedListener listener;
    /**
     * Starts at 0, so the first shape has the border before any tap.
     */
    private int selectedPosition = 0;

    public MaskShapeAdapter(Activity activity, String[] masks, String[] thumbs, OnMaskSelectedListener listener) {
        this.activity = activity;
        this.masks = masks;
        this.thumbs = thumbs;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Taking the shorter length keeps every bound index valid in both arrays. Null arrays show
        // nothing.
        return masks == null || thumbs == null ? 0 : Math.min(masks.length, thumbs.length);
    }

    @Override
    public FilterAdapter.FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterAdapter.FilterHolder(LayoutInflater.from(activity).inflate(R.layout.filter_recycle_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterHolder holder, int position) {
        holder.image.setImageBitmap(ImageUtils.getBitmapFromAsset(activity, "crop_mask/thumb/" + thumbs[position]));
        holder.name.setVisibility(View.GONE);
        if (position == selectedPosition) {
            holder.frame.setBackgroundResource(R.drawable.image_border);
        } else {
            holder.frame.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.image.setOnClickListener(v -> {
            // Read at tap time rather than taken from the bound position, since the holder may
            // have been rebound or moved since.
            selectedPosition = holder.getAdapterPosition();
            // A full refresh clears the border from the previously selected row.
            notifyDataSetChanged();
            listener.onMaskSelected("crop_mask/mask/" + masks[selectedPosition], "crop_mask/thumb/" + thumbs[selectedPosition]);
        });
    }
}
