/* Stand-in for the Tracer crash SDK's config value: one named setting, read from a system property of
 * that name when set, else its default; set() changes it at run time. */
package config;

public final class ConfigValue {
    public final String name;
    public volatile Object value;

    public ConfigValue(String name, Object defaultValue) {
        this.name = name;
        String fromSystem = System.getProperty(name);
        this.value = fromSystem != null ? fromSystem : defaultValue;
    }

    public void set(Object value) {
        this.value = value;
    }
}
