/* Stand-in for Google Mobile Ads' internal clock source provider (an ad service: not rebuilt). */
package unnamed;

public class ClockSourceProvider implements ConfigProvider<ClockSource> {
    private final ClockSource clockSource;

    public ClockSourceProvider(ClockSource clockSource) {
        this.clockSource = clockSource;
    }

    @Override
    public ClockSource get() {
        return clockSource;
    }
}
