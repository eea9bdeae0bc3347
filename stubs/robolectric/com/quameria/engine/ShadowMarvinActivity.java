// Stand-in for the native engine (libfmodL and libnative-activity) behind MarvinActivity: a
// Robolectric shadow of its native methods. Each call is kept in order with its arguments, for a
// run to read back, and printed to the log.
package com.quameria.engine;

import android.util.Log;

import com.quameria.marvin.MarvinActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(MarvinActivity.class)
public class ShadowMarvinActivity extends ShadowNativeActivity {

    private final List<Object[]> received = new ArrayList<Object[]>();

    /** Keeps a native call: its name, then its arguments. */
    protected synchronized void receive(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        received.add(call);
        Log.i("engine", name + Arrays.deepToString(args));
        notifyAll();
    }

    /** Every native call so far, in order, each as its name and then its arguments. */
    public synchronized List<Object[]> received() {
        return new ArrayList<Object[]>(received);
    }

    /** The arguments of the last call to the native method name, waiting up to ten seconds for one to arrive. */
    public synchronized Object[] last(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (;;) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i)[0].equals(name)) {
                    return Arrays.copyOfRange(received.get(i), 1, received.get(i).length);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new AssertionError("The engine received no " + name);
            }
            wait(left);
        }
    }

    /** Forgets the calls so far. */
    public synchronized void clear() {
        received.clear();
    }

    @Implementation
    protected void setAssetList(String[] assetList) {
        receive("setAssetList", (Object) assetList);
    }

    @Implementation
    protected void notifyKeyboardShown(int keybHeight) {
        receive("notifyKeyboardShown", keybHeight);
    }

    @Implementation
    protected void notifyBackspacePressed() {
        receive("notifyBackspacePressed");
    }

    @Implementation
    protected void notifyTextEntered(String newText) {
        receive("notifyTextEntered", newText);
    }

    @Implementation
    protected void notifyEnterPressed() {
        receive("notifyEnterPressed");
    }

    @Implementation
    protected void returnRateAppMsg(String msg) {
        receive("returnRateAppMsg", msg);
    }
}
