/*
 * Builds the whole screen in onCreateView. It reads the category key from the arguments, lists
 * that asset folder and passes the names to a private grid adapter that loads each asset with
 * Glide. A tap calls back into the fragment, which sets the hosting activity's result and finishes
 * it. requireActivity throws if the fragment is no longer attached.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivevo.babypics.R;

import java.io.IOException;

/**
 * One sticker category of StickerActivity: a grid of the assets in stickers/<stickernm>/. The
 * stickers of the "colored" category keep their own colours; all others are white and take a tint.
 * A tap returns the sticker's asset path and colour type to the editor.
 */
public class StickerListFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if no arguments were set. A missing key gives null, and string
        // concatenation then makes the folder "stickers/null".
        String key = requireArguments().getString("stickernm");
        String folder = "stickers/" + key;
        String[] names;
        try {
            names = requireContext().getAssets().list(folder);
        } catch (IOException e) {
            // A folder that cannot be listed shows an empty grid instead of failing the screen.
            names = new String[0];
        }
        // Only the exact key "colored" gets the colored type; every other key, including null,
        // gets white.
        String colorType = "colored".equals(key) ? "colored" : "white";
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_sticker_list, container, false);
        // Four columns.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(new StickerGridAdapter(folder, names, colorType));
        return grid;
    }

    private void pickSticker(String path, String colorType) {
        Activity activity = requireActivity();
        Intent intent = new Intent();
        intent.putExtra("emojipath", path);
        intent.putExtra("colortype", colorType);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String folder;
        private final String[] names;
        private final String colorType;

        StickerGridAdapter(String folder, String[] names, String colorType) {
            this.folder = folder;
            this.names = names;
            this.colorType = colorType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            // An empty anonymous holder is enough, since the item view itself is the ImageView and
            // needs no child lookups.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = folder + "/" + names[position];
            Glide.with(holder.itemView).load("file:///android_asset/" + path).into((ImageView) holder.itemView);
            // path is captured on each bind, so a recycled cell always picks the sticker it
            // currently shows.
            holder.itemView.setOnClickListener(v -> pickSticker(path, colorType));
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }
}
