package com.dorbeno.j2me.lib.sys;

/**
 * The least Application, for tests of the library without the game: building it sets
 * Application.instance, through which resources load.
 */
public class TestApp extends Application
{
	public void startApp() {}
	public void pauseApp() {}
	public void init() {}
	public void load() {}
	public void process() {}
}
