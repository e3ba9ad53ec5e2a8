/*
 * Binds MoreAppItem entries into rows, each with a title and an icon loaded by Glide, and caps the
 * visible count by the expanded flag. The list belongs to the caller and is read live on every
 * bind. setExpanded switches between the capped strip and the full list and rebinds all rows.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivevo.babypics.R;

import java.util.ArrayList;

/**
 * The "more apps" entries: the home strip shows the first STRIP_COUNT, the expanded See-all panel
 * all of them. A tap opens the entry's store link.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {

    public static final int STRIP_COUNT = 4;

    private final Activity activity;
    private final ArrayList<MoreAppItem> items;
    private boolean expanded;

    public MoreAppsAdapter(Activity activity, ArrayList<MoreAppItem> items, boolean expanded) {
        this.activity = activity;
        this.items = items;
        this.expanded = expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // A full refresh is needed because the item count itself changes with the flag.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.more_app_icon);
            title = view.findViewById(R.id.more_app_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoreAppItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The no_image drawable shows until the icon loads.
        Glide.with(activity).load(item.getIconUrl()).placeholder(R.drawable.no_image).into(holder.icon);
        holder.itemView.setOnClickListener(v -> {
            try {
                // ACTION_VIEW hands the link to whatever app handles it. If none does, the
                // exception is logged and the tap does nothing else.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 10 items the strip shows 4; with 3 items it shows all 3.
        return expanded ? items.size() : Math.min(items.size(), STRIP_COUNT);
    }
}
