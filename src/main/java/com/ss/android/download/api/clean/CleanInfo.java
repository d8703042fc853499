package com.ss.android.download.api.clean;

/**
 * Stand-in for the ByteDance download SDK's com.ss.android.download.api.clean.CleanInfo: the common type of
 * the items its storage clean-up lists.
 */
public class CleanInfo {
}
