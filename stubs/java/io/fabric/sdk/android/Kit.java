// Stand-in for Fabric's Kit (not served by any registry): a library that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected abstract void onStart(Context context);
}
