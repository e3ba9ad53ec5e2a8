/* Stand-in for Google Mobile Ads' initialization status (an ad service: not rebuilt): no adapters. */
package com.google.android.gms.ads.initialization;

/**
 * Empty here, while the library's interface declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}
