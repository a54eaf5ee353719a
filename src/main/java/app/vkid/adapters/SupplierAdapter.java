/*
 * Adapts a no-argument Kotlin callback to a static call on its one captured receiver: kind 0
 * passes it to VKID.b as VKIDDeps, and every other kind passes it to SSLConfigurator.a.
 */
package app.vkid.adapters;

import com.vk.id.VKID;
import com.vk.id.internal.di.VKIDDeps;
import com.vk.id.network.http.ssl.SSLConfigurator;

import kotlin.jvm.functions.Function0;

/** No-argument callback whose body is selected by {@code kind}. */
public final class SupplierAdapter implements Function0 {
  public final int kind;
  public final Object receiver;

  public SupplierAdapter(int kind, Object receiver) {
    this.kind = kind;
    this.receiver = receiver;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0: return VKID.b((VKIDDeps) receiver);
      default: return SSLConfigurator.a((SSLConfigurator) receiver);
    }
  }
}
