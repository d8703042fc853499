package app.data.internal.store.config;

/**
 * App-wide identity values that NetworkConfig falls back to when its own are unset.
 */
public class ConfigStore {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ConfigStore INSTANCE = new ConfigStore();

    /**
     * Public and mutable with no locking; each field is null until some caller assigns it.
     */
    public String packageName;
    public String appSecret;
    public String appId;

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }
}
