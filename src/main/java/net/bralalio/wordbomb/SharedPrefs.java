/*
 * Wraps one private SharedPreferences file in a process-wide singleton that stores boolean flags
 * keyed by the Pref enum. WBApplication.onCreate calls create with the application context, and
 * getInstance returns null until then.
 */
package net.bralalio.wordbomb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class SharedPrefs {
	private static final String TAG = SharedPrefs.class.getSimpleName();
	
	private static SharedPrefs SHARED_PREFS;
	private static final String PREFS_FILE = "word_bomb";
	
    public enum Pref {
        SIZE_TWO,
        SIZE_THREE,
        SIZE_FOUR
    }
    
    private SharedPreferences mPreferences;
    
    public static void create(Context applicationContext) {
    	SHARED_PREFS = new SharedPrefs(applicationContext);
    }
    
    public static SharedPrefs getInstance() {
    	return SHARED_PREFS;
    }
    
    private SharedPrefs(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }
	
	public boolean getBoolean(Pref pref) {
		// The key is the enum constant's name, so renaming a constant loses its stored value. A
		// flag that was never set reads as false.
		return mPreferences.getBoolean(pref.name(), false);
	}
	
    public void setBoolean(Pref pref, boolean value) {
        mPreferences.edit().putBoolean(pref.name(), value).apply();
    }
	
}
