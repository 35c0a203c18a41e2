package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

/**
 * A transparent panel with a bold title line above a content panel. Components added to this
 * panel, and removeAll, go to the content panel, which is laid out by the layout given to the
 * constructor.
 */
public class TitledPanel extends JPanel
{
    /** The panel holding the added components. */
    public JPanel contentPanel;

    private JLabel titleLabel = new JLabel();

    /**
     * Creates a panel whose content is indented under the title.
     *
     * @param layout The layout of the content panel
     */
    public TitledPanel(FormLayout layout)
    {
        // The default outer layout has a 10dlu indent, a growing content column and a 0px trailing
        // column. Its rows are a minimal title row, a 3dlu gap and a growing content row.
        this(layout, "10dlu, p:g, 0px", "min, 3dlu, p:g");
    }

    /**
     * @param layout The layout of the content panel
     * @param columns The three columns of the outer layout; the content sits in the second
     * @param rows The three rows of the outer layout: title, gap and content
     */
    public TitledPanel(FormLayout layout, String columns, String rows)
    {
        super(new FormLayout(columns, rows));
        setOpaque(false);

        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

        JPanel content = new JPanel(layout);

        content.setOpaque(false);

        CellConstraints cc = new CellConstraints();

        // contentPanel is still null during these two adds, so addImpl puts them on this panel.
        // Assigning contentPanel before them would nest the title and content inside the content
        // panel.
        add(titleLabel, cc.xyw(1, 1, 3));
        add(content, cc.xy(2, 3));
        contentPanel = content;
    }

    /**
     * Sets the title text and its tooltip.
     *
     * @param textId The message id of the title
     * @param tipId The message id of the tooltip, or -1 for none
     */
    public final void setTitle(int textId, int tipId)
    {
        // A tipId of -1 passes null, so the label gets no tooltip.
        TextFields.instance.setLabelTextAndTip(titleLabel, Messages.getMessage(textId),
                                               tipId == -1 ? null : Messages.getMessage(tipId));
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index)
    {
        // Only the constructor's own adds reach this panel. Every later add goes to the content
        // panel.
        if(contentPanel == null)
            super.addImpl(comp, constraints, index);
        else
            contentPanel.add(comp, constraints, index);
    }

    @Override
    public void removeAll()
    {
        // Clears only the content; the title label stays.
        contentPanel.removeAll();
    }
}
