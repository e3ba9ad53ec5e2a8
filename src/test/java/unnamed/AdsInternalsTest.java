package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.internal.util.zzg;
import com.google.android.gms.ads.internal.zza;
import com.google.android.gms.internal.ads.zzazb;
import com.google.android.gms.internal.ads.zzcgm;
import com.google.android.gms.internal.ads.zzrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    class AdView extends View implements DestroyableView {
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
            seen.add(getParent() == null ? "destroyed detached" : "destroyed attached");
        }
    }

    @Test
    public void containerFillsParentForwardsTouchesAndDestroysChildrenAfterRemoval() {
        List<MotionEvent> handled = new ArrayList<>();
        AdView ad = new AdView();
        AdContainerLayout layout = new AdContainerLayout(context, ad, handled::add);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        layout.measure(exactly100, exactly100);
        layout.layout(0, 0, 100, 100);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
        MotionEvent up = MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 50, 50, 0);
        layout.dispatchTouchEvent(down);
        layout.dispatchTouchEvent(up);
        assertEquals(2, handled.size());
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), ad.seen);

        layout.removeAllViews();
        assertEquals(0, layout.getChildCount());
        assertEquals("destroyed detached", ad.seen.get(2));
    }

    @Test
    public void initializerStartsAndReturnsSessionHoldingIt() throws Exception {
        AdsInitializer initializer = new AdsInitializer(context, Runnable::run, new InputProvider(),
                new zzcgm(), new zza(), new AdsStateHolder(), new PreferenceStore(context, "ads"),
                new Clock(), new SettingsReader(), new Logger());
        AdsInitSession session = (AdsInitSession) initializer.call();
        assertTrue(session.started);
        assertSame(initializer, session.initializer);
    }

    @Test
    public void callbacksReachTheirTargets() {
        List<String> calls = new ArrayList<>();
        new AdClickCallback(() -> calls.add("clicked")).onEvent();
        ListenerOwner owner = new ListenerOwner();
        ForwardingAdListener forwarding = new ForwardingAdListener(owner);
        owner.listener = new ListenerOwner.Listener() {
            public void zza() {
                calls.add("a");
            }

            public void zzb() {
                calls.add("b");
            }
        };
        forwarding.zzbC();
        forwarding.zzbD();
        assertEquals(List.of("clicked", "a", "b"), calls);

        ToggleController controller = new ToggleController();
        FlagBridge bridge = new FlagBridge(controller);
        bridge.onFlag(true);
        assertTrue(controller.enabled);
        bridge.onFlag(false);
        assertFalse(controller.enabled);
    }

    @Test
    public void rewardedChoiceFollowsFormatThree() {
        assertEquals(zzazb.REWARDED_INTERSTITIAL, new RewardAdTypeProvider(new ConfigHolder(3)).get());
        assertEquals(zzazb.REWARD_BASED_VIDEO_AD, new RewardAdTypeProvider(new ConfigHolder(1)).get());
        assertEquals("rewarded_interstitial", new RewardedFormatSupplier(new ConfigHolder(3)).get());
        assertEquals("rewarded", new RewardedFormatSupplier(new ConfigHolder(2)).get());
    }

    @Test
    public void factoriesBuildNewObjectsFromTheirProvidersOnEveryGet() {
        SettingsSnapshot snapshot = new SettingsSnapshot();
        CoreProviderFactory core = new CoreProviderFactory(() -> snapshot);
        WrappedSettings<?> wrapped = (WrappedSettings<?>) core.get();
        assertSame(snapshot, wrapped.value);
        assertNotSame(wrapped, core.get());

        ComponentSource source = new ComponentSource();
        ExecutorFactory executors = new ExecutorFactory(() -> source, null);
        InteractorRunner<?> runner = (InteractorRunner<?>) executors.get();
        assertSame(source, runner.source);
        assertNotSame(runner, executors.get());

        ClockSource clock = new ClockSource();
        ServiceFactory services = new ServiceFactory(new AppContextProvider(context), new ClockSourceProvider(clock));
        ServiceClient client = (ServiceClient) services.get();
        assertSame(context, client.context);
        assertSame(clock, client.clockSource);
        assertNotSame(client, services.get());
        assertSame(clock, new SignalProviderWrapper(null, () -> new ClockSourceSupplier(clock)).get());

        SessionComponent session = new SessionComponent();
        ServiceFactory2 sessions = new ServiceFactory2(() -> session, null, ConfigComponent::new);
        assertSame(session, ((WrappedSettings<?>) sessions.get()).value);
        assertNotSame(sessions.get(), sessions.get());

        SignalsContext signalsContext = new SignalsContext();
        Map<Object, SignalValue> values = Collections.emptyMap();
        SignalsFactory signals = new SignalsFactory(() -> signalsContext, new MapValueFactory(values));
        Signals built = signals.get();
        assertSame(signalsContext, built.context);
        assertSame(values, built.values);
        assertNotSame(built, signals.get());

        AdClientComponents components = new AdClientComponents();
        zzg util = new ClientUtilsProvider(null, () -> components).get();
        assertSame(components.getUtil(), util);
    }

    @Test
    public void noopCacheRegistersWithLivePlayerAndCachesNothing() {
        VideoPlayer player = new VideoPlayer();
        NoopVideoCache cache = new NoopVideoCache(player);
        assertFalse(cache.load("https://example.test/clip.mp4"));
        assertSame(cache, player.caches.get("example.test/clip.mp4"));
        assertEquals("noop", cache.lastEvent);
    }

    @Test
    public void md5WarmUpSetsDigestAndReleasesLatch() {
        new Md5WarmUp(null).run();
        assertEquals(0, DigestHolder.digestLatch.getCount());
        assertEquals("MD5", DigestHolder.digest.getAlgorithm());
    }

    @Test
    public void parcelCreatorCreatesFromParcelAndMakesTypedArrays() {
        ParcelCreator creator = new ParcelCreator();
        Parcel parcel = Parcel.obtain();
        assertTrue(creator.createFromParcel(parcel) instanceof zzrg);
        parcel.recycle();
        Object[] array = creator.newArray(2);
        assertEquals(zzrg[].class, array.getClass());
        assertEquals(2, array.length);
    }
}
