/*
 * Loads the application's images from classpath resources into static fields when an instance is
 * constructed, and serves them as Swing icons. getIcon and getIconWithDescription read the static
 * images array, so an Icons instance must be created before either is called.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

public final class Icons {
	public static byte[][] images;
	private static Image iconImage;
	public static List icons;
	public static byte[] iconData;

	public Icons() {
		try {
			try {
				// Room for 63 images, filled by IoUtils.readBlocks from the "/img" resource; slots
				// 22 and 23 become the icon image list.
				this.images = new byte[63][];
				IoUtils.readBlocks(this.getClass().getResourceAsStream("/img"), this.images);
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				this.iconImage = toolkit.createImage(this.images[22]);
				this.icons = Arrays.asList(this.iconImage, toolkit.createImage(this.images[23]));
			} catch (Exception e) {
				// Rethrown so the outer catch passes it on unchecked, which makes a failure to
				// load images fail the constructor.
				throw e;
			}

			try (InputStream in = this.getClass().getResourceAsStream("/MM3.ico");
					ExposedByteStream out = new ExposedByteStream(318)) {
				byte[] buffer = new byte[318];

				int read;
				// Copied in 318-byte chunks until the stream ends, so iconData receives the raw
				// bytes of the icon file.
				while ((read = in.read(buffer, 0, 318)) != -1) {
					out.write(buffer, 0, read);
				}

				in.close();
				out.flush();
				out.close();
				this.iconData = out.toByteArray();
			} catch (Exception e) {
				// a missing or unreadable icon leaves no icon data
				this.iconData = null;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static ImageIcon getIcon(int i) {
		return new ImageIcon(Icons.images[i]);
	}

	public static ImageIcon getIconWithDescription(int i, int msgKey) {
		ImageIcon icon;
		(icon = new ImageIcon(Icons.images[i])).setDescription(Messages.getMessage(msgKey));
		return icon;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
