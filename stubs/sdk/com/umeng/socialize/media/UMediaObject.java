/* Stand-in for Umeng's share SDK (no share service or platform app here): anything that can be shared. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
