/*
 * Tests CoronaBeacon.sendDeviceDataToBeacon against the runtime of the launched activity, whose
 * network.request is swapped in start() for a function that appends each call's URL, method,
 * Content-Type and Device-Info to requests. The dispatcher posts its work to the main looper, so
 * send() idles that looper after each call; only then does a request appear in the list. Each test
 * grants or withholds the INTERNET permission before sending, because the expected result depends
 * on it.
 */
package com.drarivo.ox_t_all_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ansca.corona.CoronaBeacon;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** CoronaBeacon, with the runtime's network.request replaced by one that records its calls. */
@RunWith(RobolectricTestRunner.class)
public class CoronaBeaconTest
{
	/**
	 * One entry per network.request call, in call order, holding {url, method, Content-Type,
	 * Device-Info}.
	 */
	private final List<String[]> requests = new ArrayList<>();
	private CoronaRuntimeTaskDispatcher dispatcher;

	/**
	 * Passed through as the beacon's listener; it pushes no results, and the tests never check
	 * that it is called.
	 */
	private final JavaFunction listener = new JavaFunction()
	{
		@Override
		public int invoke(LuaState L)
		{
			return 0;
		}
	};

	@Before
	public void start() throws Exception
	{
		// The network table is fetched and then popped at the end, so the Lua stack is left as it
		// was found, with only its request field replaced.
		CoronaRuntime runtime = LuaStart.launch(null).getRuntime();
		LuaState L = runtime.getLuaState();
		L.getGlobal("network");
		L.pushJavaFunction(new JavaFunction()
		{
			@Override
			public int invoke(LuaState L)
			{
				// Lua passes url, method, listener and params at indexes 1 to 4. After
				// Content-Type is pushed, the headers table sits at -2, so Device-Info can be read
				// from it; the two header values then sit at -2 and -1.
				L.getField(4, "headers");
				L.getField(-1, "Content-Type");
				L.getField(-2, "Device-Info");
				requests.add(new String[] { L.toString(1), L.toString(2), L.toString(-2), L.toString(-1) });
				return 0;
			}
		});
		L.setField(-2, "request");
		L.pop(1);
		dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
	}

	private int send(CoronaRuntimeTaskDispatcher dispatcher, String name, String version, String eventType,
			String placementId)
	{
		// The returned int is 0 when nothing was sent, as sendsNothingWithoutInternetOrDispatcher
		// expects.
		int result = CoronaBeacon.sendDeviceDataToBeacon(dispatcher, name, version, eventType, placementId, listener);
		// Runs the task that the dispatcher posted to the paused main looper. Without this,
		// requests stays empty when the assertions run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return result;
	}

	@Test
	public void sendsTheDeviceInfoThroughNetworkRequest()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

		send(dispatcher, "plugin.test", "1.0", CoronaBeacon.IMPRESSION, "p1");
		send(dispatcher, "plugin.test", "1.0", CoronaBeacon.REQUEST, null);

		assertEquals(2, requests.size());
		String[] request = requests.get(0);
		assertTrue(request[0], request[0].endsWith("?event=impression&placement=p1"));
		assertEquals("POST", request[1]);
		assertEquals("application/json", request[2]);
		// Device-Info is a list of key=value fields separated by ';'. Wrapping both sides in ';'
		// matches whole fields only. For example, "app_name=x;name=plugin.test" becomes
		// ";app_name=x;name=plugin.test;", which contains ";name=plugin.test;", while
		// "name=ox_t_all_demo" could not match inside app_name.
		for (String field : new String[] { "name=plugin.test", "version=1.0", "app_name=ox_t_all_demo",
				"app_version=20180906", "app_bundle_id=com.drarivo.ox_t_all_demo", "sdk_platform=corona" })
			assertTrue(request[3], (";" + request[3] + ";").contains(";" + field + ";"));
		assertFalse(request[3], request[3].endsWith(";"));
		// A null placementId leaves the placement parameter out of the URL.
		assertTrue(requests.get(1)[0], requests.get(1)[0].endsWith("?event=request"));
	}

	@Test
	public void sendsNothingWithoutInternetOrDispatcher()
	{
		// INTERNET has not been granted yet, so this call must send nothing. The next call then
		// has the permission but passes no dispatcher.
		assertEquals(0, send(dispatcher, "plugin.test", "1.0", CoronaBeacon.REQUEST, null));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		assertEquals(0, send(null, "plugin.test", "1.0", CoronaBeacon.REQUEST, null));

		assertTrue(requests.isEmpty());
	}

	@Test
	public void refusesMissingPluginNameVersionOrEventType()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

		// The exceptions are thrown during the call itself, before anything reaches the looper.
		assertThrows(IllegalArgumentException.class, () -> send(dispatcher, null, "1.0", CoronaBeacon.REQUEST, null));
		assertThrows(IllegalArgumentException.class, () -> send(dispatcher, "plugin.test", null, CoronaBeacon.REQUEST, null));
		assertThrows(IllegalArgumentException.class, () -> send(dispatcher, "plugin.test", "1.0", null, null));
	}
}
