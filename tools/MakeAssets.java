/*
 * Generates the game's binary data and placeholder art in place. `main` loads one bold TrueType
 * font into the static `bold`, which `font` and `shape` both draw with, so it must be set before
 * anything is drawn. `main` then writes the trig tables, three levels with their tile strips and
 * four glyph fonts, and cuts `SETS` into image sets. Each frame passes from `shape` through `trim`
 * and is deduplicated in `imageSet`, then `writeSet` packs it onto pages. Every output goes
 * through `png` or `write`, which only overwrite files already present, so a misspelt name stops
 * the run instead of adding a resource.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Makes the data files and placeholder art in src/main/res/raw: math.bin, level1p..3p.bin with
 * their tileset pages, every image set (.is plus its _NN_16b.png pages), the four glyph-sheet
 * fonts and the single placeholder images. The WAVs, the _ati pages and ml.bin are left as they
 * are. Run from the project root: java tools/MakeAssets.java
 *
 * Image-set lines below: names frames widths heights shapes colours [labels]. Names are a comma
 * list with {a,b} expansion, "name*6" overrides the frame count; widths, heights, shapes (r
 * rectangle, o oval, b a box's 2-pixel outline; a number after the letter keeps that many clear
 * pixels round the shape, inside the frame's box) and colours are comma lists read per frame (the
 * last entry repeats); labels are split per frame by '|' and '#' becomes the frame number. Equal
 * frames share their pixels.
 * The background "layer" heights (160 + 96, plus Water's 8) put the front waves on the waterline
 * of an 800x480 display, map y 272. The piranha's frames (shark-* but the cursor) keep a clear
 * margin: its box is the clip part at 16 pixels a world unit, and a mine's test takes 3 units off
 * each way of it, so the clip part must stay over 48 pixels each way.
 */
public class MakeAssets
{
	/**
	 * Relative path, so it only resolves when the working directory is the project root.
	 */
	static final File RAW = new File("src/main/res/raw");
	/**
	 * If this file is absent, `Font.createFont` in `main` throws before any output is touched.
	 */
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
	/**
	 * Null until `main` loads it; each glyph font and label derives its point size from this one
	 * face.
	 */
	static Font bold;

	public static void main(String[] args) throws Exception
	{
		// Set before the first font or image is made, so AWT runs without a display.
		System.setProperty("java.awt.headless", "true");
		bold = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU));
		math();
		for (int l = 1; l <= 3; l++)
			level(l);
		font("smallfont", 12);
		font("mediumfont", 16);
		font("largefont", 24);
		font("scorefont", 20);
		// A line-based parser: a header line "@name pages" closes the set being collected and
		// opens the next; the "@end 0" sentinel appended below flushes the last real set and is
		// never itself written. Lines before the first header would be dropped by the `clear`.
		String set = null;
		int pages = 0;
		List<String> lines = new ArrayList<>();
		for (String line : (SETS + "@end 0").split("\n"))
		{
			line = line.trim();
			if (line.isEmpty())
				continue;
			if (line.startsWith("@"))
			{
				// Flush only once a set is open; the first header has nothing to flush.
				if (set != null)
					imageSet(set, pages, lines);
				String[] t = line.substring(1).split(" ");
				set = t[0];
				pages = Integer.parseInt(t[1]);
				lines.clear();
			}
			else
				lines.add(line);
		}
		// Each "name:hex" entry becomes a flat 512x416 page saved as name_16b.png, e.g.
		// "bg:5C7A99" writes bg_16b.png.
		String plainPages = "bg:5C7A99 tip:2E5E4E tip1:3A6B8C tip2:3A8C6B tip3:8C6B3A title:8C2B2B twcgames:2B2B8C";
		for (String s : plainPages.split(" "))
			png(plain(512, 416, s.substring(s.indexOf(':') + 1)), s.substring(0, s.indexOf(':')) + "_16b");
		png(plain(64, 64, "22313F"), "highscorebg_16b");
		png(plain(64, 40, "1E5A8C"), "splash_16b");
		// This one is written without the _16b suffix, unlike the other single images.
		png(plain(48, 48, "2E7D32"), "icfree");
	}

	// ---------------------------------------------------------------- math.bin

	/**
	 * sinlut: 257 entries, 256 per turn, in 16.16; asinlut: 65 entries of asin(k / 85.33333), then
	 * 193 of asin(0.75 + j / 768), as angles of 1 << 24 per turn (FixedPoint.startup reads them).
	 */
	static void math() throws IOException
	{
		// Layout is short count then ints for sine, then the two asin counts followed by all 65 +
		// 193 ints.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(257);
		// Indices run 0..256 inclusive, so entry 256 closes the turn and matches entry 0; e.g. i =
		// 32 gives round(0.70711 * 65536) = 46341, and i = 64 gives 65536.
		for (int i = 0; i < 257; i++)
			out.writeInt((int)Math.round(Math.sin(2 * Math.PI * i / 256) * 65536));
		out.writeShort(65);
		out.writeShort(193);
		// Converts radians to angle units where a full turn is 1 << 24, so asin(1) = pi/2 maps to
		// 4194304.
		double turn = (1 << 24) / (2 * Math.PI);
		for (int k = 0; k < 65; k++)
			out.writeInt((int)Math.round(Math.asin(Math.min(1, k * 65536.0 / 5592405)) * turn));
		for (int j = 0; j < 193; j++)
			out.writeInt((int)Math.round(Math.asin(Math.min(1, 0.75 + j / 768.0)) * turn));
		write("math.bin", bytes.toByteArray());
	}

	// ---------------------------------------------------------------- levels

	/*
	 * Each level is 140 x R tiles of 32 map units. Tile columns 0-3 and 122 on are walls, the bed
	 * top is row B (a floor sample line at B * 32, with a ceiling line at map y 1 so the sling
	 * sees head room), and the bed is drawn as two rows: sand (tile 1) over rock (tile 4). Levels
	 * 1 and 2 fill rock below the bed and into the walls; level 3 draws only the wall faces and the
	 * bed, as it buffers at most 100 visible tiles of a draw type. Spawner cells: "col,row,code".
	 */
	static final String[] LEVELS = {
		// level 1: caves; eggs round the start and on down below it, level-complete marker (0x60) deep down
		"34|9,12,255 7,11,36 11,11,36 12,12,36 13,11,36 14,12,36 8,13,36 9,14,36 9,16,36 9,18,36 9,20,36"
		+ " 9,22,36 9,24,36 60,20,36 100,28,36 64,31,96"
		+ " 20,14,13 55,18,13 95,24,13 25,12,3 70,16,3 105,22,3 35,20,68 80,26,68 45,15,55 40,25,2 90,18,2"
		+ " 50,30,6 110,30,6 30,16,4 85,21,4 65,13,16 75,20,14 28,9,8 48,9,9 38,22,10 88,28,10"
		+ " 56,5,1 92,5,1 42,18,22 58,26,22 78,14,22 102,30,22 62,31,5 115,26,5 33,24,82 83,30,82"
		+ " 15,33,43 47,33,44 97,33,45 27,33,47 73,33,48 113,33,49",
		// level 2: lake; a beach (0x55, 0x56) for the bystanders, boats with riders, the outboard boss (81)
		"24|9,11,255 13,12,36 50,18,36 90,14,36 18,13,67 60,19,67 100,15,67 30,17,69 75,21,69"
		+ " 45,14,72 95,20,72 25,20,73 85,16,73 55,13,13 110,18,14 20,9,8 70,9,8 35,9,9 105,9,9"
		+ " 38,8,85 48,8,86 40,9,79 46,9,80 60,9,76 28,8,74 44,8,70 50,8,57 80,8,75 92,8,77 100,8,71"
		+ " 112,8,78 30,5,1 38,22,22 68,16,22 108,22,22 58,21,10 98,12,10 42,20,82 88,22,82 116,8,81"
		+ " 22,23,44 66,23,46 52,23,48",
		// level 3: water park; a beach, lilos with riders, the metal boss (88) between blockers (0x61)
		"24|9,11,255 13,12,36 45,17,36 85,13,36 18,14,67 70,18,67 30,16,69 95,20,69 55,19,73"
		+ " 80,14,13 110,17,14 22,9,8 60,9,9 36,8,85 46,8,86 40,9,79 44,9,80 50,9,76 35,8,83 65,8,89 90,8,90"
		+ " 105,8,91 38,5,1 80,5,1 42,21,22 88,19,22 58,22,10 102,14,10 48,22,82 92,22,82 112,8,88 98,8,97 120,8,97"
	};

	/**
	 * The spec is "bed|cells": level 1 has bed 34, so h = 47; levels 2 and 3 have bed 24, so h =
	 * 37. Cells are "col,row,code".
	 */
	static void level(int l) throws IOException
	{
		String[] spec = LEVELS[l - 1].split("\\|");
		int w = 140, wall = 122, bed = Integer.parseInt(spec[0]), h = bed + 13;
		boolean fill = l != 3;
		short[][] tiles = new short[h][w], codes = new short[h][w];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
			{
				// Band: the two bed rows across columns 0..122, plus wall faces at columns 3 and
				// 122 from the top down to bed + 1. It is drawn in every level.
				boolean band = (j == bed || j == bed + 1) && i <= wall || (i == 3 || i == wall) && j <= bed + 1;
				// Solid fill below the bed and inside both walls, only where `fill` is set (levels
				// 1 and 2).
				boolean rock = fill && (j > bed || i >= wall || i < 3);
				// Sand (1) only on the bed row between the walls; band or rock gives 4; anything
				// else is -1, empty. In level 3, row bed + 2 at column 50 is neither band nor
				// rock, so it is -1.
				tiles[j][i] = (short)(j == bed && i > 3 && i < wall ? 1 : band || rock ? 4 : -1);
			}
		for (String cell : spec[1].trim().split("\\s+"))
		{
			String[] c = cell.split(",");
			// Indexed row first: the cell "64,31,96" sets codes[31][64]. A repeated cell keeps the
			// last code, and a column of 140 or more throws.
			codes[Integer.parseInt(c[1])][Integer.parseInt(c[0])] = (short)Integer.parseInt(c[2]);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Header: version-like int 1, tileset resource path, map size in tiles, then tile size
		// 32x32.
		out.writeInt(1);
		out.writeUTF("/environmenttile" + l + "p.png");
		out.writeInt(w);
		out.writeInt(h);
		out.writeInt(32);
		out.writeInt(32);
		// Tiles grid first, then spawner codes, both row-major through `rle`; empty code cells
		// stay 0.
		rle(out, tiles);
		rle(out, codes);
		// 11 matches the tile count of the 352-pixel tileset strip drawn below; 44 bytes, all 127,
		// follow it.
		out.writeInt(11);
		for (int i = 0; i < 44; i++)
			out.writeByte(127);
		out.writeInt(1);
		// w * 4 = 560 samples, one per 8 map units, each a pair of floor then ceiling. Between the
		// walls the floor is bed * 32 (1088 in level 1); over the walls both values are 1.
		for (int x = 0; x < w * 4; x++)
		{
			int t = x / 4;
			out.writeInt(t > 3 && t < wall ? bed * 32 : 1);
			out.writeInt(1);
		}
		// Ceiling-up count: (560 + 63) / 64 = 9 entries, each 1.
		out.writeInt((w * 4 + 63) / 64);
		for (int i = 0; i < (w * 4 + 63) / 64; i++)
			out.writeInt(1);
		write("level" + l + "p.bin", bytes.toByteArray());

		// One row of five colours per level; tile t uses entry t % 5, so sand (1) gets the second
		// colour, rock (4) the fifth, and tiles 5..10 repeat colours 0..5.
		String[][] palette = { { "3E2F25", "C2A26B", "5A4636", "7A6450", "4A3A2E" },
			{ "2F4A2A", "B8A878", "465F3A", "60784E", "3B5233" },
			{ "3A3F5A", "E0C890", "505A7A", "6A7496", "44506E" } };
		// 11 tiles of 32 pixels side by side: 11 * 32 = 352.
		BufferedImage tileset = new BufferedImage(352, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tileset.createGraphics();
		for (int t = 0; t < 11; t++)
		{
			g.setColor(colour(palette[l - 1][t % 5]));
			g.fillRect(t * 32, 0, 32, 32);
		}
		png(tileset, "environmenttile" + l + "p_16b");
	}

	/** Row by row; a run of three or more equal cells is written as -275 (0xFEED), count, value. */
	static void rle(DataOutputStream out, short[][] grid) throws IOException
	{
		// Runs never cross a row. Level 3's row 0 encodes as marker,3,-1; 4; marker,118,-1; 4;
		// marker,17,-1.
		for (short[] row : grid)
			for (int i = 0; i < row.length;)
			{
				int n = 1;
				while (i + n < row.length && row[i + n] == row[i])
					n++;
				// Runs of one or two cells are written as plain values, since a marker costs three
				// shorts.
				if (n >= 3)
				{
					out.writeShort(-275);
					out.writeShort(n);
					out.writeShort(row[i]);
					i += n;
				}
				else
					out.writeShort(row[i++]);
			}
	}

	// ---------------------------------------------------------------- fonts

	/** 94 glyph frames, '!'..'~' in order; rect = advance (plus a 1-pixel outline each side) x line height. */
	static void font(String name, int size) throws IOException
	{
		// The glyph range starts at '!', so space gets no frame; '!'..'~' is 126 - 33 + 1 = 94
		// glyphs.
		Font f = bold.deriveFont((float)size);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.createGraphics().getFontMetrics(f);
		// Two extra pixels give room for the outline above and below the ascent-to-descent line.
		int lineH = fm.getAscent() + fm.getDescent() + 2;
		List<Frame> frames = new ArrayList<>();
		for (char c = '!'; c <= '~'; c++)
		{
			int rw = fm.charWidth(c) + 2;
			BufferedImage cell = new BufferedImage(rw, lineH, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = cell.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(f);
			g.setColor(Color.BLACK);
			// Black copies at all nine offsets of a 3x3 grid round the white position (x 0..2, y
			// -1..+1), so the white glyph drawn next sits on a 1-pixel black outline.
			for (int d = 0; d < 9; d++)
				g.drawString("" + c, d % 3, 1 + fm.getAscent() + d / 3 - 1);
			g.setColor(Color.WHITE);
			g.drawString("" + c, 1, 1 + fm.getAscent());
			// Trimmed to its inked pixels only; `offX` and `offY` record where the ink sits inside
			// the advance rect.
			frames.add(trim(cell, false));
		}
		Map<String, List<Frame>> seqs = new LinkedHashMap<>();
		seqs.put(name + "-in", frames);
		// Each font is one set on one page holding the single sequence name-in, e.g. smallfont.is
		// and smallfont_00_16b.png.
		writeSet(name, 1, seqs);
	}

	/** A frame: its pixels (clip part only), offset in its rect, rect size; page and place once packed. */
	static class Frame
	{
		/**
		 * `img` is the trimmed clip part; `page`, `x` and `y` are filled in by `writeSet`, and
		 * `placed` stops a frame shared by several sequences from being packed twice.
		 */
		BufferedImage img;
		int offX, offY, rectW, rectH, page, x, y;
		boolean placed;
	}

	/** keep: the whole cell is the clip part, clear margin and all. */
	static Frame trim(BufferedImage cell, boolean keep)
	{
		// Bounding box of pixels with non-zero alpha; the start values (x0 at the width, x1 at -1)
		// mean no pixel was found if they survive the scan.
		int x0 = cell.getWidth(), y0 = cell.getHeight(), x1 = -1, y1 = -1;
		for (int y = 0; y < cell.getHeight(); y++)
			for (int x = 0; x < cell.getWidth(); x++)
				if (keep || (cell.getRGB(x, y) >>> 24) != 0)
				{
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x);
					y1 = Math.max(y1, y);
				}
		Frame fr = new Frame();
		fr.rectW = cell.getWidth();
		fr.rectH = cell.getHeight();
		// A fully clear cell becomes a 1x1 clip part at 0,0, so `getSubimage` never gets a zero
		// size.
		if (x1 < 0)
			x0 = y0 = x1 = y1 = 0;
		fr.offX = x0;
		fr.offY = y0;
		fr.img = cell.getSubimage(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
		return fr;
	}

	// ---------------------------------------------------------------- image sets

	static void imageSet(String set, int pages, List<String> lines) throws IOException
	{
		Map<String, List<Frame>> seqs = new LinkedHashMap<>();
		Map<String, Frame> shared = new HashMap<>();
		for (String line : lines)
		{
			// At most seven fields, so a label such as "LEVEL 1" keeps its space.
			String[] t = line.split(" ", 7);
			for (String name : expand(t[0]))
			{
				int n = Integer.parseInt(t[1]);
				// "fall*6" becomes a sequence named "fall" with 6 frames, whatever the line's own
				// count says.
				if (name.contains("*"))
				{
					n = Integer.parseInt(name.substring(name.indexOf('*') + 1));
					name = name.substring(0, name.indexOf('*'));
				}
				List<Frame> frames = new ArrayList<>();
				for (int k = 0; k < n; k++)
				{
					String w = pick(t[2], k), h = pick(t[3], k), shape = pick(t[4], k), col = pick(t[5], k);
					// '|' becomes ',' so `pick` reads the label per frame, and '#' is the 1-based
					// frame number, e.g. "TIP #" gives TIP 1..TIP 8. In `health`, frames 2..4 get
					// empty labels.
					String label = t.length > 6 ? pick(t[6].replace('|', ','), k).replace("#", "" + (k + 1)) : "";
					// All parameters together form the key, so equal frames anywhere in the same
					// set share one Frame. The `shared` map is new per set, so sharing stops at
					// set boundaries.
					String key = w + " " + h + " " + shape + " " + col + " " + label;
					if (!shared.containsKey(key))
						shared.put(key, trim(shape(Integer.parseInt(w), Integer.parseInt(h), shape, col, label), shape.length() > 1));
					frames.add(shared.get(key));
				}
				seqs.put(name, frames);
			}
		}
		writeSet(set, pages, seqs);
	}

	static String pick(String list, int k)
	{
		// The -1 limit keeps empty entries, so "a||" has three items. Past the end the last item
		// repeats: for widths "72,256,512,512,72", frame 7 gets 72.
		String[] items = list.split(",", -1);
		return items[Math.min(k, items.length - 1)];
	}

	/** "a{b,c}d,e" gives abd, acd, e. */
	static List<String> expand(String names)
	{
		// `depth` counts open braces so commas inside {...} do not split. The loop runs one past
		// the end and treats that position as ',' to flush the last item.
		List<String> out = new ArrayList<>();
		int depth = 0, start = 0;
		for (int i = 0; i <= names.length(); i++)
		{
			char c = i < names.length() ? names.charAt(i) : ',';
			depth += c == '{' ? 1 : c == '}' ? -1 : 0;
			if (c == ',' && depth == 0)
			{
				String item = names.substring(start, i);
				int open = item.indexOf('{');
				if (open < 0)
					out.add(item);
				else
				{
					// Only the first brace group is expanded here; the recursive call expands any
					// later one. An empty alternative yields the bare prefix, so "x{,-fall*6}"
					// gives x and x-fall*6.
					int close = item.indexOf('}', open);
					for (String alt : item.substring(open + 1, close).split(",", -1))
						out.addAll(expand(item.substring(0, open) + alt + item.substring(close + 1)));
				}
				start = i + 1;
			}
		}
		return out;
	}

	static BufferedImage shape(int w, int h, String shape, String col, String label)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		Color c = colour(col);
		g.setColor(c);
		// Margin digits after the letter: the shark's "o16" on a 64x52 frame gives a 32x20 oval at
		// 16,16, while the kept clip part stays 64x52.
		int m = shape.length() > 1 ? Integer.parseInt(shape.substring(1)) : 0;
		if (shape.startsWith("o"))
			g.fillOval(m, m, w - 2 * m, h - 2 * m);
		else if (shape.startsWith("b"))
		{
			g.setStroke(new BasicStroke(2));
			// Inset by one pixel so the 2-pixel stroke stays inside the margin box.
			g.drawRect(m + 1, m + 1, w - 2 * m - 2, h - 2 * m - 2);
		}
		else
			g.fillRect(m, m, w - 2 * m, h - 2 * m);
		if (!label.isEmpty())
		{
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// Size is lowered before each try, so h = 36 first tries 20.6. It keeps shrinking
			// until the label fits w - 6 or the size reaches 6.
			float size = h * 0.6f;
			FontMetrics fm;
			do
				fm = g.getFontMetrics(bold.deriveFont(size -= 1));
			while (fm.stringWidth(label) > w - 6 && size > 6);
			g.setFont(fm.getFont());
			// Weighted brightness out of 2550: 66BB6A gives 306 + 1122 + 106 = 1534, so black
			// text; 2E7D32 gives 938, so white.
			boolean light = c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1400;
			g.setColor(light ? Color.BLACK : Color.WHITE);
			// Baseline that centres the ascent-plus-descent box vertically in the frame.
			int y = (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
			g.drawString(label, (w - fm.stringWidth(label)) / 2, y);
		}
		return img;
	}

	/**
	 * Packs the distinct frames round-robin over the pages, in shelves up to 512 wide, then writes
	 * the .is text.
	 */
	static void writeSet(String set, int pages, Map<String, List<Frame>> seqs) throws IOException
	{
		List<List<Frame>> onPage = new ArrayList<>();
		for (int p = 0; p < pages; p++)
			onPage.add(new ArrayList<>());
		int next = 0;
		// Distinct frames go to pages in sequence order, one page after another: with 2 pages, the
		// first, third, fifth... land on page 0.
		for (List<Frame> frames : seqs.values())
			for (Frame fr : frames)
				if (!fr.placed)
				{
					fr.placed = true;
					fr.page = next++ % pages;
					onPage.get(fr.page).add(fr);
				}
		for (int p = 0; p < pages; p++)
		{
			int x = 0, y = 0, shelf = 0, width = 1;
			for (Frame fr : onPage.get(p))
			{
				// Wraps to a new shelf only when x > 0, so a frame wider than 512 still sits alone
				// on its own shelf. Three 150-wide frames sit at x 0, 151 and 302; a fourth would
				// reach 603, so it moves down by the shelf height + 1.
				if (x > 0 && x + fr.img.getWidth() > 512)
				{
					x = 0;
					y += shelf + 1;
					shelf = 0;
				}
				fr.x = x;
				fr.y = y;
				x += fr.img.getWidth() + 1;
				shelf = Math.max(shelf, fr.img.getHeight());
				width = Math.max(width, x - 1);
			}
			// A set with fewer distinct frames than pages leaves a page empty, and that is
			// rejected.
			if (onPage.get(p).isEmpty())
				throw new IllegalStateException(set + " page " + p + " holds no frame");
			// Width is the furthest right edge and height the last shelf's bottom, so the page is
			// no larger than its frames.
			BufferedImage page = new BufferedImage(width, y + shelf, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = page.createGraphics();
			for (Frame fr : onPage.get(p))
				g.drawImage(fr.img, fr.x, fr.y, null);
			png(page, String.format("%s_%02d_16b", set, p));
		}
		// The .is text: "pages N", then per sequence "seq name count", then per frame "page x y w
		// h offX offY rectW rectH".
		StringBuilder is = new StringBuilder("pages " + pages + "\n");
		for (Map.Entry<String, List<Frame>> e : seqs.entrySet())
		{
			is.append("seq ").append(e.getKey()).append(' ').append(e.getValue().size()).append('\n');
			for (Frame fr : e.getValue())
				is.append(fr.page).append(' ').append(fr.x).append(' ').append(fr.y).append(' ')
					.append(fr.img.getWidth()).append(' ').append(fr.img.getHeight()).append(' ')
					.append(fr.offX).append(' ').append(fr.offY).append(' ')
					.append(fr.rectW).append(' ').append(fr.rectH).append('\n');
		}
		write(set + ".is", is.toString().getBytes("UTF-8"));
	}

	// ---------------------------------------------------------------- files

	static Color colour(String hex)
	{
		// Six hex digits give an opaque RGB colour; `Color(int)` ignores any alpha bits.
		return new Color(Integer.parseInt(hex, 16));
	}

	static BufferedImage plain(int w, int h, String col)
	{
		return shape(w, h, "r", col, "");
	}

	static void png(BufferedImage img, String raw) throws IOException
	{
		File f = new File(RAW, raw + ".png");
		// Checked before writing, so only existing resources are replaced. Files written earlier
		// in the run stay rewritten if this throws.
		if (!f.exists())
			throw new IllegalStateException("no such raw resource: " + f);
		ImageIO.write(img, "png", f);
	}

	static void write(String name, byte[] data) throws IOException
	{
		File f = new File(RAW, name);
		if (!f.exists())
			throw new IllegalStateException("no such raw resource: " + f);
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(data);
		}
	}

	// ---------------------------------------------------------------- the sets

	static final String SETS = """
		@menu 2
		play 2 150 36 r 2E7D32,66BB6A PLAY
		hiscores 2 150 36 r 1565C0,42A5F5 HISCORES
		upgrades 2 150 36 r 6A1B9A,AB47BC UPGRADES
		options 2 150 36 r 00838F,26C6DA OPTIONS
		help 2 150 36 r EF6C00,FFA726 HELP
		back 2 90 32 r 5D4037,8D6E63 BACK
		about 2 90 32 r 455A64,78909C ABOUT
		controls 2 150 36 r 00695C,26A69A CONTROLS
		tips 2 150 36 r 558B2F,9CCC65 TIPS
		credits 2 150 36 r AD1457,EC407A CREDITS
		leftarrow 2 48 48 r 37474F,90A4AE <
		rightarrow 2 48 48 r 37474F,90A4AE >
		Loading 4 32 32 o 1565C0,1E88E5,42A5F5,90CAF9
		title 2 120 32 r B71C1C,E53935 TRAILER
		level1 2 150 36 r 0277BD,29B6F6 LEVEL 1
		level2 2 150 36 r 00897B,4DB6AC LEVEL 2
		level3 2 150 36 r F9A825,FFEE58 LEVEL 3
		yes 2 100 36 r 2E7D32,66BB6A YES
		no 2 100 36 r C62828,EF5350 NO
		ok 2 100 36 r 2E7D32,66BB6A OK
		vibrate-on 2 180 36 r 2E7D32,66BB6A VIBRATE ON
		vibrate-off 2 180 36 r 616161,9E9E9E VIBRATE OFF
		sound-on 2 180 36 r 2E7D32,66BB6A SOUND ON
		sound-off 2 180 36 r 616161,9E9E9E SOUND OFF
		calibrate 2 150 36 r 4527A0,7E57C2 CALIBRATE
		entername 2 150 36 r 283593,5C6BC0 ENTER NAME
		cancel 2 120 36 r C62828,EF5350 CANCEL
		menubutton 2 100 36 r 455A64,78909C MENU
		dodgydot 1 16 16 o E53935
		part2 2 150 36 r 37474F,607D8B PART 2
		upsell-maneki,upsell 2 150 36 r 37474F,607D8B MORE GAMES
		local 2 150 36 r 37474F,607D8B LOCAL
		upload 2 150 36 r 37474F,607D8B UPLOAD
		topscores 2 150 36 r 37474F,607D8B TOP SCORES
		findme 2 150 36 r 37474F,607D8B FIND ME
		achievements 2 150 36 r 37474F,607D8B AWARDS
		profile 2 150 36 r 37474F,607D8B PROFILE
		tick 2 36 36 r 2E7D32,66BB6A OK
		edit 2 100 36 r 37474F,607D8B EDIT
		@menubg 1
		slider-rail 1 200 12 r 546E7A
		slider-button 2 24 24 o ECEFF1,FFCA28
		sea 1 420 120 r 0D47A1
		waves 1 64 24 r 4FC3F7
		today 1 90 24 r 455A64 TODAY
		country 1 90 24 r 455A64 COUNTRY
		global 1 90 24 r 455A64 GLOBAL
		bg 1 64 64 r 263238
		@credits 1
		fgol 1 160 48 r 37474F LOGO
		@tips 2
		tip 8 200 120 r 1565C0,2E7D32,6A1B9A,00838F,EF6C00,AD1457,558B2F,4527A0 TIP #
		@controls 1
		dpad-info 1 220 110 r 1565C0 DRAG TO MOVE
		tilt-info 1 220 110 r 2E7D32 TILT TO MOVE
		circle 1 96 96 o 37474F
		dot 1 16 16 o 66BB6A
		dodgydot 1 16 16 o E53935
		tilt 2 120 40 r 616161,2E7D32 TILT
		touch 2 120 40 r 616161,2E7D32 TOUCH
		@game 2
		health 10 72,256,512,512,72 18 r,b,r 1B5E20,212121,E53935,FFFFFF,4A148C HEALTH||||VING|DAVE|JOSH|KYLE|CHET|HOFF
		time 1 64 24 r 37474F TIME
		score 1 64 24 r 37474F SCORE
		menu 2 48 36 r 37474F,78909C MENU
		dpad 1 128 128 o 455A64
		dpad-dot 1 32 32 o B0BEC5
		swipe 8 16,24,32,40,48,56,64,72 16 r FFF176
		counter 2 64 32 r 8D1C1C,FFFFFF
		endgame 2 150 36 r C62828,EF5350 END GAME
		re-play 2 150 36 r 2E7D32,66BB6A REPLAY
		resume 2 150 36 r 1565C0,42A5F5 RESUME
		@upgrades 2
		buy 2 120 36 r 2E7D32,66BB6A BUY
		cancel 2 120 36 r C62828,EF5350 CANCEL
		restore 2 150 36 r 1565C0,42A5F5 RESTORE
		on 2 80 32 r 2E7D32,66BB6A ON
		off 2 80 32 r 616161,9E9E9E OFF
		extragore 2 200 40 r 616161,C62828 EXTRA GORE
		extrapiranhas 2 200 40 r 616161,C62828 EXTRA PIRANHAS
		waterpark 2 200 40 r 616161,0288D1 WATER PARK
		Loading 4 32 32 o 1565C0,1E88E5,42A5F5,90CAF9
		@background 2
		layer 2 256 160,96 r 90A4AE,546E7A
		wave 4 256 16 r 4FC3F7,29B6F6,03A9F4,29B6F6
		island 1 128 40 r 8D6E63
		cloud 1 96 32 o ECEFF1
		ruin 1 64 48 r 6D4C41
		shipwreck 1 96 48 r 5D4037
		rocket 1 32 96 r 9E9E9E
		rocks-01 1 128 64 r 616161
		rocks-02 1 128 64 r 6D6D6D
		rocks-03 1 128 64 r 757575
		rocks-04 1 128 64 r 5A5A5A
		rocks-05 1 256 40 r 424242
		lakeshore-{01,02,03} 1 200 48 r 558B2F
		waterpark-01 1 246 48 r 29B6F6
		waterpark-02 1 260 40 r FF7043
		waterpark-03 1 257 44 r FFCA28
		waterpark-04 1 245 36 r AB47BC
		@effects 6
		bloodsplatter-small 4 12 12 o B71C1C
		bloodsplatter-large 4 24 24 o B71C1C
		bloodcloud-small 4 16 16 o 8E0000
		bloodcloud-large 4 32 32 o 8E0000
		gib-small 4 6 6 o 6D0000
		gib-medium 4 10 10 o 6D0000
		gib-large 4 14 14 o 6D0000
		bubble 4 8 8 o B3E5FC
		mine-explode 4 64 64 o FF6F00
		plankton{1,2,3,4} 4 4 4 o A5D6A7
		splash-small 4 16 16 o E1F5FE
		splash-large 4 32 32 o E1F5FE
		splash-froth 4 24 12 o FFFFFF
		particle,particle-trans 4 4 4 o FFFFFF
		diver-leg-gib 4 8 16 r 212121
		diver-head-gib 4 12 12 o 212121
		human-gib-flesh{1,2,3,4,5,6} 4 8 8 o E57373
		toxicsplatter-small 4 12 12 o 76FF03
		toxicsplatter-large 4 24 24 o 76FF03
		toxiccloud-small 4 16 16 o 64DD17
		toxiccloud-large 4 32 32 o 64DD17
		male-swimmer-dead 4 32 16 r 8D6E63
		female-swimmer-dead 4 32 16 r BCAAA4
		fish-gib{1,2,3,4} 4 8 8 o 90A4AE
		gib-explode 4 32 32 o C62828
		muzzle-flash 4 12 8 o FFEB3B
		platformfragment{1,2,3} 4 24 8 r 795548
		pontoonfragment{1,2,3,4} 4 20 8 r 9E9E9E
		endgame 2 150 36 r C62828,EF5350 END GAME
		resume 2 150 36 r 1565C0,42A5F5 RESUME
		re-play 2 150 36 r 2E7D32,66BB6A REPLAY
		@shark 2
		shark-cursor 1 32 32 o FFEB3B
		shark-{swim,turn} 1 64 52 o16 C62828
		shark-bite 6 68 54 o16 E53935
		shark-damage 1 64 52 o16 FFCDD2
		shark-death 1 64 52 o16 4E342E
		shark-wrestle 1 68 52 o16 AD1457
		@smallfish 1
		anglerfish-{swim,turn} 1 40 28 o 6D4C41
		anglerfish-damage 1 40 28 o BCAAA4
		anglerfish-attack 1 44 30 o A1887F
		anglerfish-beingeaten 1 40 28 o 8D6E63
		puffer-{swim,turn} 1 24 20 o FBC02D
		puffer-damage 1 24 20 o FFF59D
		puffer-{puff,puffswim,puffturn} 1 40 36 o F9A825
		puffer-beingeaten 1 24 20 o F57F17
		sardine-swim 1 16 8 o B0BEC5
		tropical1-swim 1 20 14 o FF7043
		tropical2-swim 1 20 14 o 42A5F5
		tropical3-swim 1 20 14 o FFEE58
		tropical-beingeaten 1 20 14 o BF360C
		tropical4-swim 1 20 14 o AB47BC
		tropical5-swim 1 20 14 o 26A69A
		tropical6-swim 1 20 14 o EC407A
		anchovy-swim 1 12 6 o CFD8DC
		anchovy-beingeaten 1 12 6 o 78909C
		lakeanchovy-swim 1 12 6 o A5D6A7
		lakeanchovy-beingeaten 1 12 6 o 558B2F
		@bigfish 3
		barracuda-{swim,turn} 1 64 14 o 78909C
		barracuda-damage 1 64 14 o CFD8DC
		lakebarracuda-{swim,turn} 1 64 14 o 689F38
		lakebarracuda-damage 1 64 14 o C5E1A5
		blobfish-{swim,turn} 1 32 24 o F48FB1
		blobfish-damage 1 32 24 o FCE4EC
		blobfish-beingeaten 1 32 24 o C2185B
		jellyfish-swim 1 24 32 o CE93D8
		jellyfish-death 1 24 32 o 6A1B9A
		sailfish-{swim,turn} 1 80 24 o 1E88E5
		sailfish-damage 1 80 24 o 90CAF9
		sailfish-beingeaten 1 80 24 o 0D47A1
		tuna-{swim,turn} 1 48 20 o 283593
		tuna-damage 1 48 20 o 9FA8DA
		tuna-beingeaten 1 48 20 o 1A237E
		@peoplecommon 7
		diverknife-{swim,turn,fuckoff} 1 48 20 r 263238
		diverknife-attack 6 52 22 r 263238,263238,263238,263238,D50000,263238
		diverknife-tanks 1 16 24 r FFB300
		diverknife-struck 1 48 20 r B0BEC5
		male-swimmer-dead{0,1,2} 1 32 16 r 8D6E63
		female-swimmer-dead{0,1,2,3} 1 32 16 r BCAAA4
		swimmermale-{swim,turn,fuckoff,panic} 1 40 16 r FFCC80
		swimmermale-struck 1 40 16 r FFE0B2
		swimmermale-wade 1 16 40 r FFCC80
		swimmerfemale-{swim,turn,fuckoff,panic} 1 40 16 r F48FB1
		swimmerfemale-struck 1 40 16 r F8BBD0
		swimmerfemale-wade 1 16 40 r F48FB1
		tubeman-{idle,fuckoff} 1 32 32 o FF7043
		tubeman-death 1 32 32 o BF360C
		@people2 23
		MaleA-DancingB-BIP001{,-fall*6,-struck,-fuckoff} 1 16 40 r 3949AB
		MaleA-DancingB-BIP001B{,-fall*6,-struck,-fuckoff} 1 16 40 r 1E88E5
		MaleA-DancingB-BIP005{,-fall*6,-struck,-fuckoff} 1 16 40 r 00ACC1
		MaleA-DancingB-BIP005B{,-fall*6,-struck,-fuckoff} 1 16 40 r 43A047
		MaleB-DancingB-BIP001{,-fall*6,-struck,-fuckoff} 1 16 40 r 7CB342
		MaleB-DancingB-BIP001B{,-fall*6,-struck,-fuckoff} 1 16 40 r C0CA33
		civillianboat1knock_0000 6 16 40 r 1E88E5
		PornStars-DancingA-{BIP001,BIP005,BIP005B,fall*6,struck,fuckoff} 1 16 40 r E91E63
		PornStars-DancingB-{BIP001,BIP005,BIP005B,fall*6,struck,fuckoff} 1 16 40 r D81B60
		female-dancer-A-BIP01{,-fall*6,-struck,-fuckoff} 1 16 40 r F06292
		female-dancer-A-BIP02{,-fall*6,-struck,-fuckoff} 1 16 40 r BA68C8
		female-dancer-A-BIP03{,-fall*6,-struck,-fuckoff} 1 16 40 r FF8A65
		female-dancer-B-BIP02ALT{,-fall*6,-struck,-fuckoff} 1 16 40 r FFB74D
		female-dancer-B-BIP04{,-fall*6,-struck,-fuckoff} 1 16 40 r 4DD0E1
		female-dancer-B-BIP05{,-fall*6,-struck,-fuckoff} 1 16 40 r AED581
		male-swimmer-dead{0,1,2} 1 32 16 r 8D6E63
		female-swimmer-dead{0,1,2,3} 1 32 16 r BCAAA4
		pornoman-anim-{idle,fall*6,struck,fuckoff} 1 18 42 r 6D4C41
		fisherman-{static,fall*6,struck,treadwater} 1 16 40 r 827717
		hunter-{static,fall*6,throw,struck,treadwater} 1 16 40 r 33691E
		huntingboat-static 1 160 48 r 4E342E
		policeman-gun-{idle,shoot,fall*6,struck} 1 16 40 r 0D47A1
		policeman-shotgun-{idle,shoot,fall*6,struck} 1 16 40 r 1A237E
		policewoman-{idle,shoot,fall*6,struck} 1 16 40 r 283593
		ving-{idle,turn,intro,deathloop} 1 40 56 r 311B92
		ving-slash 12 44 56 r 311B92,D50000
		@people3 14
		bigdave-{idle,hit,throw} 1 20 44 r 6D4C41
		bigdave-{fall*6,float,death} 1 20 44 r A1887F
		bigdave-dynamite 1 8 16 r D32F2F
		male-swimmer-dead{0,1,2} 1 32 16 r 8D6E63
		josh-trident 1 8 32 r FFD54F
		hoff-chair 1 32 40 r F44336
		ving-chair-move 1 40 40 r 4A148C
		ving-metal-{idle,turn,walk,shoot,hit} 1 64 64 r 9E9E9E
		ving-metal-{fall*6,float,death} 1 64 64 r 616161
		chet-{standing,panic} 1 20 44 r 00897B
		chet-{fall*6,float,death} 1 20 44 r 80CBC4
		josh-{idle,hit,throw} 1 20 44 r 5E35B1
		josh-{fall*6,float,death} 1 20 44 r B39DDB
		kyle-{idle,hit,shoot} 1 20 44 r F4511E
		kyle-{fall*6,float,death} 1 20 44 r FFAB91
		@misc 6
		flare1 1 8 8 o FFEB3B
		directionarrow 1 32 16 r FFFFFF
		pornoboat1 1 400 64 r EC407A
		eggtower{1,2,3,4} 1 24 64 r A1887F
		coral{1,2,3,4}-anim 1 32 32 o FF8A65
		weed{1,2,3,4}-anim 1 16 48 r 43A047
		rock{0,1,2,3} 1 32 32 o 757575
		toxicbarrel-placeholder 1 20 28 r 76FF03
		eggfloat 1 16 16 o FFF9C4
		eggexplode 1 24 24 o FFF176
		bird1-fly 1 24 16 o ECEFF1
		bird-float 1 24 16 o CFD8DC
		bird1-struck 1 24 16 o FFCDD2
		mine-swim 1 24 24 o 212121
		penguin-anim-{swim,glide,turn} 1 24 20 o 263238
		penguin-anim-struck 1 24 20 o B0BEC5
		penguin-anim-beingeaten 1 24 20 o 37474F
		fishingboat-static 1 160 48 r 8D6E63
		sub-{static,turn,attack} 1 96 40 r FDD835
		sub-destroyed 1 96 40 r 827717
		sub-debris{1,2} 1 32 16 r 9E9D24
		sub-torpedo 1 24 8 r 424242
		buoy 1 16 24 r F44336
		civillianboat1{run,turn} 1 128 40 r FAFAFA
		civillianboat1empty 1 128 40 r BDBDBD
		civilianboat2 1 160 48 r 29B6F6
		civilianboat3 1 320 64 r 5C6BC0
		policeboat1 1 200 48 r 1565C0
		pontoon1 1 160 32 r 9E9E9E
		pontoon1damaged1 1 160 32 r 757575
		pontoon1damaged2 1 160 32 r 616161
		stage 1 320 48 r 8D6E63
		stagedamaged1 1 320 48 r 6D4C41
		stagedamaged2 1 320 48 r 4E342E
		beerbottle 1 8 20 r 2E7D32
		beercase 1 24 16 r F9A825
		baseballcap 1 20 12 o D32F2F
		trainer 1 24 12 r FAFAFA
		sunglasses 1 24 8 r 212121
		beerbong 1 12 28 r FF7043
		beercan 1 10 16 r B0BEC5
		pizzabox 1 24 24 r FFCC80
		strawhat 1 24 12 o FFE082
		pants 1 20 20 r 1E88E5
		headphone 1 20 20 o 424242
		keg 1 20 24 r 9E9E9E
		inflatabletoy 1 24 24 o FF4081
		football 1 20 14 o 795548
		giblet 1 20 14 o BF360C
		pliers 1 20 12 r 607D8B
		blowtorch 1 24 12 r FF5722
		bullet-tracer 1 8 4 r FFEB3B
		lilo 1 96 24 r FFEB3B
		plug 1 24 24 o 212121
		""";
}
