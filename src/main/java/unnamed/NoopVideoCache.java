/*
 * Video cache that caches nothing: load registers itself with the player, logs, reports a "noop"
 * cache event and returns false, and abort does nothing.
 */
package unnamed;

public final class NoopVideoCache extends VideoCacheBase {


    public NoopVideoCache(VideoPlayer player) {
        super(player);
    }

    @Override
    public final boolean load(String url) {
        final String unqualifiedSrc = UrlUtils.toUnqualified(url);
        final VideoPlayer reference = this.playerRef.get();
        // Registration is skipped when no player is held or the URL gives no unqualified form.
        if (reference != null && unqualifiedSrc != null) {
            reference.attachCache(unqualifiedSrc, this);
        }

        AdLogger.info("VideoStreamNoopCache is doing nothing.");
        notifyCacheEvent(url, unqualifiedSrc, "noop", "Noop cache is a noop.");
        // Nothing is ever cached.
        return false;
    }

    @Override
    public final void abort() {

    }
}
