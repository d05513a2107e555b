/*
 * Loads a typeface from the app's assets under fonts/ by file name and caches it per name. The
 * cache holds soft references, so the garbage collector may reclaim an unused typeface under
 * memory pressure.
 */
package net.bralalio.wordbomb;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class FontUtil {
	private static final String TAG = FontUtil.class.getSimpleName();
    private static final Hashtable<String, SoftReference<Typeface>> FONT_CACHE = new Hashtable<String, SoftReference<Typeface>>();

	public static Typeface getFont(Context context, String name) {
    	Typeface typeface;
    	// A missing entry and a reclaimed reference are handled the same way: the font is read
    	// from assets again and cached anew.
    	if (FONT_CACHE.get(name) != null && FONT_CACHE.get(name).get() != null) {
    		typeface = FONT_CACHE.get(name).get();
    	} else {
    		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"+name);
    		FONT_CACHE.put(name, new SoftReference<Typeface>(typeface));
    	}
    	return typeface;
	}
}
