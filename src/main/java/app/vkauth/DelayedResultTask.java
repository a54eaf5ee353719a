/*
 * Posted runnable that ends a pending VK login through the controller's finishWithError, with a
 * timeout or an invalid-result message chosen by kind.
 */
package app.vkauth;

public final class DelayedResultTask implements Runnable {
    // 0: login timed out, otherwise: login result was invalid
    public final int kind;
    public final VkAuthController handler;

    public DelayedResultTask(VkAuthController vkAuthController, int kind) {
        this.kind = kind;
        this.handler = vkAuthController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Reports the timeout with code vk_timeout; every other kind sends
                // vk_invalid_result.
                this.handler.finishWithError("vk_timeout", "Время входа истекло. Попробуйте ещё раз.");
                return;
            default:
                VkAuthController vkAuthController = this.handler;
                Sentinel companion = VkAuthController.sentinel;
                this.handler.finishWithError("vk_invalid_result", "Начните вход заново.");
                return;
        }
    }
}
