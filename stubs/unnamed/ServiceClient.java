/* Stand-in for Google Mobile Ads' internal service client (an ad service: not rebuilt). */
package unnamed;

import android.content.Context;

public class ServiceClient {
    public ServiceClient(Context context, ClockSource clockSource) {
    }
}
