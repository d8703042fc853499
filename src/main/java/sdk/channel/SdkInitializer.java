/*
 * Declares one init step that takes a Context.
 */
package sdk.channel;

import android.content.Context;

public interface SdkInitializer {
    void init(Context context);
}
