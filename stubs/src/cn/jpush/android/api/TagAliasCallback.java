/*
 * Stand-in for JPush's alias callback (push service: a plain stand-in).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
