/* Stand-in for Google Mobile Ads' internal parcelable made by ParcelCreator (an ad service: not
 * rebuilt): created from a Parcel, of which it reads nothing. */
package com.google.android.gms.internal.ads;

import android.os.Parcel;

public class zzrg {
    public zzrg(Parcel parcel) {
    }
}
