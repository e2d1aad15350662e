package com.dorbeno.j2me.game;

/**
 * One entry of a HiscoreTable list: the points, the play time and the player's name.
 */
class Score
{
	public int points;
	public int time;
	/**
	 * Null until a name is given; HiscoreTable saves a null name as "".
	 */
	public String name;

	public Score( int points, int time )
	{
		this.points = points;
		this.time = time;
	}

	/**
	 * Negative when this score ranks before other, so a sort by this order puts the highest points
	 * first. Time does not break ties.
	 */
	public int compareTo( Score other )
	{
		if ( points > other.points )
			return -1;
		if ( points < other.points )
			return 1;
		return 0;
	}
}
