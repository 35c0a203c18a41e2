package unnamed;

import java.awt.Color;

/**
 * This class provides access to the theme's color scheme.
 */
public final class Colors {

    /**
     * The theme's base color, shared by the border, text and fill colors.
     */
    public static final Color defaultColor = new Color(236, 233, 216);
    /**
     * Border, text and fill all alias the base color, so changing defaultColor changes all three.
     */
    public static final Color borderColor = defaultColor;
    public static final Color textColor = defaultColor;
    public static final Color fillColor = defaultColor;

    /**
     * The private colors are not read anywhere in this class.
     */
    private static final Color menuTextColor = Color.black;
    private static final Color menuFillColor = Color.black;

    private static final Color windowFillColor = Color.white;

    private static final Color tableGridHighlightColor = Color.magenta;
    private static final Color tableGridFillColor = Color.lightGray;

    private static final Color comboBoxFillColor = Color.yellow;

    private static final Color selectedTextFillColor = Color.white;

    private static final Color selectedTextColor = defaultColor;

    /**
     * Pale yellow, components 255, 251, 203.
     */
    private static final Color listHeaderTextColor = new Color(0xFF, 0xFB, 0xCB);
}
