/* Stand-in for Google Mobile Ads' internal request holder (an ad service: not rebuilt): the request
 * configuration and use-case settings of one ad format. */
package unnamed;

public class ConfigHolder implements ConfigProvider {
    private final AdRequestConfig config;
    private final AdUseCaseSettings settings;

    public ConfigHolder(int format) {
        this.config = new AdRequestConfig(format);
        this.settings = new AdUseCaseSettings(format);
    }

    @Override
    public AdRequestConfig get() {
        return config;
    }

    public AdUseCaseSettings getSettings() {
        return settings;
    }
}
