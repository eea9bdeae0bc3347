/*
 * Robolectric tests for the engine-facing device services of the base activity, run through
 * IronboundActivity. They cover launch extras as command-line arguments, keyboard height, battery,
 * network signal strength, file dates, the keyboard entry field, dialogs, the clipboard and
 * outgoing intents. Calls to the engine are read from the ShadowMarvinActivity record, either the
 * last call by name or every call filtered through calls. Signal strength is packed as the percent
 * level shifted left by 2, with the network kind in the low two bits: 1 for wifi and 2 for mobile
 * in these tests.
 */
package com.quameria.marvin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quameria.engine.ShadowMarvinActivity;
import com.quameria.ironbound.IronboundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarvinActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private ActivityController<IronboundActivity> launch(Intent intent) {
        // A null intent launches the activity with no extras.
        return Robolectric.buildActivity(IronboundActivity.class, intent).setup();
    }

    private IronboundActivity launch() {
        return launch(null).get();
    }

    private static ShadowMarvinActivity engine(MarvinActivity activity) {
        return Shadow.extract(activity);
    }

    /**
     * Collects the first argument of each recorded call with that name, in call order, or null
     * when a call has no arguments; call[0] holds the name.
     */
    private static List<Object> calls(MarvinActivity activity, String name) {
        List<Object> args = new ArrayList<Object>();
        for (Object[] call : engine(activity).received()) {
            if (call[0].equals(name)) {
                args.add(call.length > 1 ? call[1] : null);
            }
        }
        return args;
    }

    /**
     * A SignalStrength with a fixed level and gsm value; a negative gsm makes isGsm false.
     */
    private static class Signal extends SignalStrength {
        private final int level;
        private final int gsm;

        Signal(int level, int gsm) {
            this.level = level;
            this.gsm = gsm;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public boolean isGsm() {
            return gsm >= 0;
        }

        @Override
        public int getGsmSignalStrength() {
            return gsm;
        }
    }

    @Test
    public void launchTurnsExtrasIntoCommandLineAndHandsOverAssetsAndKeyboardHeight() throws Exception {
        // The String extra becomes level=3, while the int extra yields count=null.
        Intent intent = new Intent().putExtra("level", "3").putExtra("count", 7);
        ActivityController<IronboundActivity> controller = launch(intent);
        IronboundActivity activity = controller.get();

        assertEquals(2, activity.numCmdLineArgs());
        List<String> args = List.of(activity.cmdLineArgAtIndex(0), activity.cmdLineArgAtIndex(1));
        assertTrue(args.contains("level=3"));
        assertTrue(args.contains("count=null"));
        // The asset list sent to the engine equals the root asset listing, and immersive sticky
        // mode is set on the decor view.
        assertArrayEquals(application.getAssets().list(""), (String[]) engine(activity).last("setAssetList")[0]);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // A decor 250 px taller than the visible frame reports a keyboard height of 250, while 199
        // px taller reports 0.
        decor.layout(0, 0, frame.width(), frame.height() + 250);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(250, engine(activity).last("notifyKeyboardShown")[0]);
        decor.layout(0, 0, frame.width(), frame.height() + 199);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, engine(activity).last("notifyKeyboardShown")[0]);

        // One battery receiver is registered while the activity runs, and destroy removes it.
        assertEquals(1, shadowOf(application).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSignalStrength(new Signal(3, -1));
        // Mobile level 3 of 4 gives 75 percent, packed as 75 << 2 | 2 = 302. After destroy a new
        // signal no longer changes the stored value, so 302 stays.
        assertEquals(75 << 2 | 2, activity.getNetworkSignalStrength());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(application).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
        shadowOf(phone).setSignalStrength(new Signal(1, -1));
        assertEquals(75 << 2 | 2, activity.getNetworkSignalStrength());
    }

    @Test
    public void batteryBroadcastGivesLevelAndPower() {
        // The sticky broadcast is sent before launch: level 3 of scale 5 gives 60 percent, and
        // discharging means not on power.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 5));
        IronboundActivity activity = launch();
        assertEquals(60, activity.getBatteryLevel());
        assertFalse(activity.getConnectedToPower());

        // Charging and full both count as connected; idle delivers each new sticky broadcast to
        // the registered receiver.
        for (int status : new int[] { BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL }) {
            application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, status)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 5));
            shadowOf(activity.getMainLooper()).idle();
            assertTrue(activity.getConnectedToPower());
            assertEquals(100, activity.getBatteryLevel());
        }
    }

    @Test
    public void signalStrengthPrefersWifiThenMobileWithGsmClippedThenNone() {
        IronboundActivity activity = launch();
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        PhoneStateListener listener = shadowOf(activity.getSystemService(TelephonyManager.class)).getListener();
        WifiInfo info = ReflectionHelpers.callConstructor(WifiInfo.class);
        info.setRssi(-60);
        info.setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // A completed wifi connection wins: RSSI -60 is mapped into 100 levels by
        // calculateSignalLevel and tagged with kind 1.
        assertEquals(WifiManager.calculateSignalLevel(-60, 100) << 2 | 1, activity.getNetworkSignalStrength());

        listener.onSignalStrengthsChanged(new Signal(2, -1));
        // With wifi disconnected, the last mobile level is used: 2 of 4 gives 50.
        info.setSupplicantState(SupplicantState.DISCONNECTED);
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals(50 << 2 | 2, activity.getNetworkSignalStrength());
        // Without wifi-state permission the result is 0, even though a mobile level is stored.
        shadowOf(wifi).setAccessWifiStatePermission(false);
        assertEquals(0, activity.getNetworkSignalStrength());

        ((ShadowContextImpl) Shadow.extract(application.getBaseContext())).removeSystemService(Context.WIFI_SERVICE);
        // With no wifi service, a signal whose getLevel throws gives 0, and a later good signal
        // restores 75.
        listener.onSignalStrengthsChanged(new Signal(-1, -1) {
            @Override
            public int getLevel() {
                throw new IllegalStateException("no cell");
            }
        });
        assertEquals(0, activity.getNetworkSignalStrength());
        listener.onSignalStrengthsChanged(new Signal(3, -1));
        assertEquals(75 << 2 | 2, activity.getNetworkSignalStrength());

        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT forced to 22 the GSM value is expected instead: 8 gives 53, 20 gives 100
        // and 32 gives 0. The finally block restores SDK_INT so the change does not carry into
        // other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            listener.onSignalStrengthsChanged(new Signal(0, 8));
            assertEquals(53 << 2 | 2, activity.getNetworkSignalStrength());
            listener.onSignalStrengthsChanged(new Signal(0, 20));
            assertEquals(100 << 2 | 2, activity.getNetworkSignalStrength());
            listener.onSignalStrengthsChanged(new Signal(0, 32));
            assertEquals(0, activity.getNetworkSignalStrength());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        IronboundActivity activity = launch();
        assertEquals("1.0.0", activity.getExeVersion());
        // A missing file gives 0, and an existing file gives its lastModified time in
        // milliseconds.
        assertEquals(0, activity.getFileModifiedDate(new File(application.getFilesDir(), "missing").getPath()));
        File save = new File(application.getFilesDir(), "save.dat");
        save.createNewFile();
        save.setLastModified(1700000000000L);
        assertEquals(1700000000000L, activity.getFileModifiedDate(save.getPath()));
        assertTrue(activity.getPhysicalScreenSize() > 0);
    }

    private static EditText editField(MarvinActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The edit field is taken to be the last child added to the content view.
        return (EditText) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void keyboardEntryReachesEngine() {
        IronboundActivity activity = launch();
        // Showing the keyboard with initial text ab adds a visible edit field.
        activity.showKeyboard("ab", 0, 1);
        EditText field = editField(activity);
        assertEquals(View.VISIBLE, field.getVisibility());

        // Appending cd sends only the new text, deleting one character sends one backspace, and
        // the editor action sends one enter.
        field.append("cd");
        field.getText().delete(3, 4);
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(List.of("cd"), calls(activity, "notifyTextEntered"));
        assertEquals(1, calls(activity, "notifyBackspacePressed").size());
        assertEquals(1, calls(activity, "notifyEnterPressed").size());

        // hideKeyboard detaches the field from its parent.
        activity.hideKeyboard();
        assertNull(field.getParent());
    }

    @Test
    public void inputTypeAndReturnKeyFollowTheirCodes() {
        IronboundActivity activity = launch();
        // Rows are indexed by input-type code. Each type also carries NO_SUGGESTIONS and each
        // action carries NO_FULLSCREEN. Code 4 is shown with return-key code 9 and is expected to
        // give DONE.
        int[][] expected = {
            { InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE },
            { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, EditorInfo.IME_ACTION_NEXT },
            { InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_GO },
            { InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_DONE },
            { InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, EditorInfo.IME_ACTION_DONE },
        };
        for (int code = 0; code < expected.length; code++) {
            activity.showKeyboard("", code, code == 4 ? 9 : code);
            EditText field = editField(activity);
            assertEquals(expected[code][0] | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, field.getInputType());
            assertEquals(expected[code][1] | EditorInfo.IME_FLAG_NO_FULLSCREEN, field.getImeOptions());
        }
        // The last field shown, a numeric password, masks its text.
        assertTrue(editField(activity).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void messageBoxShowsTitleMessageAndOk() {
        IronboundActivity activity = launch();
        activity.showMessageBox("Saved", "Your game was saved.");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(dialog).getTitle().toString());
        assertEquals("Your game was saved.", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void eachRateAppButtonHandsOverItsOwnMessage() {
        IronboundActivity activity = launch();
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
        // Each dialog button sends back its own message string through returnRateAppMsg once idle
        // has run.
        for (int button : buttons) {
            activity.showRateAppMessageBox("Rate", "Like it?", "Yes", "msg_yes", "No", "msg_no", "Later", "msg_later");
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals(List.of("msg_yes", "msg_no", "msg_later"), calls(activity, "returnRateAppMsg"));
    }

    @Test
    public void clipboardKeepsBothEndsOfAVeryLongText() {
        IronboundActivity activity = launch();
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        // 131072 characters are copied whole. The 131073-character text is cut to its first and
        // last 65536 characters, with a ---SNIP--- line between them.
        String whole = "a".repeat(131072);
        activity.putClipboardText(whole);
        assertEquals(whole, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String longer = "h" + "m".repeat(131071) + "t";
        activity.putClipboardText(longer);
        assertEquals(longer.substring(0, 65536) + "\n---SNIP---\n" + longer.substring(longer.length() - 65536),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void browserAndEmailStartTheirIntents() {
        IronboundActivity activity = launch();
        // The browser intent is a VIEW with the URL as data. The email is wrapped in a chooser
        // around a SEND intent carrying the address array and the body.
        activity.openBrowser("https://example.com/ironbound");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, "https://example.com/ironbound"), List.of(browser.getAction(), browser.getDataString()));

        activity.sendEmail("help@example.com", "Bug", "It crashed.");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] { "help@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("It crashed.", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
