package unnamed;

import javax.swing.JComboBox;

/**
 * Combo box whose tooltip describes the selected entry. A non-null selection must be a FlaggedKey,
 * because it is cast to one below.
 */
public final class TooltipComboBox2 extends JComboBox {
   
	/** Key used to select the tooltip description */
	private int labelKey;

	/** Flag indicating if tooltips are enabled */
	private boolean tooltipsEnabled;

	/**
	 * Creates a tooltip combo box.
	 * 
	 * @param comboModel the combo box model
	 * @param tooltipKey the tooltip label key
	 */
	public TooltipComboBox2(EntryComboModel comboModel, int tooltipKey) {
	   
		super(comboModel);
		
		labelKey        = tooltipKey;
		tooltipsEnabled = true;
		
		setRenderer(new TooltipListCellRenderer(getRenderer()));
	}

	/**
	 * Tells the combo box which item is selected. If selected item is
	 * <code>null</code> it uses the default tooltip text. Otherwise it sets the
	 * corresponding tooltip description.
	 * 
	 * @param entry the selected combo entry
	 */
	@Override
	public final void setSelectedItem(Object entry) {
	   
		// The selection is applied first. The tooltip is then always replaced, and it is set to
		// null when tooltips are disabled.
		super.setSelectedItem(entry);
	    
		String tooltip = null;
	    
		if (tooltipsEnabled) {
			tooltip = Messages.getMessage(labelKey);
			
			// A null selection keeps the plain label text, without the HTML wrapper.
			if (entry != null) {
				FlaggedKey flaggedKey = (FlaggedKey)(entry);
				
				StringBuilder builder = new StringBuilder(100);
				builder.append("<html>").append(tooltip).append("<br>");
				
				long key;
	          
				// Keys 1, 0 and 290304000000 get fixed texts. Any other key is formatted together
				// with the entry itself.
				if ((key = flaggedKey.key) == 1L) {
					builder.append(Messages.getMessage(1058));
				} else if (key == 0L) {
					builder.append(Messages.getMessage(1056));
				} else if (key == 290304000000L) {
					builder.append(Messages.getMessage(1043));
				} else {
					builder.append(Messages.formatMessage(1045, flaggedKey));
				}
				
				tooltip = builder.toString();
			}
		}
	    
		setToolTipText(tooltip);
	}
}
