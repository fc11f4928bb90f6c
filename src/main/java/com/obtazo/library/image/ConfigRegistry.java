/*
 * Keeps ProgressMultipartEntity objects under string keys in one static KeyedStore shared by the
 * whole process. The three methods pass straight through to it, so its get, put and remove rules
 * apply.
 */
package com.obtazo.library.image;

import com.obtazo.library.upload.ProgressMultipartEntity;
import com.obtazo.library.util.KeyedStore;

public final class ConfigRegistry {
    public static final KeyedStore<String, ProgressMultipartEntity> registry = new
            KeyedStore<String, ProgressMultipartEntity>();

    public static ProgressMultipartEntity getConfig(String key) {
        return registry.get(key);
    }

    public static void putConfig(String key, ProgressMultipartEntity entity) {
        registry.put(key, entity);
    }

    public static void removeConfig(String key) {
        registry.remove(key);
    }
}
