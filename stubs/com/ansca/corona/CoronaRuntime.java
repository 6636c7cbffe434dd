// Stand-in for the Corona engine, written from this app's callers: a Lua state with the engine
// libraries that the app reads, display's pixel size and a network.request that sends nothing off
// the machine but logs the request.
package com.ansca.corona;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaRuntime
{
	private final LuaState luaState = new LuaState();

	public CoronaRuntime(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		luaState.load("display = {pixelWidth = " + metrics.widthPixels + ", pixelHeight = "
				+ metrics.heightPixels + "}", "=display");
		luaState.call(0, 0);
		luaState.register("network", new NamedJavaFunction[] { new NetworkRequest() });
		luaState.pop(1);
	}

	public LuaState getLuaState()
	{
		return luaState;
	}

	/** network.request(url, method, listener, params): logs the method, the URL and the headers. */
	private static class NetworkRequest implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "request";
		}

		@Override
		public int invoke(LuaState L)
		{
			L.getField(4, "headers");
			L.getField(-1, "Content-Type");
			L.getField(-2, "Device-Info");
			Log.i("Corona", "network.request " + L.toString(2) + " " + L.toString(1)
					+ " Content-Type: " + L.toString(-2) + " Device-Info: " + L.toString(-1));
			return 0;
		}
	}
}
