/*
 * Adapts one-argument Kotlin callbacks to two static methods. Kind 0 forwards the captured
 * receiver, the argument as a Function0 and the call's value as a Throwable to
 * AuthResultHandler.a. Any other kind forwards them to SilentAuthServicesProvider.c as a List and
 * a ResolveInfo.
 */
package app.vkid.adapters;

import android.content.pm.ResolveInfo;

import com.vk.id.AuthResultHandler;
import com.vk.id.internal.auth.app.SilentAuthServicesProvider;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** One-argument callback whose body is selected by {@code kind}. */
public final class AuthResultAdapter implements Function1 {
  public final int kind;
  public final Object receiver;
  public final Object argument;

  public AuthResultAdapter(int kind, Object receiver, Object argument) {
    this.kind = kind;
    this.receiver = receiver;
    this.argument = argument;
  }

  @Override
  public Object invoke(Object p0) {
    // Casts are checked only when invoke runs, so fields that do not match the kind throw
    // ClassCastException at that point.
    switch (kind) {
      case 0: return AuthResultHandler.a((AuthResultHandler) receiver, (Function0) argument, (Throwable) p0);
      default: return SilentAuthServicesProvider.c((SilentAuthServicesProvider) receiver, (List) argument, (ResolveInfo) p0);
    }
  }
}
