package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Text pop-up action that deletes the selected text
 */
final class SelectionDeleteAction extends TextAction {

	/**
	 * Constructor that passes the key of the action up the chain to TextAction
	 * @param key The key used to identify the action, or null if undefined
	 */
	SelectionDeleteAction(final String key) {

		super(key);

	}

	/**
	 * Removes the selected text from the text component
	 * @param event Action event
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {

		JTextComponent textComponent;
		
		// Get the text component
		if ((textComponent = getTextComponent(event)) != null) {
		
			// Get the start and end of the selection region
			int start = textComponent.getSelectionStart();
			int end = textComponent.getSelectionEnd();
			
			// Offset is the smaller end of the selection, length its extent
			int offset = java.lang.Math.min(start, end);
			int length = java.lang.Math.abs(end - start);

			// Ensure that offset is valid
			if (offset >= 0) {
		
				try {
				
					// Remove the characters from the text component
					textComponent.getDocument().remove(offset, length);
					
				}
				catch (BadLocationException e) {
				
					// Failures are only printed; the text is left unchanged.
					e.printStackTrace();
					
				}
				
			}
		
		}

	}

}
