/*
 * Opens a URL by running one of four browser commands, chosen by the static browserIndex.
 */
package unnamed;

final class BrowserLauncher extends WorkerBase {
	
	static int browserIndex = -1;
	
	static {
		// Detect browser type.
		new BrowserDetector().start();
	}
	

	@Override
	public final void execute(final String url) {
	
		switch (browserIndex) {
			// The default label falls through into case -1, so any index other than 1 to 3 uses
			// the remote openURL command form.
			default:
			
			case -1:
			
				launch(new String[] {"netscape", "-remote", new StringBuffer(200).append("'openURL(").append(url).append(")'").toString()});
				break;
				
			case 1:

				launch(new String[] {"firefox", url});
				break;

			case 2:
			
				launch(new String[] {"mozilla", url});
				break;

			case 3:
			
				launch(new String[] {"konqueror", url});
				break;
				
		}

	}

}
