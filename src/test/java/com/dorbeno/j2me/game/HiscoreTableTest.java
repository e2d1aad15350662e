/*
 * Exercises HiscoreTable: sorting, where a new score lands, saving and loading every table, and
 * how a submitted name is encoded. Most tests start from table(), whose first level holds eight
 * descending scores and whose other two levels hold one each.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

public class HiscoreTableTest
{
	private static HiscoreTable table()
	{
		// Three levels; level 0 has scores 800 down to 100, names A to H and times 8 down to 1.
		HiscoreTable t = new HiscoreTable(3);
		String[][] names = { { "A", "B", "C", "D", "E", "F", "G", "H" }, { "X" }, { "Y" } };
		int[][] scores = { { 800, 700, 600, 500, 400, 300, 200, 100 }, { 5 }, { 6 } };
		int[][] times = { { 8, 7, 6, 5, 4, 3, 2, 1 }, { 1 }, { 2 } };
		t.makeDefaultTable(3, names, scores, times);
		return t;
	}

	@Test
	public void shellSortPutsTheHighestPointsFirst()
	{
		Vector v = new Vector();
		int[] points = { 300, 900, 100, 700, 500, 800, 200, 600 };
		for (int p : points)
			v.addElement(new Score(p, 0));
		HiscoreTable.SORT_shellSort(v);
		int[] sorted = { 900, 800, 700, 600, 500, 300, 200, 100 };
		for (int i = 0; i < sorted.length; i++)
			assertEquals(sorted[i], ((Score)v.elementAt(i)).points);
	}

	@Test
	public void aNewScoreLandsAtItsPlaceAndTheLowestDropsOff()
	{
		HiscoreTable t = table();
		// 100 only ties the lowest entry and is not a hiscore; 500 ties the entry at index 3 and
		// is placed after it, at index 4, the same place as 450.
		assertFalse(t.isHiscore(0, 100));
		assertEquals(4, t.getHiscorePlace(0, 500));
		assertTrue(t.isHiscore(0, 450));
		int place = t.getHiscorePlace(0, 450);
		assertEquals(4, place);

		// Inserting at index 4 pushes 400 to 200 down one place and drops 100, so the table stays
		// at eight entries, with G last and a lowest score of 200.
		t.addHiscore(0, 450, 99, "NEW");

		assertEquals(8, t.getNumScores(0));
		assertEquals("NEW", t.getName(0, place));
		assertEquals(450, t.getScore(0, place));
		assertEquals(99, t.getTime(0, place));
		assertEquals(200, t.getLowestScore(0));
		assertEquals("G", t.getName(0, 7));
		for (int i = 1; i < 8; i++)
			assertTrue(t.getScore(0, i - 1) > t.getScore(0, i));
	}

	@Test
	public void savedTablesLoadBackEntryForEntry() throws Exception
	{
		HiscoreTable t = table();
		// A null name is saved and must come back as an empty string.
		t.setName(1, 0, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		t.saveHiscores(new DataOutputStream(bytes));

		HiscoreTable loaded = new HiscoreTable(3);
		loaded.loadHiscores(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertFalse(HiscoreTable.modified);
		assertEquals("", loaded.getName(1, 0));
		for (int level = 0; level < 3; level++)
		{
			assertEquals(t.getNumScores(level), loaded.getNumScores(level));
			for (int i = 0; i < t.getNumScores(level); i++)
			{
				assertEquals(t.getScore(level, i), loaded.getScore(level, i));
				assertEquals(t.getTime(level, i), loaded.getTime(level, i));
				if (t.getName(level, i) != null)
					assertEquals(t.getName(level, i), loaded.getName(level, i));
			}
		}
	}

	@Test
	public void aNameIsSentAsOneFormValue()
	{
		String body = table().createHiscoreContent(100, "A&total=9");
		// The & and = in the name are percent-encoded, so the name cannot add a second total field
		// to the form body.
		assertTrue(body.contains("&msg=A%26total%3D9&"));
		assertEquals(1, body.split("total=", -1).length - 1);
	}
}
