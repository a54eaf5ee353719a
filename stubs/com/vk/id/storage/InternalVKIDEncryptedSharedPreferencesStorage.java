/* Stand-in for the VK ID SDK's preferences storage: supplies its preferences file. */
package com.vk.id.storage;

import android.content.Context;

public final class InternalVKIDEncryptedSharedPreferencesStorage {
    public final String fileName = "vkid_encrypted_storage";

    public static Object a(InternalVKIDEncryptedSharedPreferencesStorage storage, Context context) {
        return context.getSharedPreferences(storage.fileName, Context.MODE_PRIVATE);
    }
}
