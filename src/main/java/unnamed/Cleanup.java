/*
 * Reads packs of text resources and turns their entries into images, sprite sheets and string
 * tables. An id picks pack id / 1024 and entry id % 1024, so id 2051 reads the lines after the
 * header "#3" in "/2.txt", up to the next header. The lines of the last pack read stay in lastPack
 * and lastLines, so consecutive reads from one pack load the resource once, and flush drops them.
 * loadFrames, loadSheet and loadLevelData each start with readEntry and then parse the returned
 * lines in their own format.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Loads images, sprite sheets and string tables from the resource packs.
   Id pack * 1024 + entry is entry "#entry" of the text file "/pack.txt". */
public class Cleanup {

	/**
	 * -1 matches no pack of a non-negative id, so the first read always loads its resource.
	 */
	private static int lastPack = -1;    // Pack read last
	private static Vector lastLines;     // Its lines

	/* Load images: "w h rrggbb" a block of colour, "w h rrggbb text" one image per character */
	public static SpriteFrame[] loadFrames(int id) {
		Vector entry = readEntry(id);
		Vector frames = new Vector();
		for (int i = 0; i < entry.size(); i++) {
			String line = (String)entry.elementAt(i);
			String[] t = tokens(line);
			// Lines of fewer than three tokens, blank ones included, add no frame.
			if (t.length < 3) {
				continue;
			}
			int w = Integer.parseInt(t[0]);
			int h = Integer.parseInt(t[1]);
			int color = Integer.parseInt(t[2], 16);
			if (t.length == 3) {
				Image image = Image.createImage(w, h);
				Graphics g = image.getGraphics();
				g.setColor(color);
				g.fillRect(0, 0, w, h);
				frames.addElement(new SpriteFrame(image));
			} else {
				// The text starts after the three tokens and their three spaces, so single spaces
				// are assumed. For example "8 12 ffffff AB" gives 1 + 2 + 6 + 3 = 12 and the text
				// "AB", one frame per character.
				String text = line.substring(t[0].length() + t[1].length() + t[2].length() + 3);
				for (int c = 0; c < text.length(); c++) {
					frames.addElement(new SpriteFrame(glyph(text.charAt(c), w, h, color)));
				}
			}
		}
		SpriteFrame[] result = new SpriteFrame[frames.size()];
		frames.copyInto(result);
		return result;
	}

	/* Load sheet: "f image x y w h" frames with their "p x y w h" point rectangles and
	   "b x y w h type" boxes, "a loops frame:ms ..." animations */
	public static SpriteRenderer loadSheet(int id) {
		Vector entry = readEntry(id);
		Vector frames = new Vector();
		Vector points = new Vector();
		Vector boxes = new Vector();
		Vector animations = new Vector();
		Vector durations = new Vector();
		int partCount = 0;
		for (int i = 0; i < entry.size(); i++) {
			String[] t = tokens((String)entry.elementAt(i));
			if (t.length == 0) {
				continue;
			}
			// Lines of kind 'a' stay as tokens until all frames are read; any other kind is parsed
			// as integers after its first token.
			char kind = t[0].charAt(0);
			if (kind == 'a') {
				animations.addElement(t);
				// Each animation adds one part per token after its kind and loop count, which
				// sizes frameData and frameFlags exactly.
				partCount += t.length - 2;
				continue;
			}
			int[] values = new int[t.length - 1];
			for (int v = 0; v < values.length; v++) {
				values[v] = Integer.parseInt(t[v + 1]);
			}
			if (kind == 'f') {
				// Reordered from "f image x y w h" to x, y, w, h, image, the layout
				// SpriteRenderer.frames holds; later p and b lines attach to this frame.
				frames.addElement(new int[] {values[1], values[2], values[3], values[4], values[0]});
				points.addElement(new Vector());
				boxes.addElement(new Vector());
			} else {
				((Vector)(kind == 'p' ? points : boxes).lastElement()).addElement(values);
			}
		}
		SpriteRenderer sheet = new SpriteRenderer();
		sheet.frames = new int[frames.size()][];
		frames.copyInto(sheet.frames);
		sheet.points = new int[frames.size()][][];
		sheet.boxes = new int[frames.size()][][];
		for (int f = 0; f < frames.size(); f++) {
			Vector list = (Vector)points.elementAt(f);
			sheet.points[f] = new int[list.size()][];
			list.copyInto(sheet.points[f]);
			list = (Vector)boxes.elementAt(f);
			sheet.boxes[f] = new int[list.size()][];
			list.copyInto(sheet.boxes[f]);
		}

		/* Pack animations as Sprite decodes them */
		sheet.animations = new int[animations.size()];
		sheet.frameData = new int[partCount];
		sheet.frameFlags = new byte[partCount];
		int offset = 0;
		for (int a = 0; a < animations.size(); a++) {
			String[] t = (String[])animations.elementAt(a);
			int loops = Integer.parseInt(t[1]);
			// For example "a 2 5:100 6:100" at offset 0 packs to 0 << 16 | 2 << 10 | 2 = 2050; the
			// loop count keeps only six bits.
			sheet.animations[a] = offset << 16 | (loops & 63) << 10 | (t.length - 2);
			for (int p = 2; p < t.length; p++) {
				int colon = t[p].indexOf(':');
				Integer duration = Integer.valueOf(t[p].substring(colon + 1));
				// Each distinct duration is stored once and parts keep its index, so both parts of
				// the example above get index 0.
				if (!durations.contains(duration)) {
					durations.addElement(duration);
				}
				// Only the frame is set, in the top ten bits; the position and interpolation bits
				// stay zero.
				sheet.frameData[offset] = Integer.parseInt(t[p].substring(0, colon)) << 22;
				sheet.frameFlags[offset] = (byte)durations.indexOf(duration);
				offset++;
			}
		}
		sheet.durations = new char[durations.size()];
		for (int d = 0; d < durations.size(); d++) {
			sheet.durations[d] = (char)((Integer)durations.elementAt(d)).intValue();
		}
		return sheet;
	}

	/* Load string table: line i is string i */
	public static LevelData loadLevelData(int id) {
		Vector entry = readEntry(id);
		String[] strings = new String[entry.size()];
		// Header lines are not part of an entry, so string i is the i-th line after the header,
		// blank lines counted.
		entry.copyInto(strings);
		return new LevelData(strings);
	}

	/* Forget the pack read last */
	public static void flush() {
		lastPack = -1;
		lastLines = null;
	}

	/* Forget everything */
	public static void releaseAll() {
		flush();
	}

	/* Image of w x h showing character c turned a quarter clockwise */
	private static Image glyph(char c, int w, int h, int color) {
		// The character is drawn black on white into an image h wide and w high, and each
		// non-white pixel is then turned a quarter into the w x h result.
		Image land = Image.createImage(h, w);
		Graphics g = land.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, h, w);
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawChar(c, h / 2, 0, Graphics.TOP | Graphics.HCENTER);
		int[] source = new int[h * w];
		land.getRGB(source, 0, h, 0, 0, h, w);
		int[] turned = new int[w * h];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < h; x++) {
				if ((source[y * h + x] & 0xffffff) != 0xffffff) {
					// Pixel (x, y) of the landscape image lands in row x, column w - 1 - y; with w
					// = 10, pixel (0, 0) becomes the top-right pixel. Pixels left at 0 stay fully
					// transparent because the alpha channel is used.
					turned[x * w + w - 1 - y] = 0xff000000 | color;
				}
			}
		}
		return Image.createRGBImage(turned, w, h, true);
	}

	/* Lines of entry id */
	private static Vector readEntry(int id) {
		if (lastPack != id / 1024) {
			lastLines = readLines("/" + (id / 1024) + ".txt");
			lastPack = id / 1024;
		}
		Vector entry = new Vector();
		String start = "#" + (id % 1024);
		boolean inside = false;
		for (int i = 0; i < lastLines.size(); i++) {
			String line = (String)lastLines.elementAt(i);
			// The first header after the entry ends it; an entry with no matching header yields an
			// empty vector.
			if (line.startsWith("#")) {
				if (inside) {
					break;
				}
				inside = line.equals(start);
			} else if (inside) {
				entry.addElement(line);
			}
		}
		return entry;
	}

	/* Read text resource as lines */
	private static Vector readLines(String name) {
		Vector lines = new Vector();
		try {
			InputStream in = Cleanup.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			String text = new String(out.toByteArray());
			int begin = 0;
			// A trailing newline adds no empty line, since begin then equals the length; blank
			// lines in between are kept.
			while (begin < text.length()) {
				int end = text.indexOf('\n', begin);
				if (end < 0) {
					end = text.length();
				}
				String line = text.substring(begin, end);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				lines.addElement(line);
				begin = end + 1;
			}
		} catch (Exception e) {
			// Lines are only added after the whole read succeeds, so a failed read leaves the
			// caller an empty vector and no entry.
			System.out.println(new StringBuffer("missing resource ").append(name).toString());
		}
		return lines;
	}

	/* Split line at spaces */
	static String[] tokens(String line) {
		Vector list = new Vector();
		int begin = 0;
		while (begin < line.length()) {
			int end = line.indexOf(' ', begin);
			if (end < 0) {
				end = line.length();
			}
			// Runs of spaces yield no empty tokens: "a  b" gives "a" and "b".
			if (end > begin) {
				list.addElement(line.substring(begin, end));
			}
			begin = end + 1;
		}
		String[] result = new String[list.size()];
		list.copyInto(result);
		return result;
	}
}
