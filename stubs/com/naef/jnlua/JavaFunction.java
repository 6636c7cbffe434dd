// Stand-in for the engine's JNLua bridge, written from this app's callers: a Java function that
// Lua can call.
package com.naef.jnlua;

public interface JavaFunction
{
	/** Called with the arguments on the stack; returns how many of the top values are results. */
	int invoke(LuaState luaState);
}
