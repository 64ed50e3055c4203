/* Stand-in for the WeChat SDK (no WeChat app here): the handle to the WeChat app. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
