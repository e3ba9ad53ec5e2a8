/*
 * Hands back the File given at construction from getFile, acting as a FileSource over that one
 * fixed file.
 */
package unnamed;

import java.io.File;

public final class FileSupplier implements FileSource {

    public final File file;

    public FileSupplier(FileLocator locator, File file) {
        this.file = file;
    }

    @Override
    public final File getFile() {
        return this.file;
    }
}
