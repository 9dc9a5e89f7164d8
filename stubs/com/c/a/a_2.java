// Stand-in for the obfuscated third-party event class com.c.a.a_2 (a one-off event a, a begin/end pair b/c): records nothing.
package com.c.a;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static void a(Context context, String event) {
    }

    public static void b(Context context, String event) {
    }

    public static void c(Context context, String event) {
    }
}
