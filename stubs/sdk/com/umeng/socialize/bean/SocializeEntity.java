/* Stand-in for Umeng's share SDK (no share service or platform app here): what a finished share is about. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
