/* Stand-in for the JPush push SDK (no push service here): the callback of a tag request. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
