/*
 * Keeps one Vector of Score entries per level, filled with cMaxScores blank entries at
 * construction, and reads, changes, ranks, saves and loads them. addHiscore overwrites the last
 * entry and shell-sorts the Vector with Score.compareTo so the new entry moves into place.
 * getHiscorePlace and isHiscore read each table as highest-first. Every change sets the static
 * modified flag, which loadHiscores clears. createHiscoreContent builds a form body for sending a
 * score with doPost.
 */
package com.dorbeno.j2me.game;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

class HiscoreTable 
{

	public static final int cMaxScores = 8;

	public static boolean modified = false;
	/**
	 * This is static, so each constructor overwrites it; saveHiscores writes it as the table
	 * count.
	 */
	public static int numTables = 3;
	private Vector[] levelScores=null;

	/**
	 * Insertion sort over the elements of one segment, spaced distance apart
	 */
	private static void SORT_segmentedInsertionSort(Vector data, int distance, int segment) {
		Score tmp1, tmp2;
		// Visits indices segment+distance, segment+2·distance and so on. Each element is swapped
		// back in steps of distance while it compares not greater than the one before it.
		for (int i = segment + distance; i < data.size(); i += distance) {
			for (int j = i; j >= distance; j -= distance) {
				tmp1 = (Score)data.elementAt(j);
				tmp2 = (Score)data.elementAt(j - distance);
				// The loop stops only when the element compares greater than its predecessor, so
				// equal entries are still swapped backwards.
				if (tmp1.compareTo(tmp2) > 0) {
					break;
				}
				SORT_swap(data, j, j - distance);
			}
		}
	}

	/**
	 * Sort a Vector's Elements by doing a shellSort
	 */
	public static void SORT_shellSort(Vector data) {
		// Gaps halve down to 1. With 8 entries the passes use 4, 2, then 1, and the last pass is a
		// plain insertion sort that leaves the Vector fully ordered.
		for (int distance = data.size() / 2; distance > 0; distance /= 2) {
			for (int i = 0; i < distance; i++) {
				SORT_segmentedInsertionSort(data, distance, i);
			}
		}
	}


	private static void SORT_swap(Vector data, int i, int j) {
		Object tmp = data.elementAt(i);
		data.setElementAt(data.elementAt(j), i);
		data.setElementAt(tmp, j);
	}

	
	public HiscoreTable(int _numTables)
	{
		numTables = _numTables;
		levelScores = new Vector[numTables];

		for (int t = 0; t < numTables; ++t)
		{
			levelScores[t] = new Vector();
				
			for (int s = 0; s < cMaxScores; ++s)
			{
				Score score = new Score(0,0);
				levelScores[t].addElement(score);
			}
		}
		modified = true;
	}
	
	public void makeDefaultTable(int tables, String[][] scoreNames, int[][] scoreScores, int[][] scoreTimes)
	{
		for (int t = 0; t < tables; ++t)
		{
			levelScores[t].removeAllElements();
			// Each table's entry count comes from scoreNames[t].length, so the score and time
			// arrays need at least as many items. Tables at index tables and above keep their
			// entries.
			for (int s = 0; s < scoreNames[t].length; ++s)
			{
				Score score = new Score(scoreScores[t][s], scoreTimes[t][s]);
				score.name = scoreNames[t][s];
				levelScores[t].addElement(score);
			}
		}
		modified = true;		
	}

	public int getNumScores(int table)
	{
		return levelScores[table].size();
	}
	
	public int getScore(int table, int scoreIndex)
	{
		return ((Score)levelScores[table].elementAt(scoreIndex)).points;
	}

	public void setScore(int table, int scoreIndex, int score)
	{
		((Score)levelScores[table].elementAt(scoreIndex)).points = score;
		modified = true;
	}

	public int getTime(int table, int scoreIndex)
	{
		return ((Score)levelScores[table].elementAt(scoreIndex)).time;
	}
	
	public void setTime(int table, int scoreIndex, int time)
	{
		((Score)levelScores[table].elementAt(scoreIndex)).time = time;
		modified = true;
	}

	public String getName(int table, int scoreIndex)
	{
		return ((Score)levelScores[table].elementAt(scoreIndex)).name;
	}

	public void setName(int table, int scoreIndex, String name)
	{
		((Score)levelScores[table].elementAt(scoreIndex)).name = name;
		modified = true;
	}

	public int getHiscorePlace(int level, int score)
	{
		// Returns the first index whose score is strictly lower, so a tie ranks below the existing
		// entry. Scores 500, 400, 300 with 400 give index 2; -1 means nothing is lower.
		for(int p = 0; p < getNumScores(level); p ++)
		{
			if (score > getScore(level ,p))
			return p;

		}		
		return -1;
	}
	public boolean isHiscore(int level, int score)
	{
		// Only the last entry is compared, and it must be beaten strictly. The table must not be
		// empty.
		int last_in_table = getScore(level, getNumScores(level)-1);

		if (score <= last_in_table)
			return false;
		return true;
	}

	public int getLowestScore(int level)
	{
		// On an empty table this starting value is what gets returned.
		int lowestScore = 999999999;
		
		for (int s = 0; s < getNumScores(level); s++)
		{
			if (lowestScore > getScore(level,s))
			{
				lowestScore = getScore(level,s);
			}
		}
		return lowestScore;
	}

	public int getLowestPlace(int level)
	{
		int lowest = 999999999;
		// Gives the first index holding the minimum, or -1 for an empty table.
		int place = -1;
		
		for (int s = 0; s < getNumScores(level); s++)
		{
			if (lowest > getScore(level,s))
			{
				place = s;
				lowest = getScore(level,s);
			}
		}
		return place;
	}

	public String createHiscoreURL(int score, String name)
	{
		return "http://staging.hiscores.example/scores/submitScore";
	}
	
	public String createHiscoreContent(int score, String name)
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("cid=&gid=GAME_ID_PLACEHOLDER&lat=0&lng=0&msg=");
		// Uri.encode percent-escapes the name so characters such as & or = cannot split the form
		// fields.
		sb.append(Uri.encode(name));
		sb.append('&');
		sb.append("token=TOKEN_PLACEHOLDER");
		sb.append("&total=");
		sb.append(score + "");
		sb.append("&uid=UID_PLACEHOLDER");

		return sb.toString();
	}

	public void addHiscore(int level, int score, int time, String name)
	{

		// The last entry is overwritten and its old score is lost; the sort then moves the new
		// entry up to its place.
		Score s = (Score)levelScores[level].elementAt(getNumScores(level)-1);
		s.points = score;
		s.name = name;
		s.time = time;
		SORT_shellSort(levelScores[level]);
		modified = true;
	}


	private InputStream doPost(String url, String content) throws IOException
	{
		URL cachedURL;
		HttpURLConnection cachedConnection=null;
		cachedURL = new URL( url );
		cachedConnection = (HttpURLConnection) cachedURL.openConnection();
		cachedConnection.setRequestMethod( "POST" );
		// Content-Length is the byte count of the UTF-8 encoding, which exceeds the character
		// count for non-ASCII names.
		cachedConnection.setRequestProperty("Content-Length", "" + Integer.toString((content.getBytes("UTF8")).length));
		cachedConnection.setDoOutput(true);
		cachedConnection.setDoInput(true);
		cachedConnection.connect();

		OutputStream trans = cachedConnection.getOutputStream();
		byte[] buff = content.getBytes("UTF8");

		trans.write(buff);
		trans.flush();
		trans.close();

		// The caller receives the response stream and is responsible for reading and closing it.
		return cachedConnection.getInputStream();
	}	
	
	public void saveHiscores(DataOutputStream dataStream)
	{
		Score score;
		try{
			// The format is an int table count, then per table an int entry count, then per entry
			// int points, int time and the name.
			dataStream.writeInt(numTables);
			for (int t = 0; t < numTables; ++t)
			{
				int num = getNumScores(t);
				dataStream.writeInt(num);
				for (int i = 0; i < num; i++) {
					score = (Score)levelScores[t].elementAt(i);
					dataStream.writeInt(score.points);
					dataStream.writeInt(score.time);
					if (score.name != null)
					{
						dataStream.writeUTF(score.name);
					}
					else
					{
						// writeShort(0) is the same two-byte length writeUTF emits for an empty
						// string, so a null name loads back as "".
						dataStream.writeShort(0);
					}
				}
			}
		} catch (Exception e) { e.printStackTrace(); }	
	}

	protected void loadHiscores(DataInputStream inputStream) throws IOException 
	{
		
		Score score;
		int nTables = 0, numScores = 0;

		// Reads the layout written by saveHiscores; the stored table count must be no more than
		// the tables allocated by the constructor.
		nTables = inputStream.readInt();
		for (int t = 0; t < nTables; ++t)
		{
			numScores = inputStream.readInt();
			levelScores[t].removeAllElements();
			for (int i = 0; i < numScores; i++) 
			{
				int pts = inputStream.readInt();
				int time = inputStream.readInt();
				score = new Score(pts, time);
				score.name = inputStream.readUTF();
				levelScores[t].addElement(score);
			}
		}
		// The loaded entries match storage, so nothing is pending to save.
		modified = false;
	}

}
