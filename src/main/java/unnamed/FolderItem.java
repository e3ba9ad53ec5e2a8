/*
 * Holds a picture folder's name, path and cover image plus the images added to it. getImageCount
 * gives the list size as text, e.g. "3" for three images, and toString reports the same count.
 */
package unnamed;

import java.util.ArrayList;

public class FolderItem {
    public String coverImagePath;
    public String name;
    public String path;
    public ArrayList<ImageItem> images = new ArrayList();

    public FolderItem(String name, String folderPath, String coverImagePath) {
        this.name = name;
        this.path = folderPath;
        this.coverImagePath = coverImagePath;
    }

    public void addImage(ImageItem item) {
        this.images.add(item);
    }

    public String getImageCount() {
        return "" + this.images.size();
    }

    @Override
    public String toString() {
        return "FolderItem{coverImagePath='" + this.coverImagePath + '\'' + ", name='" + this.name + '\'' + ", path='" + this.path + '\'' + ", numOfImages=" + this.images.size() + '}';
    }
}
