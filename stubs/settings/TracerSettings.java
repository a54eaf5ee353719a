/* Stand-in for the Tracer crash SDK's remote settings: whether reporting is switched off. */
package settings;

public final class TracerSettings {
    private final boolean disabled;

    public TracerSettings(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
