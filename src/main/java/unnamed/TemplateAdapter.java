/*
 * RecyclerView adapter that shows template thumbnails in one of two modes. With an index listener,
 * a tap only reports its position. Otherwise a tap on a new item passes its TemplateInfo to
 * listener and moves the highlight. onBindViewHolder picks the thumbnail path from type and loads
 * it through loadThumbnail, whose Glide options key the cache on the file's modification time. The
 * highlight lives in selectedPosition and changes through clicks or setSelectedPosition, each of
 * which rebinds every row.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.mivevo.babypics.R;
import com.mivevo.babypics.model.TemplateInfo;

import java.io.File;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {

    public final Activity activity;
    public final List<TemplateInfo> templates;
    /**
     * Position drawn with the accent border; -1 highlights nothing.
     */
    public int selectedPosition;
    public final OnTemplateClickListener listener;
    /**
     * Padding around the selected card, which lets the accent background show as a border.
     */
    public final int selectionMargin;

    public interface OnTemplateClickListener {
        void onTemplateSelected(TemplateInfo templateInfo);
    }

    /**
     * Reports a tapped (or, as options listener, long-pressed) position of the list.
     */
    public interface OnTemplateIndexListener {
        void onTemplateIndex(int index);
    }

    /** "DEFAULT" shows temp_thumb/<name>.png assets, "USER" each design's thumbnail file. */
    public String type = "DEFAULT";
    /**
     * optionsListener is set only through setOnItemOptionsListener, and long presses are enabled
     * only while it is set.
     */
    public OnTemplateIndexListener indexListener, optionsListener;

    /**
     * Template list form: no highlight, a tap reports its index.
     */
    public TemplateAdapter(Activity act, List<TemplateInfo> list, String type, OnTemplateIndexListener indexListener) {
        // Delegates with selection -1 and no click listener; index mode never reads listener
        // because onItemClick returns before reaching it.
        this(act, list, -1, null);
        this.type = type;
        this.indexListener = indexListener;
    }

    public void setOnItemOptionsListener(OnTemplateIndexListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    public TemplateAdapter(Activity act, List<TemplateInfo> list, int selectedPosition, OnTemplateClickListener listener) {
        activity = act;
        templates = list;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
        // Two density-independent pixels, truncated to whole pixels, e.g. density 1.5 gives 3 and
        // density 3.0 gives 6.
        selectionMargin = (int) (act.getResources().getDisplayMetrics().density * 2);
    }

    /**
     * In selection mode a tap on the already selected item does nothing. A tap on a new item
     * notifies listener and then rebinds every row to move the highlight.
     */
    private void onItemClick(int absolutePosition, View clickedView) {
        if (indexListener != null) {
            indexListener.onTemplateIndex(absolutePosition);
            return;
        }
        if (absolutePosition != selectedPosition) {
            listener.onTemplateSelected(templates.get(absolutePosition));
            selectedPosition = absolutePosition;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final CardView cardView;
        public final ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.all_rel);
            imageView = view.findViewById(R.id.imageView1);
        }

    }

    /**
     * Glide picks the disk cache strategy automatically, no_image shows while loading, and the
     * signature ties each cache entry to one version of the file.
     */
    public final RequestOptions buildRequestOptions(String templatePath) {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.no_image)
                .signature(createCacheKey(templatePath));
    }

    // The key changes whenever the file's modification time changes.
    public final Key createCacheKey(String templatePath) {
        // For a path with no file behind it, e.g. an asset URL, lastModified gives 0, so the key
        // stays the same.
        String thumbLastModified = String.valueOf(new File(templatePath).lastModified());
        return new ObjectKey(thumbLastModified);
    }

    public void loadThumbnail(ImageView thumbnailView, String templatePath) {
        // A copy at 1% of full size is requested alongside the full image and shown first; both
        // are center-cropped.
        Glide.with(thumbnailView.getContext())
                .asBitmap()
                .load(templatePath)
                .thumbnail(0.01f)
                .centerCrop()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide finish the request as usual, both on failure
                        // and on success.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(buildRequestOptions(templatePath))
                .into(thumbnailView);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // Views are recycled, so colour and padding are reset before the highlight is applied to
        // the selected row.
        vh.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        vh.cardView.setContentPadding(0, 0, 0, 0);

        if (position == selectedPosition) {
            vh.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
            vh.cardView.setContentPadding(selectionMargin, selectionMargin, selectionMargin, selectionMargin);
        }

        String thumbnailPath = "USER".equals(type) ? templates.get(position).getThumbUri() : "file:///android_asset/temp_thumb/" + templates.get(position).getTemplateName() + ".png";
        loadThumbnail(vh.imageView, thumbnailPath);

        // The captured position stays valid because every change to the selection rebinds all
        // rows.
        vh.itemView.setOnClickListener(view -> onItemClick(position, view));
        if (optionsListener != null) {
            vh.itemView.setOnLongClickListener(view -> {
                optionsListener.onTemplateIndex(position);
                return true;
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_design, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    /**
     * Rebinding all rows clears the old highlight and draws the new one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
