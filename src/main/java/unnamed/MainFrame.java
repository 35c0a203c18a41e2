package unnamed;

import javax.swing.JFrame;

public final class MainFrame extends JFrame implements Logger {

	/**
	 * Revalidates the component tree, ignoring any failure
	 */
	@Override
	public final void pause() {
	
		try { 

			// Any failure during revalidation is swallowed so that pause never throws.
			validateTree();
			
		}
		catch (Exception e) {

			// Ignored

		}
		
	}
	

}
