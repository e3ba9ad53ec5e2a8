/*
 * Bundles ten collaborators, among them a Context, an Executor, a Clock and a Logger, and acts as
 * a Callable that starts an initialization session. Each call of call() builds a new
 * AdsInitSession, hands it this object, runs its start() and returns it, so one initializer can
 * launch several sessions. The static getters read one field each from a given instance and add no
 * logic.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.zza;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.internal.ads.zzcgm;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class AdsInitializer implements Callable {
   public final Context context;
   public final Executor executor;
   public final InputProvider inputProvider;
   public final zzcgm adInfo;
   public final zza adsInternal;
   public final AdsStateHolder adsStateHolder;
   public final PreferenceStore preferenceStore;
   public final Clock clock;
   public final SettingsReader settingsReader;
   public final Logger logger;

   /**
    * Stores each argument as given; none is checked for null.
    */
   public AdsInitializer(Context context, Executor executor, InputProvider inputProvider, zzcgm adInfo, zza adsInternal, AdsStateHolder adsStateHolder, PreferenceStore preferenceStore, Clock clock, SettingsReader settingsReader, Logger logger) {
      this.context = context;
      this.executor = executor;
      this.inputProvider = inputProvider;
      this.adInfo = adInfo;
      this.adsInternal = adsInternal;
      this.adsStateHolder = adsStateHolder;
      this.preferenceStore = preferenceStore;
      this.clock = clock;
      this.settingsReader = settingsReader;
      this.logger = logger;
   }

   /**
    * Each static accessor below returns the matching field of the given initializer; passing null
    * throws NullPointerException.
    */
   public static Context getContext(AdsInitializer initializer) {
      return initializer.context;
   }

   public static Executor getExecutor(AdsInitializer initializer) {
      return initializer.executor;
   }

   public static InputProvider getInputProvider(AdsInitializer initializer) {
      return initializer.inputProvider;
   }

   public static zzcgm getAdInfo(AdsInitializer initializer) {
      return initializer.adInfo;
   }

   public static zza getAdsInternal(AdsInitializer initializer) {
      return initializer.adsInternal;
   }

   public static AdsStateHolder getAdsStateHolder(AdsInitializer initializer) {
      return initializer.adsStateHolder;
   }

   public static PreferenceStore getPreferenceStore(AdsInitializer initializer) {
      return initializer.preferenceStore;
   }

   public static Clock getClock(AdsInitializer initializer) {
      return initializer.clock;
   }

   public static SettingsReader getSettingsReader(AdsInitializer initializer) {
      return initializer.settingsReader;
   }

   public static Logger getLogger(AdsInitializer initializer) {
      return initializer.logger;
   }

   @Override
   public final Object call() throws Exception {
      // The session receives the whole initializer, so every field here is reachable from it;
      // start() runs before the session is returned, and any exception it throws propagates out of
      // call().
      AdsInitSession session = new AdsInitSession(this);
      session.start();
      return session;
   }
}
