package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.mm3.ProxyOfflineBrowser;

/** How the program's start reads its options: the option file (or the old .dat once), then resource=, then the command line. */
class OptionsFileTest {

	/** One work folder for the class: the option file's folder is fixed when OptionsHandler is first loaded. */
	@TempDir
	static File work;

	private File config, option, dat;

	@BeforeEach
	void configFolder() {
		AppConfig.instance.workDir = work;
		config = OptionsHandler.configDir;
		option = new File(config, "MM3-WebAssistant.option");
		dat = new File(config, "MM3-WebAssistant.dat");
	}

	@AfterEach
	void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	void commandLineBeatsResourceBeatsOptionFile() throws Exception {
		write(option, "MM3-WebAssistant Option 6", "portPlain=21441", "portSSL=21442", "startPage=http://file.l.s/",
				"language=de", "searchHit=50", "access=ip", "[accessIp", "From=127.0.0.1", "To=127.0.0.9", "]");
		dat.delete();
		File resource = new File(work, "resource.txt");
		write(resource, "portPlain=21443", "startPage=http://resource.l.s/");

		// accessIp on the command line holds no range block: the mode drops back, the file's range stays
		start("resource=" + resource, "portPlain=21444", "accessIp=127.0.0.1");

		AppConfig app = AppConfig.instance;
		assertEquals(21444, app.proxyPort);
		assertEquals("http://resource.l.s/", app.homePage);
		assertEquals(21442, app.adminPort);
		assertEquals(1, app.language);
		assertEquals(50, app.searchHits);
		assertEquals(0, app.clientAccess);
		assertEquals("127.0.0.9", app.accessRanges[0].toText());
	}

	@Test
	void oldDatFileIsMigratedOnceIntoTheOptionFile() throws Exception {
		option.delete();
		write(dat, "MM3-WebAssistant Dat 4", "port=21451", "isProtocolErr=no", "isProtocolError=yes",
				"browserPath=/usr/bin/true", "language=de", "lsDirCount=66", "fontSize=16", "cacheActiv=" + work + "/a;" + work + "/b;");

		start();

		assertFalse(dat.exists());
		Settings2 read = new Settings2();
		assertEquals(6, new OptionsHandler().loadVersioned(config, option.getName(), "MM3-WebAssistant Option ", 6, read));
		assertEquals(21451, read.proxyPort);
		assertFalse(read.logErrors);
		assertEquals("/usr/bin/true", read.browserProgram);
		assertEquals(1, read.language);
		assertEquals(66, read.pageSize);
		assertEquals(16, read.fontSize);
		// written in groups under headings, each key once
		Set<String> keys = new HashSet<>();
		for (String line : Files.readAllLines(option.toPath(), StandardCharsets.UTF_8))
			if (line.contains("="))
				assertTrue(keys.add(line.substring(0, line.indexOf('='))), line);
		String text = new String(Files.readAllBytes(option.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.indexOf("#proxy\r\nhost=127.0.0.1\r\nportPlain=21451\r\n") > 0);
		assertFalse(keys.contains("port") || keys.contains("browserPath") || keys.contains("isProtocolErr"));
		// the old cache folder list goes to the surf set, each folder whole
		List<String> set = Files.readAllLines(new File(config, "surfSet/Surf Set.surfSet").toPath(), StandardCharsets.UTF_8);
		assertTrue(set.contains("cacheActive=a") && set.contains("cacheActive=b"), set.toString());
	}

	private void start(String... args) {
		String[] all = new String[args.length + 2];
		all[0] = "path=" + work;
		all[1] = "workdir=" + work;
		System.arraycopy(args, 0, all, 2, args.length);
		new ProxyOfflineBrowser(all);
	}

	private static void write(File f, String... lines) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), String.join("\r\n", lines).concat("\r\n").getBytes(StandardCharsets.UTF_8));
	}
}
