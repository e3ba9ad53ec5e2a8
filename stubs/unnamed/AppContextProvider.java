/* Stand-in for Google Mobile Ads' internal application context provider (an ad service: not
 * rebuilt). */
package unnamed;

import android.content.Context;

public class AppContextProvider implements ConfigProvider<Context> {
    private final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Context get() {
        return context;
    }
}
