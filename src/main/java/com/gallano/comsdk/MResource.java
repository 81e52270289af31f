/*
 * A single static field: it stays null until init runs, and each later init replaces it.
 */
package com.gallano.comsdk;

import android.content.Context;

/**
 * Keeps the context that resource look-ups use; MainActivity.onCreate sets it.
 */
public class MResource {
    public static Context context = null;

    public static void init(Context ctx) {
        context = ctx;
    }
}
