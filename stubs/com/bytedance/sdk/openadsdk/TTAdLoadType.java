/*
 * Stand-in for the Pangle (CSJ) ad SDK's load types, which are not served here.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
