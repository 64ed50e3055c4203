/* Stand-in for Umeng's share SDK (no share service or platform app here): content for Sina Weibo. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
