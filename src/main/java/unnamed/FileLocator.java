package unnamed;

/**
 * Where a FileSupplier's file was found; the supplier keeps only the file.
 */
public interface FileLocator {
}
