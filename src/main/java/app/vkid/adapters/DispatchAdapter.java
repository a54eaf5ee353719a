/*
 * Adapts one-argument Kotlin callbacks that capture nothing, so the call's value is the only
 * input. The kind picks one of seventeen branches, and sixteen of them are static methods on the
 * VKID, AuthActivity, silent-auth, UrlBuilder and CreateRequestKt classes.
 */
package app.vkid.adapters;

import com.vk.id.VKID;
import com.vk.id.internal.api.VKIDApiService;
import com.vk.id.internal.auth.AuthActivity;
import com.vk.id.internal.auth.AuthActivity$handleStartAuth$1;
import com.vk.id.internal.auth.app.SilentAuthInfoUtils;
import com.vk.id.internal.auth.app.SilentAuthServicesProvider;
import com.vk.id.internal.auth.app.VkAuthProviderInfo;
import com.vk.id.network.http.HttpResponse;
import com.vk.id.network.http.UrlBuilder;
import com.vk.id.network.util.CreateRequestKt;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Stateless one-argument callback whose body is selected by {@code kind}. */
public final class DispatchAdapter implements Function1 {
  public final int kind;

  public DispatchAdapter(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object p0) {
    // Kinds 0 to 15 each have their own branch, and any other value, negative ones included, falls
    // to CreateRequestKt.a. So p0 must fit the type that the chosen branch casts to.
    switch (kind) {
      case 0: return VKID.a((Throwable) p0);
      // Kind 1 calls no method and returns a boxed Boolean that is true only for null:
      // invoke(null) gives true.
      case 1: return p0 == null;
      case 2: return VKIDApiService.c((HttpResponse) p0);
      case 3: return VKIDApiService.d((HttpResponse) p0);
      case 4: return AuthActivity.l((Throwable) p0);
      case 5: return AuthActivity.i((Throwable) p0);
      case 6: return AuthActivity.j((Throwable) p0);
      case 7: return AuthActivity.n((Throwable) p0);
      case 8: return AuthActivity.c((Throwable) p0);
      case 9: return AuthActivity.k((Throwable) p0);
      case 10: return AuthActivity.d((Throwable) p0);
      case 11: return AuthActivity$handleStartAuth$1.a((Throwable) p0);
      case 12: return SilentAuthInfoUtils.a((byte[]) p0);
      case 13: return SilentAuthServicesProvider.a((VkAuthProviderInfo) p0);
      case 14: return UrlBuilder.a((Map.Entry) p0);
      case 15: return CreateRequestKt.b((HttpResponse) p0);
      default: return CreateRequestKt.a((Map.Entry) p0);
    }
  }
}
