/* Stand-in for the analytics SDK that MyApplication starts (its obfuscated names kept): it does nothing. */
package b.e.a;

import android.content.Context;

public final class b_2 {
	public static final class a_2 {
		public boolean a;

		public void a(Context context, String apiKey) {
		}
	}
}
