/*
 * Paints each cell of the pattern table by hand, reusing one component for every cell.
 * getTableCellRendererComponent only records the row's UrlPattern, the column and the colors: blue
 * text for dirty rows, a white marker and the selection background for selected rows, alternating
 * backgrounds otherwise. paint then draws from those fields. The constructor's mode picks the
 * layout: mode 0 maps columns 0-2 to the name parts and columns 3-4 to the rule type and pattern,
 * while any other mode puts an option label in column 0 and moves the name parts to columns 1-3.
 * Wildcards appear as a star in markerColor where a part is null or its type has bit 0x2 (leading)
 * or 0x4 (trailing), and each draw stores its FontMetrics in the static fontMetrics field, which
 * the editor dialog reads to size columns.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TypeNameCellRenderer extends JComponent implements TableCellRenderer {

	/**
	 * Labels indexed by an ArchivalFilter row's action in drawItem.
	 */
	private IntKey[] items;
	protected static final Font labelFont;
	public static FontMetrics fontMetrics;
	static {
		labelFont = new Font("Verdana", 0, 12);
		fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(TypeNameCellRenderer.labelFont);
	}
	// Fields
	private Dimension preferredSize = null;
	private int mode = 0;
   /**
    * Set for each cell before painting; every draw method reads it, so paint depends on
    * getTableCellRendererComponent having run for that cell.
    */
   protected UrlPattern row;
	protected int column;
	protected Color cellBackground;
	private static final Color plainColor;
	private static final Color whiteColor;
	protected Color markerColor = TypeNameCellRenderer.plainColor;
	private static Color keywordColor = MainWindow.responseLogColor;
	private static Color blackColor;
	private static Color blueColor;
	protected Color textColor;
	private static final Color selectedMarkerColor;
	private static final Color redColor;
	static {
		whiteColor = Color.WHITE;
		plainColor = MainWindow.requestLogColor;
		selectedMarkerColor = TypeNameCellRenderer.plainColor;
		redColor = Color.RED;
		TypeNameCellRenderer.blackColor = Color.BLACK;
		TypeNameCellRenderer.blueColor = Color.BLUE;
	}
	public TypeNameCellRenderer(final int mode, final IntKey[] items) {
		super();
		// Refreshes the shared metrics from this component's toolkit, replacing the value from the
		// static initializer.
		TypeNameCellRenderer.fontMetrics = this.getToolkit().getFontMetrics(TypeNameCellRenderer.labelFont);
		this.mode = mode;
		this.items = items;
	}

	@Override
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return this.getPreferredSize();
	}

	/**
	 * A fixed 500 by 16 size, created lazily and also returned as the minimum and maximum.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (this.preferredSize == null) {
			this.preferredSize = new Dimension(500, 16);
		}
		return this.preferredSize;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object obj, final boolean isSelected,
	                                               final boolean isFocus, final int row, final int column) {
		// The table model must be a RowListModel holding UrlPattern rows; the value argument is
		// ignored and the row object is fetched directly.
		RowListModel rlm = (RowListModel)table.getModel();
		UrlPattern ghe = (UrlPattern)rlm.getRow(row);
		this.row = ghe;
		this.textColor = (ghe.dirty? TypeNameCellRenderer.blueColor : TypeNameCellRenderer.blackColor);
		if (isSelected) {
			this.markerColor = TypeNameCellRenderer.whiteColor;
			this.cellBackground = table.getSelectionBackground();
		}
		else {
			this.markerColor = TypeNameCellRenderer.plainColor;
			// Unselected rows alternate: even rows use the table background and odd rows use the
			// shared alternate color.
			this.cellBackground = ((row % 2 == 0) ? table.getBackground() : TextCellRenderer.alternateRowColor);
		}
		this.column = column;
		return this;
	}

	@Override
	public void paint(final Graphics g) {
		Graphics g2 = g;
		// The whole cell is filled first so the text is drawn over this cell's own background.
		g2.setColor(this.cellBackground);
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		g2.setFont(TypeNameCellRenderer.labelFont);
		if (this.mode == 0) {
			Graphics g3 = g;
			UrlPattern obj = this.row;
			int i = this.column;
			switch (i) {
			case 0: {
				this.drawQualifiedName(g3);
				break;
			}
			case 1: {
				this.drawPackageName(g3);
				break;
			}
			case 2: {
				this.drawClassName(g3);
				break;
			}
			case 3: {
				// Assumes the row is a UrlRule; its type indexes SESSION_OPTIONS directly.
				UrlRule filter = (UrlRule)obj;
				g2 = g3;
				FontMetrics fm = (TypeNameCellRenderer.fontMetrics = g3.getFontMetrics());
				final int y = fm.getAscent();
				g2.setColor(TypeNameCellRenderer.blackColor);
				g2.drawString(SessionFilterDialog.SESSION_OPTIONS[filter.type].toString(), 0, y);
				break;
			}
			case 4: {
				UrlRule filter2 = (UrlRule)obj;
				g2 = g3;
				final String folder = filter2.pattern;
				FontMetrics fm2 = (TypeNameCellRenderer.fontMetrics = g3.getFontMetrics());
				final int y2 = fm2.getAscent();
				int x = 0;
				// Types 0-3 and 6 wrap the pattern with optionDelimiter before it and
				// valueSeparator after it, both in keywordColor; other types show only the pattern
				// and its stars. Example: delimiter q, pattern abc, mode 2 and separator = draw
				// q*abc=.
				switch (filter2.type) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 6: {
					g2.setColor(TypeNameCellRenderer.keywordColor);
					g2.drawString(filter2.optionDelimiter, 0, y2);
					x = fm2.stringWidth(filter2.optionDelimiter);
					break;
				}
				}
				// A null pattern shows a single star, which takes the place of both wildcard bits.
				if (folder == null) {
					g2.setColor(this.markerColor);
					g2.drawString("*", x, y2);
					x += fm2.stringWidth("*");
				}
				else {
					if ((filter2.mode & 0x2) > 0) {
						g2.setColor(this.markerColor);
						g2.drawString("*", x, y2);
						x += fm2.stringWidth("*");
					}
					g2.setColor(this.textColor);
					g2.drawString(folder, x, y2);
					x += fm2.stringWidth(folder);
					if ((filter2.mode & 0x4) > 0) {
						g2.setColor(this.markerColor);
						g2.drawString("*", x, y2);
						x += fm2.stringWidth("*");
					}
				}
				switch (filter2.type) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 6: {
					g2.setColor(TypeNameCellRenderer.keywordColor);
					g2.drawString(Character.toString(filter2.valueSeparator), x, y2);
					break;
				}
				}
				break;
			}
			}
		}
		else {
			// Any non-zero mode uses this shifted layout.
			Graphics g4 = g;
			int i2 = this.column;
			switch (i2) {
			case 0: {
				this.drawItem(g4, false);
				break;
			}
			case 1: {
				this.drawQualifiedName(g4);
				break;
			}
			case 2: {
				this.drawPackageName(g4);
				break;
			}
			case 3: {
				this.drawClassName(g4);
				break;
			}
			}
		}
	}
	/**
	 * Draws items[action] for an ArchivalFilter row; with indent false the text is always black,
	 * while with indent true action 1 uses selectedMarkerColor, action 2 red and any other action
	 * black.
	 */
	protected final void drawItem(final Graphics g, final boolean indent) {
		final FontMetrics fm = (TypeNameCellRenderer.fontMetrics = g.getFontMetrics());
		final int y = fm.getAscent();
		final int i = ((ArchivalFilter)this.row).action;
		if (indent) {
			switch (i) {
			case 1: {
				g.setColor(TypeNameCellRenderer.selectedMarkerColor);
				break;
			}
			case 2: {
				g.setColor(TypeNameCellRenderer.redColor);
				break;
			}
			default: {
				g.setColor(TypeNameCellRenderer.blackColor);
				break;
			}
			}
		}
		else {
			g.setColor(TypeNameCellRenderer.blackColor);
		}
		g.drawString(this.items[i].toString(), 0, y);
	}
	/**
	 * Draws subdomain.domain.tld, or only the domain when tldType is -1. Example: tldType 0,
	 * subdomain null, domain abc and tld com draw *.abc.com with the star in markerColor;
	 * domainType 6 with the same parts draws *.*abc*.com.
	 */
	protected final void drawQualifiedName(final Graphics g) {
		int x = 0;
		final FontMetrics fm = (TypeNameCellRenderer.fontMetrics = g.getFontMetrics());
		final int y = fm.getAscent();
		if (this.row.tldType != -1) {
			if (this.row.subdomain == null) {
				g.setColor(this.markerColor);
				g.drawString("*", 0, y);
				x += fm.stringWidth("*");
			}
			else {
				if ((this.row.subdomainType & 0x2) > 0) {
					g.setColor(this.markerColor);
					g.drawString("*", x, y);
					x += fm.stringWidth("*");
				}
				g.setColor(this.textColor);
				g.drawString(this.row.subdomain, x, y);
				x += fm.stringWidth(this.row.subdomain);
				if ((this.row.subdomainType & 0x4) > 0) {
					g.setColor(this.markerColor);
					g.drawString("*", x, y);
					x += fm.stringWidth("*");
				}
			}
			g.setColor(this.textColor);
			g.drawString(".", x, y);
			x += fm.stringWidth(".");
		}
		// A null domain is a single star; otherwise bits 0x2 and 0x4 add leading and trailing
		// stars around the domain text.
		if (this.row.domain == null) {
			g.setColor(this.markerColor);
			g.drawString("*", x, y);
			x += fm.stringWidth("*");
		}
		else {
			if ((this.row.domainType & 0x2) > 0) {
				g.setColor(this.markerColor);
				g.drawString("*", x, y);
				x += fm.stringWidth("*");
			}
			g.setColor(this.textColor);
			g.drawString(this.row.domain, x, y);
			x += fm.stringWidth(this.row.domain);
			if ((this.row.domainType & 0x4) > 0) {
				g.setColor(this.markerColor);
				g.drawString("*", x, y);
				x += fm.stringWidth("*");
			}
		}
		if (this.row.tldType != -1) {
			g.setColor(this.textColor);
			g.drawString(".", x, y);
			x += fm.stringWidth(".");
			if (this.row.tld == null) {
				g.setColor(this.markerColor);
				g.drawString("*", x, y);
				x += fm.stringWidth("*");
			}
			else {
				if ((this.row.tldType & 0x2) > 0) {
					g.setColor(this.markerColor);
					g.drawString("*", x, y);
					x += fm.stringWidth("*");
				}
				g.setColor(this.textColor);
				g.drawString(this.row.tld, x, y);
				x += fm.stringWidth(this.row.tld);
				if ((this.row.tldType & 0x4) > 0) {
					g.setColor(this.markerColor);
					g.drawString("*", x, y);
				}
			}
		}
	}
	protected final void drawPackageName(final Graphics g) {
		int x = 0;
		final FontMetrics fm = (TypeNameCellRenderer.fontMetrics = g.getFontMetrics());
		final int y = fm.getAscent();
		if (this.row.path == null) {
			if (this.row.pathType == 1) {
				g.setColor(this.textColor);
				g.drawString("/", x, y);
				x += fm.stringWidth("/");
				g.setColor(this.markerColor);
				g.drawString("*", x, y);
				x += fm.stringWidth("*");
				g.setColor(this.textColor);
				g.drawString("/", x, y);
			}
			else {
				g.setColor(this.textColor);
				g.drawString("/", x, y);
			}
			return;
		}
		if ((this.row.pathType & 0x2) > 0) {
			g.setColor(this.textColor);
			g.drawString("/", x, y);
			x += fm.stringWidth("/");
			g.setColor(this.markerColor);
			g.drawString("*", x, y);
			x += fm.stringWidth("*");
		}
		g.setColor(this.textColor);
		g.drawString(this.row.path, x, y);
		x += fm.stringWidth(this.row.path);
		if ((this.row.pathType & 0x4) > 0) {
			g.setColor(this.markerColor);
			g.drawString("*", x, y);
			x += fm.stringWidth("*");
			g.setColor(this.textColor);
			g.drawString("/", x, y);
		}
	}
	/**
	 * Draws name.extension, where each part is a star when null and gets leading and trailing
	 * stars from bits 0x2 and 0x4; the dot is always drawn. Example: name null with extension js
	 * gives *.js, and nameType 4 with name app and a null extension gives app*.*.
	 */
	private void drawClassName(final Graphics g) {
		int x = 0;
		final FontMetrics fm = (TypeNameCellRenderer.fontMetrics = g.getFontMetrics());
		final int y = fm.getAscent();
		if (this.row.name == null) {
			g.setColor(this.markerColor);
			g.drawString("*", x, y);
			x += fm.stringWidth("*");
		}
		else {
			if ((this.row.nameType & 0x2) > 0) {
				g.setColor(this.markerColor);
				g.drawString("*", 0, y);
				x += fm.stringWidth("*");
			}
			g.setColor(this.textColor);
			g.drawString(this.row.name, x, y);
			x += fm.stringWidth(this.row.name);
			if ((this.row.nameType & 0x4) > 0) {
				g.setColor(this.markerColor);
				g.drawString("*", x, y);
				x += fm.stringWidth("*");
			}
		}
		g.setColor(this.textColor);
		g.drawString(".", x, y);
		x += fm.stringWidth(".");
		if (this.row.extension == null) {
			g.setColor(this.markerColor);
			g.drawString("*", x, y);
		}
		else {
			if ((this.row.extensionType & 0x2) > 0) {
				g.setColor(this.markerColor);
				g.drawString("*", x, y);
				x += fm.stringWidth("*");
			}
			g.setColor(this.textColor);
			g.drawString(this.row.extension, x, y);
			x += fm.stringWidth(this.row.extension);
			if ((this.row.extensionType & 0x4) > 0) {
				g.setColor(this.markerColor);
				g.drawString("*", x, y);
			}
		}
	}
}
