// Stand-in for the Corona engine, written from this app's callers: the launcher activity. Created,
// it makes a runtime and tells each listener that it has loaded and started.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity
{
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CoronaEnvironment.coronaActivity = this;
		runtime = new CoronaRuntime(this);
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners)
			listener.onLoaded(runtime);
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners)
			listener.onStarted(runtime);
	}

	public CoronaRuntime getRuntime()
	{
		return runtime;
	}
}
