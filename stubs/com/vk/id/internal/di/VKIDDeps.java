/* Stand-in for the VK ID SDK's dependency holder. */
package com.vk.id.internal.di;

import android.content.Context;

import com.vk.id.internal.api.VKIDApiService;
import com.vk.id.network.http.ssl.SSLConfigurator;
import com.vk.id.storage.InternalVKIDEncryptedSharedPreferencesStorage;

public final class VKIDDeps {
    public final Context context;
    public final VKIDApiService api;
    public final InternalVKIDEncryptedSharedPreferencesStorage storage;

    public VKIDDeps(Context context) {
        this.context = context;
        this.api = new VKIDApiService(new SSLConfigurator());
        this.storage = new InternalVKIDEncryptedSharedPreferencesStorage();
    }
}
