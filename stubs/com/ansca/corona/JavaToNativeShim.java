// Stand-in for the Corona engine, written from this app's callers.
package com.ansca.corona;

public class JavaToNativeShim
{
	public static String getBuildId(CoronaRuntime runtime)
	{
		return "stand-in";
	}
}
