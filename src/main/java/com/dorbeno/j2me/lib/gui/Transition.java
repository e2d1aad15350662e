package com.dorbeno.j2me.lib.gui;

/**
 * A screen transition. Only held as a field type by the game; it has no members of its own.
 */
public class Transition
{
}
