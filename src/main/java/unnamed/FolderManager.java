/*
 * Keeps an ordered list of folders and the index of the selected one; the popup writes the index
 * and getSelectedFolder reads it back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's folders in the order they were found ("all images" first) and the one selected.
 */
public class FolderManager {
    public final List<FolderItem> folders = new ArrayList<>();
    public int selectedIndex = 0;

    public void addFolder(FolderItem folder) {
        folders.add(folder);
    }

    /**
     * Linear scan by exact path equality; the first match wins, and null means no folder has that
     * path.
     */
    public FolderItem findFolder(String path) {
        for (FolderItem folder : folders) {
            if (folder.path.equals(path)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Indexes the list directly, so it throws while the list is empty, even at the starting index
     * 0.
     */
    public FolderItem getSelectedFolder() {
        return folders.get(selectedIndex);
    }
}
