/* Stand-in for Google Mobile Ads' internal signals (an ad service: not rebuilt). */
package unnamed;

import java.util.Map;

public class Signals {
    public Signals(SignalsContext context, Map values) {
    }
}
