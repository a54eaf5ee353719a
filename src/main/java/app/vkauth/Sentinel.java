/*
 * The lock object behind VkAuthController.sentinel: VkLoginReceiver initialises VKID under it.
 */
package app.vkauth;

public final class Sentinel {
}
