package unnamed;

import java.awt.Rectangle;

/**
 * Position und Größe eines Fensters.
 *
 * Mutables Bounds-Objekt mit x/y und width/height als int-Felder.
 * Nicht gesetzte Felder bleiben auf {@code Integer.MIN_VALUE}.
 * Textform: {@code "x y"} oder {@code "x y width height"}.
 */
public final class WindowBounds {

	/**
	 * Integer.MIN_VALUE marks a field that is not set; toString relies on this for x and width.
	 */
	public int x = Integer.MIN_VALUE;
	public int y = Integer.MIN_VALUE;
	public int width = Integer.MIN_VALUE;
	public int height = Integer.MIN_VALUE;

	public WindowBounds() {
	}

	public WindowBounds(int posX, int posY, int w, int h) {
		setBounds(posX, posY, w, h);
	}

	/** Konstruktor aus der Textform. */
	WindowBounds(String wb) {
		parse(wb);
	}

	/** Konstruktor mit Vorgabewerten, die von der Textform überschrieben werden. */
	public WindowBounds(final String wb, final int defaultX, final int defaultY, final int defaultWidth, final int defaultHeight) {
		setBounds(defaultX, defaultY, defaultWidth, defaultHeight);
		parse(wb);
	}

	// -----------------------------------------------------------------------
	// INNERE BEARBEITUNG
	// -----------------------------------------------------------------------

	public final void parse(final String bounds) {
		if (bounds == null) return;

		// Splits on single spaces; empty pieces from repeated spaces are skipped and non-numeric
		// pieces are ignored without advancing the field index.
		String[] values = bounds.split(" ");
		int i=0;
		for (int n=0, len=values.length; n<len; n++) {
		try {
			String s = values[n].trim();
			if (s.length() <= 0) continue;
			int value = Integer.parseInt(s);
			switch (i) {
				case 0: x     = value; break;
				case 1: y     = value; break;
				case 2: width = value; break;
				case 3: height= value; break;
			}
			i++;
			// Values after the fourth number are ignored.
			if (i==4) break;							// alle vier Werte gelesen
		} catch (Exception e) {};
		}
	}

	public final void setFromRectangle(Rectangle rectangle) {
		x      = rectangle.x;
		y      = rectangle.y;
		width  = rectangle.width;
		height = rectangle.height;
	}

	private void setBounds(int n0, int n1, int n2, int n3) {
		x       = n0;
		y       = n1;
		width   = n2;
		height  = n3;
	}

 	/**
	 * Liefert die Textform "x y" bzw. "x y width height", oder null, wenn x nicht gesetzt ist.
	 */
	public final String toString() {
		String s = null;
		if (x != Integer.MIN_VALUE) {
			s = x + " " + y;
			if (width != Integer.MIN_VALUE) {
				s += " " + width + " " + height;
			}
		}
		return s;
	}
}
