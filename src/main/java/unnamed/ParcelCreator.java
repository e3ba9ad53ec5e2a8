/*
 * Lets Android's Parcel machinery rebuild zzrg objects, each read by zzrg's own Parcel
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzrg;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new zzrg(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of i null slots for the framework to fill.
        return new zzrg[i];
    }
}
