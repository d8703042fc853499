// Stand-in for the X5 web view SDK (Tencent TBS): the mode of a web view session.
package com.tencent.smtt.export.external.extension.session;

/**
 * Mode of a session. The code names the type only.
 */
public enum SessionMode {
}
