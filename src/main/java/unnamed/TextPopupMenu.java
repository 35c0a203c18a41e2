package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * <p>Title: TextPopupMenu</p>
 * <p>Description: Displays a context menu for text components.</p>
 */
public final class TextPopupMenu extends MouseAdapter {

	/**
	 * Global cut, copy, paste and other actions
	 */
	private JPopupMenu menu;
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem deleteItem;
	private JMenuItem selectAllItem;

    private Clipboard clipboard;

	/**
	 * Reflection method for checking whether clipboard supports expected types
	 */
	private static final Method isDataFlavorAvailableMethod;

	static {

		Method method = null;

		try {

			method = Clipboard.class.getDeclaredMethod("isDataFlavorAvailable", DataFlavor.class);

		}
		catch (Throwable t) {

			// Method not available

		}

		isDataFlavorAvailableMethod = method;

	}


	// Constructor
	public TextPopupMenu() {

		// The first argument is a message resource ID for the item's title.
		this.cutItem = createItem(59, KeyEvent.VK_X, new DefaultEditorKit.CutAction());
		this.copyItem = createItem(58, KeyEvent.VK_C, new DefaultEditorKit.CopyAction());
		this.pasteItem = createItem(56, KeyEvent.VK_V, new DefaultEditorKit.PasteAction());
		this.deleteItem = createItem(55, KeyEvent.VK_DELETE, new SelectionDeleteAction("selection-delete"));
		this.selectAllItem = createItem(54, KeyEvent.VK_A, new SelectAllAction("select-all"));

	    // The system clipboard is fetched once and reused for every paste check.
	    this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		// Create pop-up menu
		this.menu = new JPopupMenu();

		// Add all JMenuItems
		this.menu.add(this.cutItem);
		this.menu.add(this.copyItem);
		this.menu.add(this.pasteItem);
		this.menu.add(this.deleteItem);
		this.menu.addSeparator();
		this.menu.add(this.selectAllItem);

	}


	/**
	 * Internal method to create menu items
	 * @param id The resource ID of the title text
	 * @param key The virtual key
	 * @param action The action
	 * @return The menu item
	 */
	private static JMenuItem createItem(final int id, final int key, final Action action) {
	
		JMenuItem item;
		
		(item = new JMenuItem(action)).setText(Messages.getMessage(id));
		
		item.setMnemonic(key);

		// No icons
		item.setIcon(null);
		
		return item;

	}

	/**
	 * Called when a mouse button is pressed on the control
	 */
	@Override
	public final void mousePressed(final MouseEvent event) {

		// Prepare and show pop-up
		showPopup(event);

	}

	/**
	 * Called when a mouse button is released over the control
	 */
	@Override
	public final void mouseReleased(final MouseEvent event) {

		// Both the press and the release are handled because platforms differ in which one is the
		// popup trigger.
		showPopup(event);

	}


	/**
	 * Prepares all text popup menu items and displays the menu if triggered
	 * @param event The mouse event
	 */
	private void showPopup(final MouseEvent event) {

		// Check if a mouse popup was requested
		if (event.isPopupTrigger()) {
		
			JTextComponent component;
			
			// Get the source
			component = (JTextComponent)event.getSource();

			// Ensure focus
			if (!component.hasFocus()) {
			
				// Focus is grabbed first so that the text actions, which act on the focused
				// component, target this one.
				component.grabFocus();
				
			}

			boolean canCopy = false;
			String text = component.getSelectedText();
			int len = 0;
			
			// Check if there is a selection
			if (text != null && ((len = text.length()) > 0)) {
			
				// Set indicator
				canCopy = true;
	
			}

			// Enable or disable the appropriate menu item depending on the conditions
			this.cutItem.setEnabled(canCopy);
			this.copyItem.setEnabled(canCopy);
			this.pasteItem.setEnabled(this.canPaste());
			this.deleteItem.setEnabled(canCopy);
			// Select all is enabled only when some text is not yet selected, i.e. the total length
			// is greater than the selection length.
			this.selectAllItem.setEnabled(component.getText().length() > len);
			
			// Show the context menu
			this.menu.show(component, event.getX(), event.getY());
			
		}

	}

	/**
	 * Tests whether paste is enabled
	 * @return Whether paste can be executed
	 */
	private boolean canPaste() {
	
		if (isDataFlavorAvailableMethod != null) {

		   try {

	    	   // Check if the data flavor is available on the clip board
	    	   return (Boolean)isDataFlavorAvailableMethod.invoke(this.clipboard, DataFlavor.stringFlavor);
	
		   }
		   catch (Throwable t) {
	
		   }

		}

		// Reflection failed or invocation failed, so try it like this
		
	    try {
	    
	       // Check if the clipboard has any contents
		   if (this.clipboard.getContents(null) != null) {
		   
			   // Any contents count, even ones that are not text.
			   return true;
			   
		   }
	
		   // The clipboard is empty
		   return false;

	    }
	    catch (Throwable t) {
	
		   // The clipboard could not be read, so allow pasting anyway
		   return true;
		   
	    }

	}

}
