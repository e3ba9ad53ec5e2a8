/* Stand-in for Google Mobile Ads' internal holder of a clock source (an ad service: not
 * rebuilt). */
package unnamed;

public class ClockSourceSupplier {
    private final ClockSource clockSource;

    public ClockSourceSupplier(ClockSource clockSource) {
        this.clockSource = clockSource;
    }

    public ClockSource getClockSource() {
        return clockSource;
    }
}
