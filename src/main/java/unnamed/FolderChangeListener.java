/*
 * Callback that the folder popup invokes on the activity with the tapped folder.
 */
package unnamed;

public interface FolderChangeListener {
    void onFolderSelected(FolderItem folder);
}
