/*
 * ShareManager maps WECHAT_TIMELINE to the timeline scene and any other value to a chat.
 */
package com.telvotra.carthami.share;

/**
 * Where a share goes: the WeChat moments timeline or a WeChat chat.
 */
public enum SharePlatform {
    WECHAT_TIMELINE, WECHAT_SESSION
}
