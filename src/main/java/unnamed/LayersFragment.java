/*
 * Lists the stickers and texts placed in the editor's text and sticker layer as tappable rows,
 * each with a thumbnail and a name. The host must hand over its views through setViews before the
 * fragment's view is created. onCreateView then inflates the list, wires the close button and
 * fills the rows through refreshLayers, which the host can call again after the layers change. A
 * row tap replays a touch sequence on the item itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivevo.babypics.R;

/**
 * The editor's layers list: the texts and stickers of the text and sticker layer, topmost
 * first. The two handle layouts added after each item are not layers and are left out. Tapping a
 * row selects its item as a tap on the canvas does; close hides the list and shows the layers
 * button again.
 */
public class LayersFragment extends Fragment {

    private RelativeLayout textStickerLayout;
    private FrameLayout container;
    private LinearLayout layersButton;
    private LinearLayout listLayout;
    private TextView emptyView;

    /**
     * Stores the host's views. refreshLayers returns early without them, and close changes
     * container and layersButton directly.
     */
    public void setViews(RelativeLayout textStickerLayout, FrameLayout container, LinearLayout layersButton) {
        this.textStickerLayout = textStickerLayout;
        this.container = container;
        this.layersButton = layersButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layers, parent, false);
        listLayout = view.findViewById(R.id.layers_list);
        emptyView = view.findViewById(R.id.layers_empty);
        view.findViewById(R.id.layers_close).setOnClickListener(v -> close());
        refreshLayers();
        return view;
    }

    private void close() {
        container.setVisibility(View.GONE);
        layersButton.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the rows from the current children of the text and sticker layer.
     */
    public void refreshLayers() {
        // Either may still be null before onCreateView or before setViews, so a call at that point
        // does nothing.
        if (listLayout == null || textStickerLayout == null) {
            return;
        }
        // Rows are rebuilt from scratch each time, so rows for removed items disappear.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(listLayout.getContext());
        // Walks the children from last to first because later children draw over earlier ones. For
        // children sticker then text, the list shows the text row and then the sticker row.
        for (int i = textStickerLayout.getChildCount() - 1; i >= 0; i--) {
            View item = textStickerLayout.getChildAt(i);
            if (!(item instanceof StickerView) && !(item instanceof StickerTextView)) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_layer, listLayout, false);
            ((ImageView) row.findViewById(R.id.layer_thumb)).setImageBitmap(ImageUtils.getBitmapFromView(item));
            ((TextView) row.findViewById(R.id.layer_name)).setText(item instanceof StickerTextView
                    ? ((StickerTextView) item).textView.getText() : getString(R.string.layers_sticker));
            row.setOnClickListener(v -> select(item));
            listLayout.addView(row);
        }
        // The empty message shows only when no child was a sticker or a text.
        emptyView.setVisibility(listLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The item must implement TouchGestureListener.TouchCallback or the cast throws. Down, click
     * and up are sent in that order, as for a real tap.
     */
    private void select(View item) {
        TouchGestureListener.TouchCallback callback = (TouchGestureListener.TouchCallback) item;
        callback.onTouchDown(item);
        callback.onTouchClick(item);
        callback.onTouchUp(item);
    }
}
