/*
 * Application that, when the Lua runtime loads, registers the native functions of this package
 * under the Lua table getNative. The other lifecycle callbacks do nothing.
 */
package com.drarivo.ox_t_all_demo;

import android.app.Application;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends Application
{
	@Override
	public void onCreate()
	{
		// Registered in onCreate so the listener is in place before any runtime loads.
		CoronaEnvironment.addRuntimeListener( new CoronaRuntimeEventHandler() );
	}

	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener
	{
		@Override
		public void onLoaded( CoronaRuntime runtime )
		{
			LuaState L = runtime.getLuaState();
			// Each entry is exposed as getNative.<name>, using the name that its getName returns.
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]
					{
							new CopyDirectory(),
							new DeleteDirectory(),
							new DeleteTempDirectory(),
							new CleanDirectory(),
							new CleanDownload(),
							new SayDirectorySize(),
                            new CallThisApp(),
                            new HasExtraData(),
                            new CheckDirectory(),
                            new SayFreeSpace(),
                            new CheckPackage_ox_main_nox(),
                            new CallThisApp_ox_main_nox()
					};
			String libName = "getNative";
			// register leaves the library table on the Lua stack, which the pop below removes.
			L.register( libName, luaFunctions );
			L.pop( 1 );
		}

		@Override
		public void onStarted( CoronaRuntime runtime )
		{
		}

		@Override
		public void onSuspended( CoronaRuntime runtime )
		{
		}

		@Override
		public void onResumed( CoronaRuntime runtime )
		{
		}

		@Override
		public void onExiting( CoronaRuntime runtime )
		{
		}
	}
}
