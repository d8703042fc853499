// Stand-in for the ByteDance download SDK's com.ss.android.download.api.clean.CleanInfo.
package com.ss.android.download.api.clean;

/**
 * The common type of the items the download SDK's storage clean-up lists.
 */
public class CleanInfo {
}
