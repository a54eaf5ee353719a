/*
 * Adapts no-argument Kotlin callbacks that capture a receiver and an argument and pass both to one
 * static method. That method is VKID.c for kind 0, AuthActivity.e for 1,
 * AuthActivity$handleStartAuth$1.b for 2, and the encrypted preferences storage's a for any other
 * kind.
 */
package app.vkid.adapters;

import android.content.Context;
import android.content.Intent;

import com.vk.id.VKID;
import com.vk.id.internal.auth.AuthActivity;
import com.vk.id.internal.auth.AuthActivity$handleStartAuth$1;
import com.vk.id.internal.di.VKIDDeps;
import com.vk.id.storage.InternalVKIDEncryptedSharedPreferencesStorage;

import kotlin.jvm.functions.Function0;

import m.i_2;

/** No-argument callback with two captured values, whose body is selected by {@code kind}. */
public final class ProviderAdapter implements Function0 {
  public final int kind;
  public final Object receiver;
  public final Object argument;

  public ProviderAdapter(int kind, Object receiver, Object argument) {
    this.kind = kind;
    this.receiver = receiver;
    this.argument = argument;
  }

  @Override
  public Object invoke() {
    // Each target takes the receiver first and the argument second, each cast to the type that
    // kind expects.
    switch (kind) {
      case 0: return VKID.c((VKIDDeps) receiver, (VKID) argument);
      case 1: return AuthActivity.e((AuthActivity) receiver, (Intent) argument);
      case 2: return AuthActivity$handleStartAuth$1.b((AuthActivity) receiver, (i_2) argument);
      default: return InternalVKIDEncryptedSharedPreferencesStorage.a((InternalVKIDEncryptedSharedPreferencesStorage) receiver, (Context) argument);
    }
  }
}
