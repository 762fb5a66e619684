/*
 * Keeps one Image per id, keyed by the id as an Integer. The first request reads the file and
 * stores the image or the blank placeholder, so a missing file is only tried once.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** The numbered interface images ("/ui/image" + number), loaded once; a missing one is a blank 60 x 14. */
public final class ImageCache {
    private static ImageCache instance;
    private final Hashtable images = new Hashtable();

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Image getImage(byte id) {
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);
        if (image == null) {
            image = Gfx.readImage("ui/image" + id);
            if (image == null) {
                image = Image.createImage(60, 14);
            }
            images.put(key, image);
        }
        return image;
    }
}
