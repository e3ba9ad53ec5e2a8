/*
 * Builds small helper classes directly under Robolectric, with hand-made collaborators, and
 * asserts what reaches those collaborators. The checks cover a container view's layout, touch
 * forwarding and child destruction, callback forwarding, the format chosen from a config value, a
 * cache load, a latch release and a parcel creator.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzazb;
import com.google.android.gms.internal.ads.zzrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {
    /**
     * The application context shared by every view built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    class AdView extends View implements DestroyableView {
        /**
         * Touch actions are recorded as Integers and destroy adds a String, so one list shows the
         * order of both.
         */
        final List<Object> seen = new ArrayList<>();

        AdView() {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            seen.add(event.getActionMasked());
            return true;
        }

        @Override
        public void destroy() {
            // Records whether the view still had a parent when destroy ran.
            seen.add(getParent() == null ? "destroyed detached" : "destroyed attached");
        }
    }

    @Test
    public void containerFillsParentForwardsTouchesAndDestroysChildrenAfterRemoval() {
        List<MotionEvent> handled = new ArrayList<>();
        AdView ad = new AdView();
        // The third argument collects each event the container hands to its callback.
        AdContainerLayout layout = new AdContainerLayout(context, ad, handled::add);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
        // Measuring and laying out at 100×100 gives the child bounds that contain the touch point
        // 50,50, so dispatch reaches it.
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        layout.measure(exactly100, exactly100);
        layout.layout(0, 0, 100, 100);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
        MotionEvent up = MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 50, 50, 0);
        layout.dispatchTouchEvent(down);
        layout.dispatchTouchEvent(up);
        // Each event reaches both the callback and the child: two entries in each list.
        assertEquals(2, handled.size());
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), ad.seen);

        layout.removeAllViews();
        assertEquals(0, layout.getChildCount());
        // Entry 2 comes after the two touch actions; "detached" shows destroy ran only after
        // removal had cleared the parent.
        assertEquals("destroyed detached", ad.seen.get(2));
    }

    @Test
    public void callbacksReachTheirTargets() {
        List<String> calls = new ArrayList<>();
        // The click callback runs first, which fixes "clicked" as the first entry.
        new AdClickCallback(() -> calls.add("clicked")).onEvent();
        ListenerOwner owner = new ListenerOwner();
        ForwardingAdListener forwarding = new ForwardingAdListener(owner);
        // The listener is assigned after the forwarding object was built, so the check shows
        // forwarding reads owner.listener when it is called.
        owner.listener = new ListenerOwner.Listener() {
            public void zza() {
                calls.add("a");
            }

            public void zzb() {
                calls.add("b");
            }
        };
        // The expected list pairs zzbC with zza and zzbD with zzb.
        forwarding.zzbC();
        forwarding.zzbD();
        assertEquals(List.of("clicked", "a", "b"), calls);

        ToggleController controller = new ToggleController();
        FlagBridge bridge = new FlagBridge(controller);
        // The flag passes through in both directions, true and then false.
        bridge.onFlag(true);
        assertTrue(controller.enabled);
        bridge.onFlag(false);
        assertFalse(controller.enabled);
    }

    @Test
    public void rewardedChoiceFollowsFormatThree() {
        // A config value of 3 selects the interstitial choice in both classes; 1 and 2 select the
        // other.
        assertEquals(zzazb.REWARDED_INTERSTITIAL, new RewardAdTypeProvider(new ConfigHolder(3)).get());
        assertEquals(zzazb.REWARD_BASED_VIDEO_AD, new RewardAdTypeProvider(new ConfigHolder(1)).get());
        assertEquals("rewarded_interstitial", new RewardedFormatSupplier(new ConfigHolder(3)).get());
        assertEquals("rewarded", new RewardedFormatSupplier(new ConfigHolder(2)).get());
    }

    @Test
    public void noopCacheLoadsNoClipForALivePlayer() {
        VideoPlayer player = new VideoPlayer();
        NoopVideoCache cache = new NoopVideoCache(player);
        // Only checks that load returns false for a freshly created player.
        assertFalse(cache.load("https://example.test/clip.mp4"));
    }

    @Test
    public void md5WarmUpReleasesTheDigestLatch() {
        // A null argument is accepted; after run the latch count must be 0.
        new Md5WarmUp(null).run();
        assertEquals(0, DigestHolder.digestLatch.getCount());
    }

    @Test
    public void parcelCreatorCreatesFromParcelAndMakesTypedArrays() {
        ParcelCreator creator = new ParcelCreator();
        Parcel parcel = Parcel.obtain();
        // An empty parcel still yields an instance, and newArray returns an array of that exact
        // type and length.
        assertTrue(creator.createFromParcel(parcel) instanceof zzrg);
        parcel.recycle();
        Object[] array = creator.newArray(2);
        assertEquals(zzrg[].class, array.getClass());
        assertEquals(2, array.length);
    }
}
