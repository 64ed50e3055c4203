/*
 * Stand-in for the JPush push SDK (no push service here): it holds the tags that the app sets for this
 * device and answers each request as accepted (code 0).
 */
package cn.jpush.android.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Context;

public class JPushInterface {
	private static Set<String> tags = Collections.emptySet();

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		if (callback != null) {
			callback.gotResult(0, null, tags);
		}
	}

	/** The tags this device is tagged with now. */
	public static Set<String> getTags() {
		return tags;
	}
}
