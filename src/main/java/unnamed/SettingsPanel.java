/*
 * Base class for the pages of an AssistantFrame. It keeps the owning frame, shares the static
 * AppConfig and TextFields instances with all subclasses, and gives each page a transparent body
 * with a 10-pixel empty border. Subclasses must supply refreshText, while the other hooks return
 * defaults they may override. Static helpers set accessibility parents and enable or disable
 * components without leaving focus on a disabled one.
 */
package unnamed;

import java.awt.Color;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

abstract class SettingsPanel extends GradientPanel implements Logger {
    /**
     * Assigned once in the static initializer from AppConfig.instance.
     */
    protected static final AppConfig theme;
    protected AssistantFrame owner;
    protected static final TextFields strings = TextFields.instance;
    
    public SettingsPanel(final AssistantFrame owner) {
        this.owner = owner;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setOpaque(false);
    }
    
    protected boolean wantsFocus() {
        return true;
    }
    
    public boolean isEnabledForNext() {
        return true;
    }
    
    public boolean isComplete() {
        return true;
    }
    
    public int getHelpId() {
        return 570;
    }
    
    public int getTitleId() {
        return 569;
    }
    
    protected String[][] getExtraStrings() {
        return new String[][] { Config.INSTALLATION };
    }
    
    /**
     * Edition 1 is checked before flag 2, so with both it returns 778; with neither it returns -1.
     */
    public static int getNextPageId() {
        if (AppFeatures.registration.isEdition(1)) {
            return 778;
        }
        if (AppFeatures.hasFlag(2)) {
            return 776;
        }
        return -1;
    }
    
    public boolean isSkipAllowed() {
        return true;
    }
    
    protected abstract void refreshText();
    
    protected static void setAccessibleParentOf(final JComponent component, final Accessible parent) {
        component.getAccessibleContext().setAccessibleParent(parent);
    }
    
    protected static void setEnabledSafely(final JComponent component, final boolean enabled) {
        // Pass focus on before a focused component gets disabled
        if (!enabled && component.isEnabled() && component.hasFocus()) {
            component.transferFocus();
        }
        component.setEnabled(enabled);
    }
    
    protected static void setTextEnabled(final JTextComponent textComponent, final boolean enabled) {
        setEnabledSafely((JComponent)textComponent, enabled);
        // Enabled text components get a white background, disabled ones light grey (240, 240,
        // 240).
        textComponent.setBackground(enabled ? Color.WHITE : new Color(240, 240, 240));
    }
    
    static {
        theme = AppConfig.instance;
    }
}
