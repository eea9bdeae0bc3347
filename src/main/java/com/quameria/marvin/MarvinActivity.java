/*
 * Runs an Android native activity: a static block loads the native libraries, and onCreate hands
 * the native side the launch extras and the asset list, starts battery and mobile-signal monitors,
 * then calls super.onCreate and keeps the window fullscreen. The monitors write plain fields that
 * the getters later return without further platform queries. Methods that touch views or dialogs
 * post their work with runOnUiThread. Text input works through a hidden, off-screen EditText whose
 * changes, deletions and editor actions are turned into notify* native calls. onDestroy undoes the
 * receiver and listener registrations that onCreate made.
 */
package com.quameria.marvin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Extends NativeActivity, so the window and input loop belong to the native side, and this class
 * adds platform services around it.
 */
public class MarvinActivity extends android.app.NativeActivity
{
	// Member variables
	private boolean m_connectedToPower = false;
	/**
	 * Percent from 0 to 100, written by the battery receiver; ACTION_BATTERY_CHANGED is a sticky
	 * broadcast, so registration usually fills it at once.
	 */
	private int m_batteryLevel = 0;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver m_batteryLevelReceiver;
	private int m_gsmSignalLevel = -1; // 0 to 100 are valid values; <0 for unknown
	/**
	 * Stays null when the telephony service is missing; onDestroy checks this before
	 * unregistering.
	 */
	private PhoneStateListener m_signalListener;
	/**
	 * Holds "key=value" strings built from the launching intent's extras, in the bundle's key
	 * order.
	 */
	private ArrayList<String> m_cmdLine;
	
	public MarvinActivity() {
		super();
	}
	
	// Static class block; loads native shared libraries
	static 
	{
    	// The static block runs when the class is initialized, so both libraries are loaded before
    	// onCreate calls any native method such as setAssetList.
    	Log.i("marvin", "Loading native code libraries...");
		System.loadLibrary("fmodL");
		System.loadLibrary("native-activity");
    	Log.i("marvin", "Done loading native code libraries.");
	}

	// Native functions
	native void setAssetList(String[] assetList);
	/**
	 * Receives the estimated keyboard height in pixels, or 0 when it is treated as hidden.
	 */
	native void notifyKeyboardShown(final int keybHeight);
	native void notifyBackspacePressed();
	/**
	 * Receives only the newly inserted characters, not the whole field.
	 */
	native void notifyTextEntered(final String newText);
	native void notifyEnterPressed();
	/**
	 * Receives the yes, no or later message matching the button the user tapped in the rate-app
	 * dialog.
	 */
	native void returnRateAppMsg(final String msg);

	// Called when the Activity is created
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i("marvin", "Creating native MarvinActivity...");

    	// Grab the command-line extra arguments
    	m_cmdLine = new ArrayList<String>();
    	Bundle bundle = getIntent().getExtras();
	    if(bundle != null)
	    {
	    	for (String key : bundle.keySet())
	    	{
	    		// Bundle.getString returns null for a value that is not a String, so such an extra
	    		// becomes "key=null"; a string extra "level" with value "3" becomes "level=3".
	    		String arg = key + "=" + bundle.getString(key);
	    		m_cmdLine.add(arg);
	    	}
	    }

        // Get list of Assets
    	AssetManager assetManager = this.getResources().getAssets();
        try {
	    	// An empty path lists the top level of the assets folder; if listing fails,
	    	// setAssetList is never called.
	    	String[] assetList = assetManager.list("");
			setAssetList( assetList );
		} catch (IOException e) {
			Log.e("marvin", "Failed to get list of assets: " + e.toString());
		}
        
        // Setup battery level monitor
        m_batteryLevelReceiver = new BroadcastReceiver() 
        {
            @Override
            public void onReceive(Context context, Intent batteryStatus) 
            {
                // Each missing extra defaults to -1.
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                m_connectedToPower = (status == BatteryManager.BATTERY_STATUS_CHARGING)
                                  || (status == BatteryManager.BATTERY_STATUS_FULL);
                // The 100.0 factor makes the division floating point, so level 45 with scale 50
                // gives 90 instead of truncating 45/50 to 0.
                m_batteryLevel = (int)(100.0 * level / scale);
            }
        };

        // Setup GSM signal strength monitor
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
        	m_signalListener = new PhoneStateListener()
        	{
				@Override
        	    public void onSignalStrengthsChanged(SignalStrength signalStrength)
        	    {
                	try
                	{
                    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    	{
                    		// getLevel is 0 to 4, so the stored value is one of 0, 25, 50, 75 or
                    		// 100.
                    		m_gsmSignalLevel = signalStrength.getLevel() * 25; // getLevel() gives 0-4
                    	}
                    	else
                    	{
                            if (signalStrength.isGsm())
                            {
                            	int strength = signalStrength.getGsmSignalStrength();
                            	// The platform reports GSM strength as 0 to 31, or 99 when
                            	// unknown, so anything above 31 is stored as unknown.
                            	if (strength <= 31)
                            	{
                                	// Clip the input value to avoid skewed signal levels
                                	final int MIN_USABLE_GSM_SIGNAL_STRENGTH = 0;
                                	final int MAX_USABLE_GSM_SIGNAL_STRENGTH = 15;
                                	strength = Math.max(MIN_USABLE_GSM_SIGNAL_STRENGTH, Math.min(MAX_USABLE_GSM_SIGNAL_STRENGTH, strength));
                                	// Values above 15 are clamped to 15 before scaling, so 20
                                	// gives 100 and 10 gives 100*10/15 = 66.67, truncated to 66.
                                	m_gsmSignalLevel = (int)(100.0f * (strength - MIN_USABLE_GSM_SIGNAL_STRENGTH) / (MAX_USABLE_GSM_SIGNAL_STRENGTH - MIN_USABLE_GSM_SIGNAL_STRENGTH)); // 0-100
                            	}
                            	else
                            	{
                            		m_gsmSignalLevel = -1; // Unknown
                            	}
                        	}
                        	else
                        	{
                        		m_gsmSignalLevel = -1; // Unknown
                        	}
                    	}
                    }
                	catch (Exception e)
                	{
                		// Any exception from the platform calls leaves the level unknown rather
                		// than stopping the listener.
                		m_gsmSignalLevel = -1; // Unknown
                	}
        	    }
        	};
        	// Signal updates arrive only after this call, so m_gsmSignalLevel stays -1 until the
        	// first callback.
        	tm.listen(m_signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        
        // Register battery level monitor
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering here, before super.onCreate, fills the battery fields before native code can
        // read them.
        registerReceiver(m_batteryLevelReceiver, ifilter);
        
		// Start the NativeActivity
        super.onCreate(savedInstanceState);
        
        // Go fullscreen
    	enterImmersiveMode();

        // Create keyboard visible detection
    	final View decorView = getWindow().getDecorView();
    	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() 
    	{
    	    @Override
    	    public void onGlobalLayout() 
    	    {
    	        Rect r = new Rect();
    	        decorView.getWindowVisibleDisplayFrame(r);
    	        // Subtracts the visible frame from the decor height, for example 1920 - 1100 = 820
    	        // px; any difference under 200 px is reported as 0.
    	        int keybHeight = decorView.getHeight() - r.height();
    	        if (keybHeight < 200) keybHeight = 0; // Avoid false keyboard height when current app goes fullscreen
    	        notifyKeyboardShown(keybHeight);
    	    }
    	};
    	// The listener fires on every layout pass, so the native side is notified repeatedly,
    	// including with 0 when nothing is covering the window.
    	this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    	
    	// Maintain fullscreen on a system UI change 
    	decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
    	    @Override
    	    public void onSystemUiVisibilityChange(int visibility) 
    	    {
    	    	// When the system bars come back, the flags are applied again to restore
    	    	// fullscreen.
    	    	enterImmersiveMode();
    	    }
    	});

    	Log.i("marvin", "Done creating MarvinActivity.");
    }
    
    // Called when the Activity is about to go away
	@Override
    protected void onDestroy() 
	{
    	// Pairs with the registrations in onCreate.
    	unregisterReceiver(m_batteryLevelReceiver);
    	// Null when onCreate found no telephony service, so there is nothing to unregister.
    	if (m_signalListener != null)
    	{
    		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(m_signalListener, PhoneStateListener.LISTEN_NONE);
    	}
		super.onDestroy();
	}
	
	private void enterImmersiveMode()
	{
	    int newUiOptions = 0;
	    newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	    newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
	    newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	    newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	    newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	    newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    // Replaces the whole visibility mask on each call. IMMERSIVE_STICKY lets a swipe show the
	    // bars only briefly, and the LAYOUT flags keep content laid out as if the bars were
	    // absent.
	    getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	    super.onWindowFocusChanged(hasFocus);
	    // Focus returns after dialogs or the keyboard close, which can clear the flags, so
	    // fullscreen is applied again.
	    if (hasFocus) 
	    {
	    	enterImmersiveMode();
	    }
	}

	public double getPhysicalScreenSize() 
	{	
		// Figure out how big we are in physical inches
	    DisplayMetrics metrics = new DisplayMetrics();
	    // getRealMetrics includes the area under the system bars, so the size covers the whole
	    // physical display.
	    getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		// For example, 1080 px at 400 dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, so the
		// diagonal is sqrt(7.29 + 23.04), about 5.51 in.
		float widthInches = metrics.widthPixels / metrics.xdpi;
		float heightInches = metrics.heightPixels / metrics.ydpi;
		
		// Return the diagonal
	    return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
	}
	
	public int getRotation()
	{
		// Returns one of the Surface.ROTATION_* constants, 0 to 3.
		return getWindowManager().getDefaultDisplay().getRotation();
	}
	
	public int getOrientation()
	{
		// Returns a Configuration.ORIENTATION_* value such as portrait or landscape.
		return getResources().getConfiguration().orientation;
	}
	
	public void openBrowser(String URL)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		startActivity(browserIntent);
	}

	/**
	 * The dialog is built in runOnUiThread so that callers on any thread can use this; the OK
	 * button has no listener and only dismisses.
	 */
	public void showMessageBox(final String title, final String message)
	{
		final MarvinActivity activity = this;
	    runOnUiThread(new Runnable()
	    {
	    	public void run()
	    	{	    	
	    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	    builder.setMessage(message)
	    	           .setTitle(title);
	    	    builder.setCancelable(true);
	    	    builder.setPositiveButton("OK", null);
	    	    AlertDialog dialog = builder.create();
	    	    dialog.show();
	    	}
	    });
	}
	
	/**
	 * Each of the three buttons sends its own message back through returnRateAppMsg. A cancel by
	 * back press or outside tap sends nothing, because no cancel listener is set.
	 */
	public void showRateAppMessageBox(final String title, final String message, 
									  final String yesBtn, final String yesMsg, 
									  final String noBtn, final String noMsg, 
									  final String laterBtn, final String laterMsg)
	{
		final MarvinActivity activity = this;
	    runOnUiThread(new Runnable()
	    {
	    	public void run()
	    	{			
	    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	    builder.setTitle(title).setCancelable(true);
	    	    builder.setMessage(message);
	    	    
	    	    builder.setNegativeButton(noBtn, new DialogInterface.OnClickListener() 
	    	    {
	    	        public void onClick(DialogInterface dialog, int which) 
	    	        {
	    	        	MarvinActivity.this.returnRateAppMsg(noMsg);
	    	        }
	    	    });
	    	    builder.setPositiveButton(yesBtn, new DialogInterface.OnClickListener() 
	    	    {
	    	        public void onClick(DialogInterface dialog, int which) 
	    	        {
	    	        	MarvinActivity.this.returnRateAppMsg(yesMsg);
	    	        }
	    	    });
	    	    builder.setNeutralButton(laterBtn, new DialogInterface.OnClickListener() 
	    	    {
	    	        public void onClick(DialogInterface dialog, int which) 
	    	        {
	    	        	MarvinActivity.this.returnRateAppMsg(laterMsg);
	    	        }
	    	    });

	    	    AlertDialog dialog = builder.create();
	    	    dialog.show();
	    	}
	    });
	}
	
	public long getFileModifiedDate(String filePath)
	{
		// Returns 0 when the file does not exist; otherwise milliseconds since the epoch from
		// File.lastModified.
		long modTime = 0;
		
		File file = new File(filePath);
		if (file.exists())
		{
			modTime = file.lastModified();
		}
		
		return modTime;
	}
	
	public String generateUUID()
	{
		return UUID.randomUUID().toString();
	}
	
	public String getExeVersion()
	{
		// Stays "0.0.0" only if the package lookup throws; a package without a version name yields
		// null.
		String version = "0.0.0";
		
		try 
		{
		    String packageName = getPackageName();
		    PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
		    version = packageInfo.versionName;
		} 
		catch (Exception e) {}
		
		return version;
	}
	
	public String getOSVersion()
	{
		// Builds a string such as "13 (API 33)".
		return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}
	
    /**
     * Written and cleared only inside UI-thread runnables by showKeyboard and hideKeyboard.
     */
    private EditText m_editText;
	/**
	 * Each call replaces any earlier input field, so only one hidden EditText is ever attached.
	 */
	public void showKeyboard(final String currentText, final int inputTypeCode, final int returnBtnCode)
	{
		final MarvinActivity activity = this;
	    runOnUiThread(new Runnable()
	    {
	    	public void run()
	    	{	    	
	    		// Discard old text entry edit control, if it exists
                if (m_editText != null)
                {
                    ((ViewGroup) m_editText.getParent()).removeView(m_editText);
                }
                
                // Create the text entry edit control
				m_editText = new EditText(activity);
				m_editText.setText(currentText);
				// Puts the caret at the end, so typing appends and a backspace removes the last
				// character, matching what the native side expects from the notifications.
				m_editText.setSelection(currentText.length());
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.TOP;
				final int SHIFT = -100;
				final int SIZE = 10;
				// Negative margins push the 10 px field above and left of the screen, so it takes
				// focus without being seen.
				lp.setMargins(SHIFT, SHIFT, SHIFT + SIZE, SHIFT + SIZE); // Hide the text field off-screen
				m_editText.setLayoutParams(lp);
				m_editText.setVisibility(View.VISIBLE);
                
                // Set the type of text entry (NOTE: input types here come from the Input class in Marvin)
				int inputFlags = android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; // No auto-completion please
                // Codes 0 to 4 select text, e-mail, password, number or PIN; any other value falls
                // back to plain text.
                switch (inputTypeCode)
                {
                case 0: inputFlags |= android.text.InputType.TYPE_CLASS_TEXT; break; // Text
                case 1: inputFlags |= android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS; break; // E-mail address variation
                case 2: inputFlags |= android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD; break; // Password
                case 3: inputFlags |= android.text.InputType.TYPE_CLASS_NUMBER; break; // Numbers only
                case 4: inputFlags |= android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD; break; // PIN code
                default: inputFlags |= android.text.InputType.TYPE_CLASS_TEXT; break;
                }
                m_editText.setInputType(inputFlags);
                
                // Set return button type (NOTE: return key codes here come from the Input class in Marvin)
                int returnKeyCode = 0;
                // Codes 0, 1 and 2 select Done, Next and Go; any other value falls back to Done.
                switch (returnBtnCode)
                {
                case 0: returnKeyCode = EditorInfo.IME_ACTION_DONE; break;
                case 1: returnKeyCode = EditorInfo.IME_ACTION_NEXT; break;
                case 2: returnKeyCode = EditorInfo.IME_ACTION_GO; break;
                default: returnKeyCode = EditorInfo.IME_ACTION_DONE; break;
                }               
				m_editText.setImeOptions(returnKeyCode | EditorInfo.IME_FLAG_NO_FULLSCREEN); // Never use the fullscreen editor in landscape mode
        
                // Respond to text entry
				m_editText.addTextChangedListener(new TextWatcher()
				{
				    @Override
				    public void onTextChanged(CharSequence s, int start, int before, int count) 
				    {
				    	// Only the grown part is sent: when the keyboard replaces "hel" with
				    	// "hello", start=0, before=3 and count=5, so subSequence(3, 5) sends "lo".
				    	// A shrink sends a single backspace however many characters were removed.
				    	if (count > before)
				    	{
				    		// Text entered
				    		String newChar = s.subSequence(start + before, start + count).toString();
				    		notifyTextEntered(newChar);
				    	}
				    	else if (count < before)
				    	{
				    		// Backspace entered
				    		notifyBackspacePressed();
				    	}
				    }

				    @Override
				    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				    @Override
				    public void afterTextChanged(Editable s) {}
				});
				
				m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
				{
				    @Override
				    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
				    {
				        // Every editor action, including Next and Go, is reported as Enter;
				        // returning true marks it handled.
				        notifyEnterPressed();
				        return true;
				    }
				});
				
				// Add control to view
				activity.addContentView(m_editText, lp);
				
				// Focus on the new input
				m_editText.bringToFront();
				m_editText.requestFocus();
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED asks the input method to show even though the focus change did not
				// come from a user touch.
				imm.showSoftInput(m_editText, InputMethodManager.SHOW_FORCED); 
	    	}
	    });
	}
	
	public void hideKeyboard()
	{
		final MarvinActivity activity = this;
	    runOnUiThread(new Runnable()
	    {
	    	public void run()
	    	{
	    		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		// The field's own window token is used when it exists; otherwise the decor view's
	    		// token hides any keyboard still open for the window.
	    		if (m_editText != null)
	    		{
	    			imm.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
	    			((ViewGroup) m_editText.getParent()).removeView(m_editText);
					m_editText = null;
	    		}
	    		else
	    		{
	    			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	    		}
	    	}
	    });
	}
	
	public void putClipboardText(final String text)
	{
	    runOnUiThread(new Runnable()
	    {
	    	public void run()
	    	{			
	    		try
	    		{
		    		String text2 = text;
		    		
		    		// The clipboard has a size limit, so keep only the start and end of very long texts.
					final int MAX_CLIPBOARD_COPY_LEN = 65536;
			    	// Only texts longer than 131072 characters are cut; a 200000-character text
			    	// becomes its first 65536 characters, a SNIP marker line, and its last 65536.
			    	if (text.length() > (MAX_CLIPBOARD_COPY_LEN * 2))
			    	{
			    		String part1 = text.substring(0, MAX_CLIPBOARD_COPY_LEN);
			    		String part2 = text.substring(text.length() - MAX_CLIPBOARD_COPY_LEN, text.length());
			    		text2 = part1 + "\n---SNIP---\n" + part2;
			    	}
		    		
				    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				    ClipData clip = ClipData.newPlainText("text", text2);
				    clipboard.setPrimaryClip(clip);
	    		}
	    		catch (RuntimeException x)
	    		{
	    			// A RuntimeException from the clipboard service is only logged, so a failed
	    			// copy leaves the clipboard unchanged.
	    			Log.i("marvin", "Cannot place " + text.length() + " characters in the clipboard: " + x.toString());
	    		}
	    	}
	    });
	}
	
	/**
	 * Valid indexes run from 0 to numCmdLineArgs() - 1; any other index makes ArrayList.get throw.
	 */
	public int numCmdLineArgs() { return m_cmdLine.size(); }
	public String cmdLineArgAtIndex(int idx) { return m_cmdLine.get(idx); }
	
	public boolean getConnectedToPower() { return m_connectedToPower; }
	public int getBatteryLevel() { return m_batteryLevel; }
	
	/**
	 * Packs the level into the upper bits and the source into the low two bits: 0 none, 1 WiFi, 2
	 * mobile. A WiFi level of 73 gives 73 << 2 | 1 = 293, decoded as 293 >> 2 = 73 and 293 & 3 =
	 * 1.
	 */
	public int getNetworkSignalStrength() 
	{ 
		// Stays 0 if WiFi is not connected and no mobile level is known.
		int stat = 0; // No network to get bars for
    	WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	if( wifiManager != null )
    	{
	    	try
	    	{
		    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    	if( wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED )
		    	{
			    	final int MAX_SIGNAL_BARS = 100;
					// With 100 levels, calculateSignalLevel returns 0 to 99 from the RSSI.
					int wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), MAX_SIGNAL_BARS);
					return wifiLevel << 2 | 1; // 1 is WiFi
		    	}
	    	}
	    	catch (Exception e) 
	    	{
	    		// An exception here returns 0 straight away, without trying the mobile level.
	    		return stat;
		    }
    	}

		// Reached when the WiFi manager is null or WiFi is not connected.
		if (m_gsmSignalLevel >= 0)
    	{
    		// Otherwise return mobile data signal strength
    		stat = m_gsmSignalLevel << 2 | 2; // 2 is Mobile Data
    	}
		
    	return stat;
	}
	
	public void sendEmail(String emailAddr, String subject, String body)
	{
	    Intent email = new Intent(Intent.ACTION_SEND);
	    // A chooser is started, so the user picks the sending app and the address, subject and
	    // body arrive already filled in.
	    email.setType("plain/text");
	    email.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddr });
	    email.putExtra(Intent.EXTRA_SUBJECT, subject);
	    email.putExtra(Intent.EXTRA_TEXT, body);
	    startActivity(Intent.createChooser(email, "Send e-mail..."));
	}
}
