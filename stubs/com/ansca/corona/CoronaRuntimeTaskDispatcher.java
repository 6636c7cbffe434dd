// Stand-in for the Corona engine, written from this app's callers: runs tasks against one runtime
// on the main looper.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher
{
	private final CoronaRuntime runtime;

	public CoronaRuntimeTaskDispatcher(CoronaRuntime runtime)
	{
		this.runtime = runtime;
	}

	public void send(final CoronaRuntimeTask task)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				task.executeUsing(runtime);
			}
		});
	}
}
