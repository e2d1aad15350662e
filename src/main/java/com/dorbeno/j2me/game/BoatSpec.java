package com.dorbeno.j2me.game;

/**
 * Placement data for a boat that carries people, built by Spawner.initBoatSpecs. Offsets are
 * 16.16 fixed point in world units, where y grows downward.
 */
class BoatSpec
{
	/**
	 * The boat's y at spawn, relative to Water.cfpWaterLevel.
	 */
	public final int offsetWaterLevel;
	/**
	 * A passenger's y relative to the boat, before the seat's own offset.
	 */
	public final int offsetY;
	/**
	 * The boat's idle home y, relative to GameObj.cfpWaterHeight.
	 */
	public final int offsetHack;
	/**
	 * The GameLogic draw bucket of the boat's passengers (eDrawOrderBehindBoats or
	 * eDrawOrderInFrontOfBoats).
	 */
	public final int peopleDrawOrder;
	/**
	 * One { x, y } row per seat; a boat carries at most as many people as there are rows.
	 */
	public final int[][] offsetsPeople;

	public BoatSpec( int offsetWaterLevel, int offsetY, int offsetHack, int peopleDrawOrder, int[][] offsetsPeople )
	{
		this.offsetWaterLevel = offsetWaterLevel;
		this.offsetY = offsetY;
		this.offsetHack = offsetHack;
		this.peopleDrawOrder = peopleDrawOrder;
		this.offsetsPeople = offsetsPeople;
	}
}
