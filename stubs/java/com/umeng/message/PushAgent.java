/*
 * Stand-in for Umeng push (com.umeng.message; the served 6.x lacks UPushAliasCallback and ships
 * native code): records that the app started and the alias of each type, and answers alias calls
 * with success on the main thread. getTestAlias and isTestAppStarted are test hooks.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushAliasCallback;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> aliases = new HashMap<>();
    private boolean appStarted;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
        appStarted = true;
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        aliases.put(type, alias);
        // Always succeeds here; the library's answer depends on its server.
        main.post(() -> callback.onMessage(true, "alias set"));
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        if (alias.equals(aliases.get(type))) {
            aliases.remove(type);
        }
        main.post(() -> callback.onMessage(true, "alias deleted"));
    }

    /** Test hook: the alias last set for the type, or null. */
    public String getTestAlias(String type) {
        return aliases.get(type);
    }

    /** Test hook: whether onAppStart has run. */
    public boolean isTestAppStarted() {
        return appStarted;
    }
}
