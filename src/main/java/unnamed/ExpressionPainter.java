/*
 * Paints rule table cells by hand. After the background is filled, columns 0 to 2 go to inherited
 * drawing helpers, and columns 3 to 5 draw the row's name, its type and path rules, and its query
 * rules. These are drawn as text runs placed left to right, with an x position advanced by each
 * drawn width. Wildcard stars use the marker colour, and rules flagged redundant draw their text
 * in blue.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints one cell of a rule expression as a row of coloured text runs; the column chooses which
 * part of the expression is shown.
 */
public final class ExpressionPainter extends TypeNameCellRenderer {
	public ExpressionPainter(IntKey[] dimensions) {
		super(1, dimensions);
	}

	@Override
	public final void paint(Graphics graphics) {
		
		//
		// Paint the background first.
		// 
		
		graphics.setColor(cellBackground);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.setFont(labelFont);
		
		// Any column other than 0 to 5 paints only the background.
		switch (column) {
		case 0:
			drawItem(graphics, true);
			break;
		case 1:
			drawQualifiedName(graphics);
			break;
		case 2:
			drawPackageName(graphics);
			break;
		case 3:
		{
			int baseline;
			int at;
			
			// Drawing at a y of the ascent puts the tops of the tallest glyphs at the cell's top
			// edge. The metrics are kept in the inherited field.
			baseline = (fontMetrics = (graphics = graphics).getFontMetrics()).getAscent();
			at = 0;
			// A null name shows as a single star. Otherwise bit 2 adds a star before the name and
			// bit 4 a star after it, so "ab" with type 6 paints *ab*.
			if (row.name == null) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
			else {
				if ((row.nameType & 2) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
				graphics.setColor(textColor); graphics.drawString(row.name, at, baseline); at += fontMetrics.stringWidth(row.name);
				if ((row.nameType & 4) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
			}
			break;
		}
		case 4:
		{
			int baseline;
			int at;
			int i;
			Color color;
			RequestCondition request;
			WildcardRule wrule;
			PathRule prule;
			
			baseline = (fontMetrics = (graphics = graphics).getFontMetrics()).getAscent();
			// Column 4 casts row to RequestCondition, so it must hold only that type. Type
			// rules are drawn from the last array element to the first.
			if ((request = (RequestCondition)row).typeRules != null) {
				// A null typeRules array leaves x at 0, so path rules then start at the left edge.
				i = request.typeRules.length;
				at = 0;
				while (i-- > 0) {
					if ((wrule = request.typeRules[i]).pattern == null) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					else {
						// Only the pattern text turns blue for a redundant rule; its stars keep
						// the marker colour.
						color = wrule.redundant ? Color.BLUE : textColor;
						if ((wrule.flags & 2) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
						graphics.setColor(color); graphics.drawString(wrule.pattern, at, baseline); at += fontMetrics.stringWidth(wrule.pattern);
						if ((wrule.flags & 4) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					}
					// A 5-pixel gap follows every type rule, the last included.
					at += 5;
				}
			}
			else at = 0;
			// Path rules continue from the x position where the type rules ended, on the same
			// line.
			if (request.mimeRules != null) {
				i = request.mimeRules.length;
				while (i-- > 0) {
					color = (prule = request.mimeRules[i]).redundant ? Color.BLUE : textColor;
					if (prule.dirName == null) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					else {
						if ((prule.dirFlags & 2) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
						graphics.setColor(color); graphics.drawString(prule.dirName, at, baseline); at += fontMetrics.stringWidth(prule.dirName);
						if ((prule.dirFlags & 4) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					}
					// The slash takes the rule's colour, so it turns blue along with a redundant
					// rule.
					graphics.setColor(color); graphics.drawString("/", at, baseline); at += fontMetrics.stringWidth("/");
					if (prule.fileName == null) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					else {
						if ((prule.fileFlags & 2) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
						graphics.setColor(color); graphics.drawString(prule.fileName, at, baseline); at += fontMetrics.stringWidth(prule.fileName);
						if ((prule.fileFlags & 4) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					}
					at += 5;
				}
			}
			break;
		}
		case 5:
		{
			int baseline;
			int at;
			int i;
			Color color;
			WildcardRule2[] queryRules;
			WildcardRule2 wrule2;
			
			// Column 5 also casts row to RequestCondition, and a null queryRules array leaves only
			// the background.
			baseline = (fontMetrics = (graphics = graphics).getFontMetrics()).getAscent();
			at = 0;
			if ((queryRules = ((RequestCondition)row).queryRules) != null) {
				i = queryRules.length;
				while (i-- > 0) {
					// Query rules are drawn from the last element to the first, each as name=value
					// with stars as in the other columns.
					color = (wrule2 = queryRules[i]).redundant ? Color.BLUE : textColor;
					if (wrule2.name == null) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					else {
						if ((wrule2.nameFlags & 2) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
						graphics.setColor(color); graphics.drawString(wrule2.name, at, baseline); at += fontMetrics.stringWidth(wrule2.name);
						if ((wrule2.nameFlags & 4) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					}
					// The = and & separators use MainWindow.responseLogColor rather than the
					// rule's colour.
					graphics.setColor(MainWindow.responseLogColor); graphics.drawString("=", at, baseline); at += fontMetrics.stringWidth("=");
					if (wrule2.value == null) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					else {
						if ((wrule2.valueFlags & 2) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
						graphics.setColor(color); graphics.drawString(wrule2.value, at, baseline); at += fontMetrics.stringWidth(wrule2.value);
						if ((wrule2.valueFlags & 4) > 0) { graphics.setColor(markerColor); graphics.drawString("*", at, baseline); at += fontMetrics.stringWidth("*"); }
					}
					// i is already decremented here, so & follows every pair except the one at
					// index 0, which is painted last. With two rules the cell reads
					// rules[1]&rules[0].
					if (i != 0) { graphics.setColor(MainWindow.responseLogColor); graphics.drawString("&", at, baseline); at += fontMetrics.stringWidth("&"); }
				}
			}
			break;
		}}
	}
}
