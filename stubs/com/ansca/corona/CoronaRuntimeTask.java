// Stand-in for the Corona engine, written from this app's callers: work run against a runtime.
package com.ansca.corona;

public interface CoronaRuntimeTask
{
	void executeUsing(CoronaRuntime runtime);
}
