/* Stand-in for Google Mobile Ads' internal destroyable ad view (an ad service: not rebuilt). */
package unnamed;

public interface DestroyableView {
    void destroy();
}
