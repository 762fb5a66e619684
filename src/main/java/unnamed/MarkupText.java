/*
 * Parses a small tag markup into a list of styled items (colour, link, image, spaces and plain
 * text), wraps those items to a pixel width and draws them line by line with an optional link
 * highlight. The create path runs split on "/m", parse and concat per part, then stripEscapes,
 * wrapLines and markCentered, in that order. Items are kept in parallel arrays indexed by item.
 * lineStarts records the first item of each line, and drawing and measuring walk from there up to
 * the next item flagged as a line break. The static helpers build the same tag strings that parse
 * reads.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MarkupText {
	/**
	 * Number of items filled; the arrays below may be longer, and only indices below this count
	 * are valid.
	 */
	private int itemCount;
	private String[] texts;
	/**
	 * Item kind: 0 colour tag, 1 id tag, 2 image tag, 3 spaces tag, -1 plain text.
	 */
	private byte[] types;
	private int[] values;
	/**
	 * Second number of an id tag; selectFirstLink only takes links where it is positive.
	 */
	private int[] secondValues;
	/**
	 * True when the item starts a new line; drawLine and getLineWidth stop at the next true entry.
	 */
	private boolean[] lineBreaks;
	private byte[] centered;
	private int lineCount;
	/**
	 * Wrap width passed to create; drawLine centres items at half of it.
	 */
	private int width;
	private int[] lineStarts;
	private int[] xOffsets;
	private int selected = -1;
	private boolean highlighted;
	private static String smscNumber;
	private static final String[] colorTags = new String[]{"<COL=", "|", ">"};
	private static final String[] idTags = new String[]{"<ID=", "|", "|", ">"};
	private static final String[] imageTags = new String[]{"<IMG=", "|", ">"};
	private static final String[] spaceTags = new String[]{"<SPACES=", ">"};
	/**
	 * Scratch positions written by findTags and read straight after by parseTag; shared by every
	 * instance, so the two calls must stay adjacent.
	 */
	private static int[] tagPositions = new int[4];

	public final int[] getLineStarts() {
		return this.lineStarts;
	}

	/**
	 * Every array is sized to capacity, and addItem drops anything past that.
	 */
	private MarkupText(int capacity) {
		this.itemCount = capacity;
		this.texts = new String[capacity];
		this.types = new byte[capacity];
		this.values = new int[capacity];
		this.secondValues = new int[capacity];
		this.xOffsets = new int[capacity];
		this.lineBreaks = new boolean[capacity];
		this.centered = new byte[capacity];
		this.lineStarts = new int[capacity];
		this.itemCount = 0;
		this.lineCount = 0;
	}

	private void addItem(String text, byte type, int value, int secondValue, int xOffset, boolean newLine) {
		// A full item or line array makes the call a silent no-op, so the capacities computed in
		// parse, concat and wrapLines must be upper bounds.
		if (this.lineCount >= this.lineStarts.length || this.itemCount >= this.texts.length) {
			return;
		}

		this.texts[this.itemCount] = text;
		this.types[this.itemCount] = type;
		this.values[this.itemCount] = value;
		this.secondValues[this.itemCount] = secondValue;
		this.xOffsets[this.itemCount] = xOffset;
		this.lineBreaks[this.itemCount] = newLine;

		if (newLine || this.lineCount == 0) {
			this.lineStarts[this.lineCount] = this.itemCount;
			++this.lineCount;
		}

		++this.itemCount;
	}

	public final int getLineCount() {
		return this.lineCount;
	}

	public final void drawLine(Graphics graphics, int line, int x, int y, int defaultColor) {
		int first = this.lineStarts[line];

		// The first item of the line is drawn even though its own break flag is set; the loop ends
		// at the next flagged item.
		for (int index = first; index < this.itemCount && (index == first || !this.lineBreaks[index]); ++index) {
			byte type = this.types[index];
			String text = this.texts[index];
			int drawX;
			int anchor;

			// Anchor 17 is HCENTER|TOP and anchor 20 is LEFT|TOP in the Graphics API. Every
			// centred item in a line is drawn at the same centre point.
			if (this.centered[index] == 1) {
				drawX = x + (width >> 1);
				anchor = 17;
			} else {
				drawX = x + this.xOffsets[index];
				anchor = 20;
			}

			if (type == 0) {
				graphics.setColor(this.values[index]);
				graphics.drawString(text, drawX, y, anchor);
			} else if (type == 1) {
				int value = this.values[index];
				// Signed shift, so a top byte of 0xFF gives -1. For example, itemLinkTag writes
				// 'c' (99) here, which selects the masked low 24 bits as the colour.
				int marker = value >> 24;
				int color;

				// 99 or 98 in the top byte marks an explicit RGB color
				if (marker == 99 || marker == 98) {
					color = value & 16777215;
				} else {
					if (marker == -1) {
						color = 6974570;
					} else {
						color = InventoryItem.palette[marker];
					}
				}

				// Only links within one item of the selection are boxed, matching the range
				// getSelectedText collects.
				boolean selecting = this.selected != -1 && this.highlighted;

				if (selecting) {
					boolean near = (index - this.selected >= -1) & (index - this.selected <= 1);

					if (near) {
						graphics.setColor(14063616);
						graphics.fillRect(drawX - 1, y - 1, Metrics.font.stringWidth(text) + 2, Metrics.fontHeight + 2);
						graphics.setColor(0);
						graphics.drawString(text, drawX - 1, y, anchor);
						graphics.drawString(text, drawX + 1, y, anchor);
						graphics.drawString(text, drawX, y - 1, anchor);
						graphics.drawString(text, drawX, y + 1, anchor);
						graphics.setColor(color);
					} else {
						graphics.setColor(color);
					}
				} else {
					graphics.setColor(color);
				}

				graphics.drawString(text, drawX, y, anchor);
			} else if (type == 2) {
				int image = this.values[index];
				int clipX = graphics.getClipX();
				int clipY = graphics.getClipY();
				int clipWidth = graphics.getClipWidth();
				int clipHeight = graphics.getClipHeight();

				switch (image) {
					case 0:
						// Icons are drawn at y + fontHeight/2 - 6 to centre them vertically on the
						// text line; with fontHeight 16 that is y + 2.
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 0, clipX, clipY, clipWidth, clipHeight);
						break;

					case 1:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 1, clipX, clipY, clipWidth, clipHeight);
						break;

					case 2:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 2, clipX, clipY, clipWidth, clipHeight);
						break;

					case 3:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 3, clipX, clipY, clipWidth, clipHeight);
						break;

					case 4:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 4, clipX, clipY, clipWidth, clipHeight);
						break;

					case 5:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 5, clipX, clipY, clipWidth, clipHeight);
						break;

					case 6:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 6, clipX, clipY, clipWidth, clipHeight);
						break;

					case 7:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 7, clipX, clipY, clipWidth, clipHeight);
						break;

					case 8:
						Gfx.getIconSprite().drawFrame(graphics, drawX + 1, y + Metrics.fontHeight / 2 - 6, 8, clipX, clipY, clipWidth, clipHeight);
						break;

					case 9:
						graphics.drawImage(Gfx.tag9Image, drawX, y + Metrics.fontHeight / 2 - 6, 20);
						break;

					case 10:
						graphics.drawImage(Gfx.tag10Image, drawX, y + Metrics.fontHeight / 2 - 6, 20);
						break;

					case 11:
						Gfx.getSymbolSprite().drawFrame(graphics, drawX, y, 1, clipX, clipY, clipWidth, clipHeight);
						break;

					case 12:
						Gfx.getSymbolSprite().drawFrame(graphics, drawX, y, 0, clipX, clipY, clipWidth, clipHeight);
						break;

					case 13:
						Gfx.getSymbolSprite().drawFrame(graphics, drawX, y, 2, clipX, clipY, clipWidth, clipHeight);
						break;

					case 14:
						Painter.drawRegion(graphics, Gfx.getIconSheet(), drawX, y, 0, 0, 15, 15, clipX, clipY, clipWidth, clipHeight);
						break;

					case 15:
						Painter.drawRegion(graphics, Gfx.getIconSheet(), drawX, y, 16, 0, 15, 15, clipX, clipY, clipWidth, clipHeight);
						break;

					case 16:
						graphics.drawImage(Gfx.tag16Image, drawX, y + Metrics.fontHeight / 2 - 6, 20);
						break;

					case 17:
						graphics.drawImage(Gfx.tag17Image, drawX, y + Metrics.fontHeight / 2 - 6, 20);
				}

				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			} else if (type != 3) {
				graphics.setColor(defaultColor);
				graphics.drawString(text, drawX, y, anchor);
			}
		}
	}

	public final int drawLines(Graphics graphics, int x, int y, int startLine, int lineCount, int lineHeight, int defaultColor) {
		int lineY = y;

		// Stops at whichever comes first, the requested count or the last line.
		for (int line = startLine; line < startLine + lineCount && line < this.lineCount; ++line) {
			this.drawLine(graphics, line, x, lineY, defaultColor);
			lineY += lineHeight;
		}

		// Returns the y just below the last line drawn; for example y 10, lineHeight 14 and three
		// lines give 52.
		return lineY;
	}

	public final int drawAll(Graphics graphics, int x, int y, int lineHeight, int defaultColor) {
		return this.drawLines(graphics, x, y, 0, this.lineCount, lineHeight, defaultColor);
	}

	public static MarkupText wrap(String text, Font font, int maxWidth) {
		return create(text, font, maxWidth, true);
	}

	/**
	 * Each "/m" part starts a new line because parse flags the first item of each part as a line
	 * break. Empty text gives no parts and returns an empty instance with no lines.
	 */
	public static MarkupText create(String text, Font font, int maxWidth, boolean flag) {
		String[] parts = split(text, "/m");
		MarkupText joined = null;

		if (parts.length > 0) {
			for (int part = 0; part < parts.length; ++part) {
				joined = concat(joined, parse(parts[part]));
			}

			// Escapes are stripped only after all tags have been found, because findTags relies on
			// the '&' characters to skip escaped delimiters.
			joined.stripEscapes();
			MarkupText wrapped = joined.wrapLines(font, maxWidth);
			wrapped.markCentered();
			wrapped.width = maxWidth;
			return wrapped;
		} else {
			return new MarkupText(0);
		}
	}

	/**
	 * An item beginning with "/c" loses that prefix and is centred, together with the following
	 * items up to the next line break. It runs after wrapping, so centring covers one wrapped
	 * line.
	 */
	private void markCentered() {
		for (int item = 0; item < this.itemCount; ++item) {
			if (this.texts[item].length() >= "/c".length()) {
				boolean matches = true;

				for (int pos = 0; pos < "/c".length(); ++pos) {
					if (this.texts[item].charAt(pos) != "/c".charAt(pos)) {
						matches = false;
						break;
					}
				}

				if (matches) {
					this.texts[item] = this.texts[item].substring("/c".length());
					this.centered[item] = 1;

					for (int next = item + 1; next < this.itemCount && !this.lineBreaks[next]; ++next) {
						this.centered[next] = 1;
					}
				}
			}
		}
	}

	public static MarkupText parse(String text) {
		// every tag can add up to two items to the plain text
		int capacity = 1;
		int searchFrom = 0;
		int found;

		while ((found = text.indexOf(60, searchFrom)) != -1) {
			searchFrom = found + 1;
			capacity += 2;
		}

		int pos = 0;
		MarkupText result = new MarkupText(capacity);
		int tagStart;

		// A tag needs at least three characters after its '<' to be examined. The second character
		// picks colour, id/image or spaces, and for 'I' the third picks id or image.
		while ((tagStart = text.indexOf(60, pos)) != -1 && tagStart + 3 < text.length()) {
			boolean parsed = false;
			switch (text.charAt(tagStart + 1)) {
				case 67:
					if (findTags(text, pos, colorTags)) {
						pos = parseTag(text, pos, (byte) 0, colorTags, result);
						parsed = true;
					}
					break;

				case 73:
					switch (text.charAt(tagStart + 2)) {
						case 68:
							if (findTags(text, pos, idTags)) {
								pos = parseTag(text, pos, (byte) 1, idTags, result);
								parsed = true;
							}
							break;

						case 77:
							if (findTags(text, pos, imageTags)) {
								pos = parseTag(text, pos, (byte) 2, imageTags, result);
								parsed = true;
							}
					}
					break;

				case 83:
					if (findTags(text, pos, spaceTags)) {
						pos = parseTag(text, pos, (byte) 3, spaceTags, result);
						parsed = true;
					}
			}

			// An unrecognised or unterminated tag stops parsing, and everything from pos on,
			// including that '<', becomes one plain item.
			if (!parsed) {
				break;
			}
		}

		// When nothing was parsed the whole text, even an empty one, becomes a single plain item
		// that starts a line.
		if (pos == 0 || pos < text.length()) {
			result.addItem(text.substring(pos), (byte) -1, -1, -1, 0, pos == 0);
		}

		return result;
	}

	private static int parseTag(String text, int start, byte type, String[] tags, MarkupText target) {
		// Only the first item produced from a part is flagged as a line break.
		boolean newLine = start == 0;

		if (start != tagPositions[0]) {
			target.addItem(text.substring(start, tagPositions[0]), (byte) -1, -1, -1, 0, newLine);
			newLine = false;
		}

		int value = -1;
		int secondValue = -1;
		String content = null;

		if (type == 0) {
			content = text.substring(tagPositions[1] + tags[1].length(), tagPositions[2]);
			value = parseColor(text.substring(tagPositions[0] + tags[0].length(), tagPositions[1]));
			start = tagPositions[2] + tags[2].length();
		} else if (type == 1) {
			content = text.substring(tagPositions[2] + tags[2].length(), tagPositions[3]);
			// A non-numeric field throws NumberFormatException out of parse, since only parseColor
			// catches its own errors.
			value = Integer.parseInt(text.substring(tagPositions[0] + tags[0].length(), tagPositions[1]));
			secondValue = Integer.parseInt(text.substring(tagPositions[1] + tags[1].length(), tagPositions[2]));
			start = tagPositions[3] + tags[3].length();
		} else if (type == 2) {
			content = text.substring(tagPositions[1] + tags[1].length(), tagPositions[2]);
			value = Integer.parseInt(text.substring(tagPositions[0] + tags[0].length(), tagPositions[1]));
			start = tagPositions[2] + tags[2].length();
		} else if (type == 3) {
			content = text.substring(tagPositions[0] + tags[0].length(), tagPositions[1]);
			start = tagPositions[1] + tags[1].length();
		}

		target.addItem(content, type, value, secondValue, 0, newLine);
		return start;
	}

	private static int parseColor(String text) {
		int color;

		try {
			// The first two characters are skipped as the "0x" prefix written by toHexColor; any
			// parse failure falls back to 0xFFFFFF.
			color = Integer.parseInt(text.substring(2), 16);
		} catch (Exception e) {
			color = 16777215;
		}

		return color;
	}

	/**
	 * Produces "<COL=" + color + "|" + text + ">"; color must carry a two-character prefix such as
	 * "0x" because parseColor drops the first two characters.
	 */
	public static String colored(String color, String text) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(colorTags[0]);
		buffer.append(color);
		buffer.append(colorTags[1]);
		buffer.append(text);
		buffer.append(colorTags[2]);
		return buffer.toString();
	}

	public static String coloredValue(String color, int value) {
		return colored(color, new StringBuffer(String.valueOf(value)).toString());
	}

	/** The opening of a colour tag: the text after it shows in rgb up to the tag's closing '>'. */
	public static String hexColor(int rgb) {
		return colorTags[0] + toHexColor(rgb) + colorTags[1];
	}

	public static String coloredRgb(int rgb, String text) {
		return colored(toHexColor(rgb), text);
	}

	public static String spacesTag(String spaces) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(spaceTags[0]).append(spaces).append(spaceTags[1]);
		return buffer.toString();
	}

	/**
	 * Type 0 uses the grouped numericTag, type 1 adds an image-3 tag after the number, type 2 adds
	 * an image-5 tag, and any other type gives the bare number.
	 */
	public static String formatAmount(byte type, int amount) {
		String result;

		if (type == 0) {
			result = numericTag(amount);
		} else if (type == 1) {
			result = new StringBuffer(String.valueOf(amount)).append(tabTag()).toString();
		} else if (type == 2) {
			StringBuffer buffer = new StringBuffer(String.valueOf(amount));
			StringBuffer tag = new StringBuffer();
			tag.append(imageTags[0]).append(5);
			// The one-character content "a" makes wrapLines measure the image exactly once, at its
			// icon width.
			tag.append(imageTags[1]).append("a").append(imageTags[2]);
			result = buffer.append(tag.toString()).toString();
		} else {
			result = String.valueOf(amount);
		}

		return result;
	}

	public static String centerTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(imageTags[0]).append(0);
		buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		return buffer.toString();
	}

	/**
	 * Splits the amount into base-100 groups; 12345 gives high 1, middle 23 and low 45, each
	 * followed by image 0, 1 or 2. Zero groups are left out, except that a total of zero still
	 * emits "0" with image 2.
	 */
	public static String numericTag(int amount) {
		int low = amount % 100;
		int rest = (amount - low) / 100;
		int middle = rest % 100;
		int high = (rest - middle) / 100;
		StringBuffer buffer = new StringBuffer();

		if (high > 0) {
			buffer.append(high).append(imageTags[0]).append(0);
			buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		}

		if (middle > 0) {
			buffer.append(middle).append(imageTags[0]).append(1);
			buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		}

		if (low > 0 || low + middle + high == 0) {
			buffer.append(low).append(imageTags[0]).append(2);
			buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		}

		return buffer.toString();
	}

	public static String iconTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(imageTags[0]).append(7);
		buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		return buffer.toString();
	}

	public static String itemLinkTag(InventoryItem item, int count) {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append(idTags[0]).append('c' << 24 | item.info.getRarityColor());
		buffer.append(idTags[1]).append(-count);
		buffer.append(idTags[2]).append(item.info.getName());
		buffer.append(idTags[3]);
		return buffer.toString();
	}

	public static String tabTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(imageTags[0]).append(3);
		buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		return buffer.toString();
	}

	public static String sepTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(imageTags[0]).append(4);
		buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		return buffer.toString();
	}

	public static String shadowTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(imageTags[0]).append(12);
		buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		return buffer.toString();
	}

	public static String fadeTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(imageTags[0]).append(13);
		buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		return buffer.toString();
	}

	public static String hintTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(imageTags[0]).append(11);
		buffer.append(imageTags[1]).append("a").append(imageTags[2]);
		return buffer.toString();
	}

	/**
	 * Pads to six hex digits and prefixes "0x"; 255 becomes "0x0000ff". Values above 0xFFFFFF are
	 * not truncated.
	 */
	public static String toHexColor(int rgb) {
		StringBuffer hex = new StringBuffer().append(Integer.toHexString(rgb));
		int length = hex.length();

		while (length < 6) {
			hex.insert(0, '0');
			++length;
		}

		hex.insert(0, 'x');
		hex.insert(0, '0');
		return hex.toString();
	}

	public static boolean isSpecialSmsc() {
		boolean result;

		// Reads the SMSC system property into the static field and compares it with one fixed
		// number; an absent property gives false.
		if ((smscNumber = System.getProperty("wireless.messaging.sms.smsc")) != null && smscNumber.equals("+8613800010000")) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Makes two passes: the first counts parts to size the array, the second fills it with
	 * newlines removed. A trailing separator adds no empty part, for example "a/m" gives ["a"],
	 * while a leading one gives an empty first part.
	 */
	public static String[] split(String text, String separator) {
		int length = text.length();
		int count = 0;
		int found;

		for (int pos = 0; pos < length; pos = found + separator.length()) {
			found = text.indexOf(separator, pos);
			++count;

			if (found == -1) {
				break;
			}
		}

		String[] parts = new String[count];
		int filled = 0;
		int next;

		for (int pos = 0; pos < length; pos = next + separator.length()) {
			next = text.indexOf(separator, pos);
			++filled;

			if (next == -1) {
				parts[filled - 1] = text.substring(pos);
				parts[filled - 1] = removeNewlines(parts[filled - 1]);
				break;
			}

			parts[filled - 1] = text.substring(pos, next);
			parts[filled - 1] = removeNewlines(parts[filled - 1]);
		}

		return parts;
	}

	private static String removeNewlines(String text) {
		int index = text.indexOf('\n');

		while (index != -1) {
			StringBuffer buffer;
			(buffer = new StringBuffer(String.valueOf(text.substring(0, index)))).append(text.substring(index + 1));
			text = buffer.toString();
			index = text.indexOf('\n');
		}

		return text;
	}

	/**
	 * A null side returns the other instance itself. Otherwise addItem rebuilds lineStarts from
	 * the copied break flags.
	 */
	private static MarkupText concat(MarkupText first, MarkupText second) {
		if (first == null) {
			return second;
		} else if (second == null) {
			return first;
		} else {
			MarkupText joined = new MarkupText(first.itemCount + second.itemCount);

			for (int item = 0; item < first.itemCount; ++item) {
				joined.addItem(first.texts[item], first.types[item], first.values[item], first.secondValues[item], first.xOffsets[item], first.lineBreaks[item]);
			}

			for (int item = 0; item < second.itemCount; ++item) {
				joined.addItem(second.texts[item], second.types[item], second.values[item], second.secondValues[item], second.xOffsets[item], second.lineBreaks[item]);
			}

			return joined;
		}
	}

	// finds all parts of a tag in order, skipping parts escaped with '&'
	private static boolean findTags(String text, int start, String[] tags) {
		int from = start;

		for (int part = 0; part < tags.length; ++part) {
			int found;

			// Occurrences preceded by '&' are skipped and the search continues one character
			// later. Each part is searched for after the end of the previous one, so the
			// delimiters must appear in order.
			while ((found = text.indexOf(tags[part], from)) != -1 && found > 0 && text.charAt(found - 1) == '&') {
				from = found + 1;
			}

			if (found == -1) {
				break;
			}

			tagPositions[part] = found;
			from = found + tags[part].length();

			if (part == tags.length - 1) {
				return true;
			}
		}

		return false;
	}

	private void stripEscapes() {
		for (int item = 0; item < this.itemCount; ++item) {
			StringBuffer buffer = new StringBuffer(this.texts[item]);

			for (int pos = 0; pos < buffer.length(); ++pos) {
				if (buffer.charAt(pos) == '&') {
					buffer.deleteCharAt(pos);
				}
			}

			this.texts[item] = buffer.toString();
		}
	}

	public static String trimAmpersands(String text) {
		StringBuffer buffer = new StringBuffer(text);

		for (int pos = 0; pos < buffer.length(); ++pos) {
			if (buffer.charAt(pos) == '&') {
				buffer.deleteCharAt(pos);
			}
		}

		return buffer.toString();
	}

	/**
	 * Makes two passes with the same width rules: the first counts the pieces needed to size the
	 * result, and the second emits them. Image items measure each character at getItemWidth, and
	 * text uses the given font. A character whose width would reach maxWidth starts a new line;
	 * for example, with 6-pixel characters and maxWidth 20, "abcdef" becomes "abc" and "def".
	 */
	private MarkupText wrapLines(Font font, int maxWidth) {
		int pieces = 0;
		int countWidth = 0;

		for (int item = 0; item < this.itemCount; ++item) {
			++pieces;

			if (this.lineBreaks[item]) {
				countWidth = 0;
			}

			int length = this.texts[item].length();

			for (int pos = 0; pos < length; ++pos) {
				int charWidth;

				if (this.types[item] == 2) {
					charWidth = this.getItemWidth(item);
				} else {
					charWidth = font.charWidth(this.texts[item].charAt(pos));
				}

				if (countWidth + charWidth < maxWidth) {
					countWidth += charWidth;
				} else {
					++pieces;
					countWidth = charWidth;
				}
			}
		}

		MarkupText wrapped = new MarkupText(pieces);
		int lineWidth = 0;
		int segmentStart = 0;
		int offset = 0;

		for (int item = 0; item < this.itemCount; ++item) {
			if (this.lineBreaks[item]) {
				lineWidth = 0;
				offset = 0;

				// An empty item that starts a line still yields a blank line.
				if (this.texts[item].length() == 0) {
					wrapped.addItem("", (byte) -1, -1, -1, 0, true);
				}
			}

			int length = this.texts[item].length();

			for (int pos = 0; pos < length; ++pos) {
				int charWidth;

				if (this.types[item] == 2) {
					charWidth = this.getItemWidth(item);
				} else {
					charWidth = font.charWidth(this.texts[item].charAt(pos));
				}

				if (lineWidth + charWidth < maxWidth) {
					lineWidth += charWidth;
				} else {
					String segment = this.texts[item].substring(segmentStart, pos);
					// The piece before the break stays on the current line at offset, and it
					// starts that line only if offset is 0.
					boolean newLine = offset == 0;

					// When the break falls on the item's first character, an empty plain
					// placeholder is emitted instead of an empty styled piece.
					if (segment.length() == 0 && charWidth > 0) {
						wrapped.addItem("", (byte) -1, -1, -1, offset, newLine);
					} else {
						wrapped.addItem(segment, this.types[item], this.values[item], this.secondValues[item], offset, newLine);
					}

					offset = 0;
					segmentStart = pos;
					lineWidth = charWidth;
				}

				if (pos == length - 1) {
					// The last piece of an item is placed at offset, and offset then becomes the
					// current line width, so the next item continues on the same line right after
					// it.
					wrapped.addItem(this.texts[item].substring(segmentStart, pos + 1), this.types[item], this.values[item], this.secondValues[item], offset, offset == 0);
					offset = lineWidth;
					segmentStart = 0;
				}
			}
		}

		return wrapped;
	}

	/**
	 * Turns on highlighting even when no link qualifies, in which case selected stays -1.
	 */
	public final void selectFirstLink() {
		this.selected = -1;

		for (int item = 0; item < this.itemCount; ++item) {
			if (this.types[item] == 1 && this.secondValues[item] > 0) {
				this.selected = item;
				break;
			}
		}

		this.highlighted = true;
	}

	/**
	 * Returns a new array of the selected link's value and second value, or null when nothing is
	 * selected.
	 */
	public final int[] getSelectedValues() {
		if (this.selected != -1) {
			return new int[] { this.values[this.selected], this.secondValues[this.selected] };
		} else {
			return null;
		}
	}

	public final boolean selectNext() {
		if (this.selected != -1) {
			// The search starts two items past the selection, so the item right next to it is
			// never chosen. With no later link the selection stays and false is returned.
			for (int item = this.selected + 1 + 1; item < this.itemCount; ++item) {
				if (this.types[item] == 1) {
					this.selected = item;
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	public final boolean selectPrevious() {
		if (this.selected != -1) {
			// This mirrors selectNext: the search starts two items before the selection.
			for (int item = this.selected - 1 - 1; item >= 0; --item) {
				if (this.types[item] == 1) {
					this.selected = item;
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	public final int getSelected() {
		return this.selected;
	}

	public final void clearSelection() {
		this.selected = -1;
		this.highlighted = false;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Joins the texts of link items among selected-1 to selected+1; the result is empty unless a
	 * selection exists and highlighting is on.
	 */
	public final String getSelectedText() {
		StringBuffer buffer = new StringBuffer();

		if (this.selected != -1 && this.highlighted) {
			for (int item = this.selected - 1; item <= this.selected + 1; ++item) {
				if (item >= 0 && item < this.itemCount && this.types[item] == 1) {
					buffer.append(this.texts[item]);
				}
			}
		}

		return buffer.toString();
	}

	public final int getTotalWidth() {
		int total = 0;

		for (int item = 0; item < this.itemCount; ++item) {
			total += this.getItemWidth(item);
		}

		return total;
	}

	/**
	 * An instance with no items returns 0 without reading lineStarts.
	 */
	public final int getLineWidth(int line) {
		int total = 0;

		if (this.itemCount > 0) {
			int first = this.lineStarts[line];

			for (int item = first; item < this.itemCount && (item == first || !this.lineBreaks[item]); ++item) {
				total += this.getItemWidth(item);
			}

			return total;
		} else {
			return total;
		}
	}

	private int getItemWidth(int item) {
		int itemWidth = 0;

		// Image values 11 to 13 (the symbol-sprite frames) count as 16 pixels, and other images as
		// 12. Text uses Metrics.font, which may differ from the font used for wrapping.
		if (this.types[item] == 2) {
			if (this.values[item] > 10 && this.values[item] < 14) {
				itemWidth += 16;
			} else {
				itemWidth += 12;
			}
		} else {
			itemWidth += Metrics.stringWidth(this.texts[item], Metrics.font);
		}

		return itemWidth;
	}

	public final int sumLineWidths() {
		int total = 0;

		for (int line = 0; line < this.lineCount; ++line) {
			total += this.getLineWidth(line);
		}

		return total;
	}

	public final int getMaxLineWidth() {
		int max = 0;

		for (int line = 0; line < this.lineCount; ++line) {
			max = Math.max(max, this.getLineWidth(line));
		}

		return max;
	}

	/**
	 * Drops trailing characters until the text fits. If anything was cut, it trims further to
	 * leave room for "..." and then appends it.
	 */
	public static String truncateWithEllipsis(String text, int maxWidth) {
		boolean truncated = false;
		String result = text;

		while (Metrics.font.stringWidth(result) > maxWidth) {
			result = result.substring(0, result.length() - 1);
			truncated = true;
		}

		if (truncated) {
			int available = maxWidth - Metrics.font.stringWidth("...");

			while (Metrics.font.stringWidth(result) > available) {
				result = result.substring(0, result.length() - 1);
			}

			return new StringBuffer(String.valueOf(result)).append("...").toString();
		} else {
			return result;
		}
	}
}
