/*
 * Wraps one ArrayList that setImages replaces by reference, with bounds-checked reads.
 */
package unnamed;

import java.util.ArrayList;

/**
 * What the picker's grid shows: the images of the selected folder. The grid's adapter and its
 * drag selection read the same list.
 */
public class ImageList {
    private ArrayList<ImageItem> images = new ArrayList<>();

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public ImageItem get(int position) {
        // Any position outside 0 to size-1, including -1, gives null instead of throwing, so
        // callers must check for null.
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }

    public int size() {
        return images.size();
    }
}
