/*
 * Shows the images of an ImageList in a grid and turns a tap into a pick. The constructor and
 * setImages hand their list to the shared ImageList, which getItemCount and binding read from.
 * pick reports the image's path to the select listener and, in limited mode, also hands the item
 * to the selection listener.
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
import com.mivevo.babypics.customGallery.dragRv.DragSelectRecyclerView;

import java.util.ArrayList;

/**
 * The picker's image grid. A tap hands the image's content URI to the picker.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    public interface ImageSelectListener {
        void onImageClick(String path);
    }

    private final Activity activity;
    private final ImageList imageList;
    private final boolean limited;
    private final SelectionChangeListener selectionListener;
    private final ImageSelectListener selectListener;

    public ImageAdapter(Activity activity, ArrayList<ImageItem> images, DragSelectRecyclerView recyclerView, ImageList imageList,
                        boolean limited, int limit, SelectionChangeListener selectionListener, ImageSelectListener selectListener) {
        this.activity = activity;
        this.imageList = imageList;
        this.limited = limited;
        this.selectionListener = selectionListener;
        this.selectListener = selectListener;
        // The list is not copied, so later changes to it appear in the grid on its next refresh.
        imageList.setImages(images);
    }

    /**
     * Shows the given list itself, not a copy, so images the scan adds to it later show too.
     */
    public void setImages(ArrayList<ImageItem> images) {
        imageList.setImages(images);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Loads the content URI string through Glide with the shared centre-crop options.
        Glide.with(activity).load(imageList.get(position).path).apply(ImageUtils.glideOptions).into(holder.image);
        // Looks the position up at tap time; a detached holder gives RecyclerView.NO_POSITION,
        // which ImageList.get turns into null, so pick then does nothing.
        holder.itemView.setOnClickListener(v -> pick(holder.getAdapterPosition()));
    }

    public void pick(int position) {
        ImageItem item = imageList.get(position);
        if (item != null) {
            // For any existing item the select listener is told first; the selection listener
            // hears of it only when limited is set.
            selectListener.onImageClick(item.path);
            if (limited) {
                selectionListener.onSelectionChanged(item);
            }
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_image);
        }
    }
}
