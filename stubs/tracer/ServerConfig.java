/* Stand-in for the Tracer crash SDK's server settings: the base URL of the crash server, as a setting. */
package tracer;

import config.ConfigValue;

public final class ServerConfig {
    /** Setting "tracer.server.baseUrl"; points at a crash server on this machine unless changed. */
    public final ConfigValue baseUrl = new ConfigValue("tracer.server.baseUrl", "http://localhost:8080/");
}
