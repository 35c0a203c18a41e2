/*
 * Keeps the tooltip in step with the selection. Each selected item must be an IndexedSpan whose
 * index is a message id, and a null selection clears the tooltip. The renderer wraps the default
 * one.
 */
package unnamed;

import javax.swing.JComboBox;

public final class ItemComboBox extends JComboBox {
  public ItemComboBox(EntryComboModel model) {
    super(model);
    setRenderer(new SeparatorAwareRenderer2(getRenderer()));
  }

  @Override
  public final void setSelectedItem(Object value) {
    super.setSelectedItem(value);
    String tip=null;
    if(value != null) {
      tip = Messages.getMessage(((IndexedSpan)value).index);
    }
    setToolTipText(tip);
  }

}
