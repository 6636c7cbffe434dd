// Stand-in for the engine's JNLua bridge, written from this app's callers: a JavaFunction that
// LuaState.register files under its name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction
{
	String getName();
}
