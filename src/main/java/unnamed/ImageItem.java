/*
 * A plain mutable holder of three public fields set by the constructor; path receives the
 * contentUri argument, so it holds a URI string rather than a file path.
 */
package unnamed;

/**
 * One image of the gallery picker: its display name, its MediaStore content URI (as a string)
 * and when it was added.
 */
public class ImageItem {
    public String name;
    public String path;
    public long dateAdded;

    public ImageItem(String name, String contentUri, long dateAdded) {
        this.name = name;
        this.path = contentUri;
        this.dateAdded = dateAdded;
    }
}
