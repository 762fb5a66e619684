package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image under the "icon" folder, named kind + "_" + name, loaded on first use. Sprites built
 * with a set share their loaded images through it; a missing image draws nothing.
 */
public final class IconSprite {
    private final String name;
    private final Hashtable set;
    private final boolean cached;
    private Image image;
    private boolean loaded;
    private boolean visible = true;

    public IconSprite(boolean cached, byte kind, String name, Hashtable set) {
        this.name = kind + "_" + name;
        this.set = set;
        this.cached = cached;
    }

    public IconSprite(boolean cached, byte kind, String name) {
        this(cached, kind, name, null);
    }

    public IconSprite(String name, Hashtable set) {
        this.name = name;
        this.set = set;
        this.cached = true;
    }

    /** As load(); the flag asks for loading in the background, which is done at once here. */
    public void load(boolean background) {
        load();
    }

    /** cached: the image stays in Gfx's cache after this sprite is gone, until releaseImages. */
    public void load() {
        if (loaded) {
            return;
        }
        if (set != null) {
            image = (Image) set.get(name);
        }
        if (image == null) {
            String path = "icon/" + name;
            image = cached ? Gfx.loadImage(path) : Gfx.readImage(path);
            if (image != null && set != null) {
                set.put(name, image);
            }
        }
        loaded = true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Image getImage() {
        load();
        return image;
    }

    /** background: a dark slot box is drawn behind the icon. */
    public void draw(Graphics g, int x, int y, int anchor, boolean background) {
        if (!visible) {
            return;
        }
        Image img = getImage();
        int w = img == null ? 24 : img.getWidth();
        int h = img == null ? 24 : img.getHeight();
        if (background) {
            int left = x;
            int top = y;
            if ((anchor & Graphics.HCENTER) != 0) {
                left -= w / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                left -= w;
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                top -= h / 2;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                top -= h;
            }
            Gfx.fillTranslucent(g, left, top, w, h, 0x101820, 160);
        }
        if (img != null) {
            g.drawImage(img, x, y, anchor);
        }
    }
}
