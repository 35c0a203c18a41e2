/*
 * Loads the application's startup configuration: filter lists, surf-set profiles, localized texts
 * and icons, and unpacks a bundled configuration archive. Every loader reads host.workDir or
 * host.homeDir, so host must be set before any method is called. loadFilterConfigs scans four
 * subdirectories of config/filter for .filter files and hands each non-empty list to a shared
 * singleton registry, keyed by the file name without its extension. It also installs an empty
 * "default" list for mark and archival filters when none was found. loadSurfSets fills the host
 * console with profiles, picks the active one and stores it in host.settings, while loadTexts ends
 * the process if the text resource cannot be read.
 */
package unnamed;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Session
{
    /**
     * Supplies the work and home directories, the console model and the settings slot; every
     * method dereferences it without a null check.
     */
    public AppConfig host;

    /* read filter configuration */
    public final void loadFilterConfigs()
    {
        final File	urlDir;
        final String[]	list;

        // read filter configuration object from URLs
        final FilterFileFilter filuf = new FilterFileFilter();
        // A missing or non-directory path skips this pass silently, so no URL lists are
        // registered.
        if ((urlDir = new File(this.host.workDir, "config/filter/url/")).isDirectory())
        {
            // read url lists
            if ((list = urlDir.list(filuf)) != null)
            {
                final FilterStore store = new FilterStore("config/filter/url/", "URL");

                for (int i = list.length; i-- > 0;)
                {
                    final String filterfile = list[i];
                    List list2;

                    // The key drops seven characters, the length of ".filter", so "ads.filter"
                    // becomes "ads"; an empty loaded list registers nothing.
                    if (!(list2 = store.load(filterfile)).isEmpty())
                        AdFilterList.INSTANCE.setList(filterfile.substring(0, filterfile.length() - 7), list2);
                }
            }
        }

        AdFilterList.INSTANCE.load(false);

        final File	sessionDir;
        final String[]	list3;

        // read filter configuration object from session-ids
        if ((sessionDir = new File(this.host.workDir, "config/filter/session/")).isDirectory())
        {
            // read session lists
            if ((list3 = sessionDir.list(filuf)) != null)
            {
                final SessionFilterHandler store2 = new SessionFilterHandler();

                for (int i = list3.length; i-- > 0;)
                    {
                        // read session ids
                        final String filterfile = list3[i];
                        final List list4 = new ArrayList();

                        // The status returned by loadVersioned is ignored; only whether list4
                        // received entries decides whether the list is registered.
                        store2.loadVersioned(SessionFilterHandler.sessionDir, filterfile, "MM3-WebAssistant Filter-Session ", 2, list4);

                        if (!list4.isEmpty())
                            SessionIdRules.INSTANCE.setList(filterfile.substring(0, filterfile.length() - 7), (ArrayList)list4);
                    }
            }
        }

        SessionIdRules.INSTANCE.load(false);

        File	markDir;
        String[]	list2;

        // read filter configuration object
        if ((markDir = new File(this.host.workDir, "config/filter/mark/")).isDirectory())
        {
            // read filter class names
            if ((list2 = markDir.list(filuf)) != null)
            {
                final FilterStore store = new FilterStore("config/filter/mark/", "Mark");

                for (int i = list2.length; i-- > 0;)
                {
                        final String filterfile = list2[i];
                        List list4;

                        if (!(list4 = store.load(filterfile)).isEmpty())
                        {
                            OtherFilterList.INSTANCE.setList(filterfile.substring(0, filterfile.length() - 7), list4);
                    }
                }
            }
        }

        // Guarantees that at least one mark list named "default" exists after loading, even when
        // there is no directory or every file was empty.
        if (OtherFilterList.INSTANCE.lists.isEmpty())
            OtherFilterList.INSTANCE.setList("default", new ArrayList(3));

        File	archivalDir;
        String[]	list5;

        // read filter configuration object
        if ((archivalDir = new File(this.host.workDir, "config/filter/archival/")).isDirectory())
        {
            // read filter archival
            if ((list5 = archivalDir.list(filuf)) != null)
            {
                final FilterArchive store = new FilterArchive();

                for (int i = list5.length; i-- > 0;)
                {
                        final String filterfile = list5[i];
                        final List list4 = new ArrayList();

                        // The version 2 archival header is tried first; only a result of -1 leads
                        // to a second attempt with the version 1 header into the same list.
                        if (store.loadVersioned(FilterArchive.ARCHIVE_DIR, filterfile, "MM3-WebAssistant Filter-Archival ", 2, list4) == -1)
                        {
                                // When the version 1 read returns 1, writeArchive stores the
                                // entries again under the stripped name; list4 keeps them for
                                // registration below either way.
                                if (store.loadVersioned(FilterArchive.ARCHIVE_DIR, filterfile, "MM3-WebAssistant Filter-ArchivalFilter ", 1, list4) == 1)
                                        store.writeArchive(filterfile.substring(0, filterfile.length() - 7), list4);
                        }

                        if (!list4.isEmpty())
                        {
                                ArchivalFilterList.INSTANCE.setList(filterfile.substring(0, filterfile.length() - 7), (ArrayList)list4);
                        }
                }
            }
        }

        // Same guarantee of a "default" list as for mark filters.
        if (ArchivalFilterList.INSTANCE.lists.isEmpty())
            ArchivalFilterList.INSTANCE.setList("default", new ArrayList(3));
    }

    // unpack configuration
    public final void extractConfigArchive()
    {
        // Does nothing when the home directory has no lib/config.zip file.
        final File	file;

        // unpack configuration
        if (!(file = new File(this.host.homeDir, "lib/config.zip")).isFile())
            return;

        // Any failure to open or walk the archive ends extraction silently.
        try (ZipFile archive = new ZipFile(file))
        {
            final File target = new File(this.host.workDir, "config/");

            // Created up front so that entries at the archive root have a parent directory.
            target.mkdirs();

            int n = 0;
            final byte[] buffer = new byte[32768];
            final Enumeration ee = archive.entries();

            while (ee.hasMoreElements())
            {
                int i;
                final ZipEntry e = (ZipEntry)ee.nextElement();
                final String filepath = e.toString();

                if (e.isDirectory())
                {
                    new File(target, filepath).mkdirs();
                    continue;
                }

                // Creates the parent path of a file entry, for example "filter/url/" for
                // "filter/url/ads.filter", because the archive need not contain separate directory
                // entries.
                if ((i = filepath.lastIndexOf('/')) != -1)
                    new File(target, filepath.substring(0, i + 1)).mkdirs();

                // When there is no slash, i is -1 and the test becomes length > 0; a name ending
                // in '/' is skipped.
                if (filepath.length() > i + 1)
                {
                    final File targetFile = new File(target, filepath);

                    // Existing files are never overwritten, so files already in the work directory
                    // keep their contents on every start.
                    if (!targetFile.isFile())
                    {
                        try (InputStream in = archive.getInputStream(e);
                             OutputStream out = new FileOutputStream(targetFile))
                        {
                            try
                            {
                                // Copies in 32 KB chunks; a read or write error ends this file's
                                // copy and the loop moves on to the next entry.
                                while ((n = in.read(buffer, 0, 32768)) != -1)
                                    out.write(buffer, 0, n);
                            }
                            catch (final Exception ignored) {}

                            out.flush();
                            out.close();
                            in.close();
                        }
                        catch (final Exception ignored) {}
                    }
                }
            }

            archive.close();
        }
        catch (final Exception ignored) {}
    }

    /* load surf set configurations */
    public final void loadSurfSets(final Logger			    out,
				  final PropertyMap	         prop)
    {
        // Null (the directory is missing or unreadable) is treated like an empty list and leads to
        // a single null placeholder profile.
        final String[]	list = new File(this.host.workDir, "config/surfSet/").list(new SurfSetFileFilter());
        SurfSetConfig s = new SurfSetConfig();

        if (list != null && list.length != 0)
        {
            // load all surf sets
            for (int i = list.length; i-- > 0;)
            {
                final Profile profile = new Profile();

                // The load status is ignored, so a file that fails to load still adds its Profile
                // to the console.
                s.loadVersioned(SurfSetConfig.surfSetDir, list[i], "MM3-WebAssistant SurfSet ", 2, profile);
                // The display name drops eight characters, the length of ".surfSet", so
                // "home.surfSet" becomes "home".
                this.host.console.addProfile(profile, list[i].substring(0, list[i].length() - 8));
            }
        }
        else
        {
            // no surf set files found
            this.host.console.addProfile(null, null);
        }

        // select the last selected surf set
        int n = -1;

        String lastSurfSet;
        // The name saved under the "surfSet" property is tried first; an index of -1 counts as not
        // found.
        if ((lastSurfSet = prop.getString("surfSet", null)) != null)
            n = this.host.console.indexOfName(lastSurfSet);

        // no set found, try meta config file
        if (n == -1)
        {
            try
            {
                SurfSetMetaConfig m = new SurfSetMetaConfig();
                StringBuilder resultBuffer = new StringBuilder();

                // Falls back to the version 2 surfSet.meta file; a status of -1 triggers a read of
                // the older surfSet.dat with the version 1 header into a fresh buffer, so nothing
                // from the first attempt is mixed in.
                int fileStatus = m.loadVersioned(SurfSetMetaConfig.surfSetDir, "surfSet.meta", "MM3-WebAssistant SurfSetMeta ", 2, resultBuffer);

                // old style surfset meta file
                if (fileStatus == -1)
                {
                    resultBuffer = new StringBuilder();
                    fileStatus = m.loadVersioned(SurfSetMetaConfig.surfSetDir, "surfSet.dat", "MM3-WebAssistant SurfSetDat ", 1, resultBuffer);
                }

                lastSurfSet = resultBuffer.toString().trim();

                if (lastSurfSet.isEmpty())
                    lastSurfSet = null;
                else
                {
                    // When the older file supplied a name (status 1), surfSet.dat is deleted and
                    // the name is written again through saveMeta; any exception in this block
                    // leaves n at -1.
                    if (fileStatus == 1)
                    {
                        new File(SurfSetMetaConfig.surfSetDir, "surfSet.dat").delete();
                        m.saveMeta(resultBuffer);
                    }
                }

                n = this.host.console.indexOfName(lastSurfSet);
            }
            catch (final Exception ignored) {}
        }

        out.flush();

        // select the first surf set
        if (n == -1 || n > this.host.console.getSize())
            n = 0;

        final Profile p;
        // Index 0 is used when no name matched; profile 0 is either the first file's profile or
        // the null placeholder.
        this.host.console.setSelectedItem(p = this.host.console.getProfileAt(n));

        // Property values are applied to the selected profile only when isEmpty2 reports false.
        if (!prop.isEmpty2())
            s.loadSurfSet(prop, p);

	// host.settings refers to the same Profile object that the console has selected.
	this.host.settings = p;

        final CacheConfig c = new CacheConfig();
        File f1;

        // When only the older config/cacheArchiv.txt exists, it is moved to
        // config/surfSet/cacheArchive.txt before the cache archive is read; a failed renameTo is
        // ignored.
        if (!(f1 = new File(CacheConfig.app.workDir, "config/surfSet/cacheArchive.txt")).isFile())
        {
            File f2;

            if ((f2 = new File(CacheConfig.app.workDir, "config/cacheArchiv.txt")).isFile())
                f2.renameTo(f1);
        }

        c.loadVersioned(CacheConfig.surfSetDir, "cacheArchive.txt", "MM3-WebAssistant CacheArchive ", 1, null);
    }

    /* load html texts */
    public final void loadTexts(final Logger out)
    {
        // The /txt resource is a plain header line followed by gzip data; reading the header byte
        // by byte up to the newline leaves the stream positioned exactly at the compressed part.
        try
        {
            // If /txt is absent, getResourceAsStream returns null and the read below throws, which
            // leads to the outer handler.
            final InputStream is = this.getClass().getResourceAsStream("/txt");
            final String s = "MM3-WebAssistant Text 5";
            final StringBuffer header = new StringBuffer(30);
            int c;

            // header line up to the first newline
            while ((c = is.read()) != 10 && c != -1)
                header.append((char)c);

            // A header that does not start with the expected text and version is rejected by
            // throwing into the same handler.
            if (!header.toString().startsWith(s))
                throw new Exception((String)null);

            String[][] texts3;
            // ISO-8859-1 maps each byte to one char, so byte 255 arrives as char 255 and can serve
            // as the field terminator.
            BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(is), "ISO-8859-1"));
            // The first line holds the entry count; each entry is two strings, each ended by byte
            // 255 or by the end of the stream.
            int n = Integer.parseInt(in.readLine());
            texts3 = new String[n][2];

            while (n > 0)
            {
                // Rows are filled from the last one backwards, so with 3 entries the first entry
                // read lands at index 2, then 1, then 0.
                n--;
                StringBuffer t = new StringBuffer();

                while ((c = in.read()) != 255 && c != -1)
                    t.append((char)c);

                texts3[n][0] = t.toString();
                t = new StringBuffer();
                while ((c = in.read()) != 255 && c != -1)
                    t.append((char)c);

                texts3[n][1] = t.toString();
            }

            in.close();
            is.close();

            // The table becomes visible through the static Messages fields only after all of it
            // has been read.
            Messages.MESSAGES = texts3;
            Messages.languageSelector = this.host;

            out.flush();
            // Constructed for filling Icons.icons, which is used below.
            new Icons();

            out.flush();
            // Setting the icons assumes out is a Window with an owner; any other Logger throws,
            // and the exception is ignored.
            try
            {
                (((Window)out).getOwner()).setIconImages(Icons.icons);
            }
            catch (final Exception ignored) {}
        }
        catch (final Exception e)
        {
            boolean de = false;

            try
            {
                // German is chosen only when the user.language system property is exactly "de".
                de = "de".equals(System.getProperty("user.language"));
            }
            catch (final Exception ignored) {}

            if (de)
                System.out.println("Die Texte fuer den MM3-WebAssistant sind nicht mehr benutzbar.\n" + "Bitte laden Sie den MM3-WebAssistant erneut vom Internet (Download).\n" + "\n" + "http://www.vendor-site-de.example\n");
            else
                System.out.println("HTML-Pages of the MM3-WebAssistant aren't available.\n" + "Please download the MM3-WebAssistant from the Internet.\n" + "\n" + "http://www.vendor-site-com.example\n");

            // Status 130 ends the whole JVM, so the caller never continues after a failed text
            // load.
            System.exit(130);
        }
    }
}
