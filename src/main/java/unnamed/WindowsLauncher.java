package unnamed;

final class WindowsLauncher extends WorkerBase {
	
	@Override
	public final void execute(String url) {
		// A URL a"b becomes "a%22b", quotes included.
		StringBuffer sb = new StringBuffer(100);
		// a quote inside the URL would end the quoted argument for the shell
		sb.append('"').append(url == null ? null : url.replace("\"", "%22")).append('"');
		String quotedUrl = sb.toString();
		
		// Value 6 selects command.com. With cmd.exe, start takes the empty "" argument as the
		// window title, so the quoted URL is not read as one.
		String command[] = PlatformFlags.platformFlags == 6 ?
		    new String[] {"command.com", "/c", "start", quotedUrl} :
		    new String[] {"cmd.exe", "/c", "start", "/i", "\"\"", quotedUrl};

		// One array element per argument, so the URL reaches start as a single argument.
		launch(command);
	}
}
