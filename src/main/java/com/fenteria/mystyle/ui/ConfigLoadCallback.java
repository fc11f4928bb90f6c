/*
 * Takes a configuration string and copies each top-level key, with its value as a string, into
 * AppConfig.parameterMap. onUpdate forwards to onSuccess, so an update is handled exactly like a
 * success. Errors and completion are ignored.
 */
package com.fenteria.mystyle.ui;

import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Result of the temp.json fetch: each entry of its "items" object goes into AppConfig.parameterMap.
 */
class ConfigLoadCallback implements DataCallback<String> {
    final MainActivity activity;

    ConfigLoadCallback(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onUpdate(final String items) {
        onSuccess(items);
    }

    @Override
    public void onSuccess(final String items) {
        // Null or empty input returns at once, leaving parameterMap untouched.
        if (items == null || items.length() == 0) {
            return;
        }
        try {
            final JSONObject object = new JSONObject(items);
            final Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // optString turns numbers and nested values into text, so 3 becomes "3". An
                // existing key is overwritten, so the latest load wins.
                AppConfig.parameterMap.put(key, object.optString(key));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(final String message, final int code) {
    }

    @Override
    public void onComplete() {
    }
}
