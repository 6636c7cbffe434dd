// Stand-in for the Corona engine, written from this app's callers: the running activity and the
// runtime listeners.
package com.ansca.corona;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment
{
	static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
	static CoronaActivity coronaActivity;

	public static void addRuntimeListener(CoronaRuntimeListener listener)
	{
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity()
	{
		return coronaActivity;
	}

	public static Context getApplicationContext()
	{
		return coronaActivity == null ? null : coronaActivity.getApplicationContext();
	}

	public static File getTemporaryDirectory(Context context)
	{
		return context.getCacheDir();
	}
}
