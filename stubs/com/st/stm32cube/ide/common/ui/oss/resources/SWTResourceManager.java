/*
 * Stand-in for the IDE's shared SWT resource manager (the real one comes with the IDE): system
 * colours, and a bundle's images from its icons/ folder, loaded once and cached until the
 * bundle's images are disposed.
 */
package com.st.stm32cube.ide.common.ui.oss.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class SWTResourceManager {

	private static final Map<Bundle, Map<String, Image>> fImages = new HashMap<>();

	public static Color getColor(int systemColorID) {
		return Display.getDefault().getSystemColor(systemColorID);
	}

	public static Image getImage(Bundle bundle, String path) {
		Map<String, Image> images = fImages.computeIfAbsent(bundle, b -> new HashMap<>());
		Image image = images.get(path);
		if (image == null) {
			try (InputStream in = bundle.getEntry("icons/" + path).openStream()) { //$NON-NLS-1$
				image = new Image(Display.getDefault(), in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			images.put(path, image);
		}
		return image;
	}

	public static void dispose(Bundle bundle) {
		Map<String, Image> images = fImages.remove(bundle);
		if (images != null) {
			images.values().forEach(Image::dispose);
		}
	}
}
