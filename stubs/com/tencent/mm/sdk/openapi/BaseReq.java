package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's request base class.
 */
public abstract class BaseReq {
}
