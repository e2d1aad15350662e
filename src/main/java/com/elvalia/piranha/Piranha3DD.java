/*
 * Extends GameApp only to set its static strResourcePackage when this class loads.
 */
package com.elvalia.piranha;

import com.dorbeno.j2me.game.GameApp;

public class Piranha3DD extends GameApp
{
	static
	{
		strResourcePackage = "com.elvalia.piranha";
	}
}
