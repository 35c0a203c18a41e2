/*
 * Metal toggle-button look whose selected fill starts as Colors.defaultColor; setSelectColor can
 * replace that color from within the package.
 */
package unnamed;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

public final class SelectColorToggleButtonUI extends MetalToggleButtonUI {


    public SelectColorToggleButtonUI() {
        selectColor = unnamed.Colors.defaultColor;
    }

    
    protected final void setSelectColor(Color c) {
        this.selectColor = c;
    }
}
