/*
 * A single callback that receives the ImageItem whose selection changed.
 */
package unnamed;

public interface SelectionChangeListener {
    void onSelectionChanged(ImageItem imageItem);
}
