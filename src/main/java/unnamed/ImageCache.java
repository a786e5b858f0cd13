package unnamed;

/**
 * Images shared with the menu, which frees them before drawing its own.
 */
public interface ImageCache {
    public void releaseImages();
}
