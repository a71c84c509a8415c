/*
 * Stores and reads JSON strings by key in one private SharedPreferences file, through a single
 * shared instance whose private constructor keeps callers from making others.
 */
package com.ralvovia.app;

import android.content.Context;

public final class Cache {
    private static final String PREFS = "elmesias_cache_datos";
    public static final Cache INSTANCE = new Cache();

    private Cache() {}

    // Cached JSON per key, or null if nothing has been stored yet.
    public final String leerJSON(Context context, String clave) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(clave, null);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following leerJSON sees the new string; storing under an existing key replaces the old
     * value.
     */
    public final void guardarJSON(Context context, String clave, String json) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(clave, json)
                .apply();
    }
}
