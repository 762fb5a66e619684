/*
 * Keeps a Vector of MenuItem entries and a window over them that fits visibleCount text lines. The
 * window is firstIndex to lastIndex plus a non-positive scrollOffset, and selected is -1 when
 * nothing is chosen. handleKey moves the selection through items and their links and shifts the
 * window one item at a time. computeFirstIndex and computeLastIndex rebuild one end of the window
 * from the other by summing line counts. paint draws the window from lastIndex down to firstIndex.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuList {
    private Vector items;
    private int visibleCount;
    /**
     * Indices are bytes, so they hold item positions only up to 127.
     */
    private byte lastIndex;
    private byte firstIndex;
    private byte selected;
    /**
     * Lines of the first item painted that sit above the drawing area, as zero or a negative
     * count; paint moves its start by this times lineHeight.
     */
    private byte scrollOffset;

    public MenuList(final int initialCapacity, final int visibleCount) {
        // An increment of 1 grows the Vector by one slot whenever it fills.
        this.items = new Vector(initialCapacity, 1);
        this.visibleCount = visibleCount;
    }

    public final void refresh() {
        // Rebuilds the window ending at the last item. If it then starts at or after the item just
        // before the selection, it restarts one item before the selection, never below 0, and
        // fills forward. For example, selected 4 with a computed firstIndex of 6 becomes
        // firstIndex 3.
        this.lastIndex = (byte)(this.items.size() - 1);
        this.computeFirstIndex();
        if (this.firstIndex >= this.selected - 1) {
            if (this.selected - 1 > 0) {
                this.firstIndex = (byte)(this.selected - 1);
            }
            else {
                this.firstIndex = 0;
            }
            this.computeLastIndex();
        }
    }

    public final void setFocus(final boolean scrollToEnd, final boolean selectLast) {
        // Pins the window's end to the last item with no hidden lines; an empty list keeps the
        // current window.
        if (scrollToEnd && this.items.size() > 0) {
            this.lastIndex = (byte)(this.items.size() - 1);
            this.scrollOffset = 0;
            this.computeFirstIndex();
        }
        // selectLast needs lastIndex to name an existing item, since get is called on it.
        if (selectLast) {
            this.selected = this.lastIndex;
            final MenuItem item = this.get(this.lastIndex);
            item.getText().selectFirstLink();
            item.getText().setHighlighted(true);
            return;
        }
        this.selected = -1;
    }

    public final void handleKey(final int key) {
        // Key 3 moves the selection to the next higher index and its first link. Past the window's
        // end, lastIndex advances one; at the end, hidden lines are dropped. Either way firstIndex
        // is rebuilt backwards.
        if (key == 3) {
            final int size;
            if ((size = this.items.size()) > 0 & this.selected < size - 1) {
                if (this.selected != -1) {
                    this.get(this.selected).getText().clearSelection();
                }
                ++this.selected;
                this.get(this.selected).getText().selectFirstLink();
                if (this.selected > this.lastIndex) {
                    ++this.lastIndex;
                    this.scrollOffset = 0;
                    this.computeFirstIndex();
                    return;
                }
                if (this.selected == this.lastIndex) {
                    this.scrollOffset = 0;
                    this.computeFirstIndex();
                    return;
                }
            }
        }
        else if (key == 1) {
            // Key 1 moves the selection to the next lower index. Reaching firstIndex refills the
            // window forward, and passing below it first lowers firstIndex by one.
            if (this.items.size() > 0 && this.selected > 0) {
                this.get(this.selected).getText().clearSelection();
                --this.selected;
                if (this.selected == this.firstIndex) {
                    this.computeLastIndex();
                }
                else if (this.selected < this.firstIndex) {
                    --this.firstIndex;
                    this.computeLastIndex();
                }
                this.get(this.selected).getText().selectFirstLink();
                return;
            }
        }
        else if (key == 0) {
            // Keys 0 and 2 step through the links of the selected item first. Only when
            // selectPrevious or selectNext returns false does the selection move, up in index for
            // key 0 and down for key 2.
            if (this.selected != -1 && !this.get(this.selected).getText().selectPrevious()) {
                final int size = this.items.size();
                if (this.selected != -1 && this.selected < size - 1) {
                    // One below the window's end with more items after it, the end advances first
                    // so the new selection stays inside the window.
                    if (this.lastIndex < size - 1 && this.selected == this.lastIndex - 1) {
                        ++this.lastIndex;
                        this.computeFirstIndex();
                    }
                    this.get(this.selected).getText().setHighlighted(false);
                    ++this.selected;
                    // An item with no selected link (-1) gets its first one; an item that kept a
                    // link is only highlighted again.
                    if (this.get(this.selected).getText().getSelected() == -1) {
                        this.get(this.selected).getText().selectFirstLink();
                        return;
                    }
                    this.get(this.selected).getText().setHighlighted(true);
                    return;
                }
            }
        }
        else if (key == 2) {
            if (this.selected != -1 && !this.get(this.selected).getText().selectNext() && this.selected > 0) {
                // Mirrors key 0: one above a firstIndex greater than 0, lastIndex drops one and
                // firstIndex is rebuilt before moving down.
                if (this.firstIndex > 0 && this.selected == this.firstIndex + 1) {
                    --this.lastIndex;
                    this.computeFirstIndex();
                }
                this.get(this.selected).getText().setHighlighted(false);
                --this.selected;
                if (this.get(this.selected).getText().getSelected() == -1) {
                    this.get(this.selected).getText().selectFirstLink();
                    return;
                }
                this.get(this.selected).getText().setHighlighted(true);
            }
        }
    }

    public final boolean isBottomSelected() {
        return this.scrollOffset == 0 && this.lastIndex == this.items.size() - 1 && this.lastIndex == this.selected;
    }

    /**
     * Walks back from lastIndex until visibleCount lines are filled. With 5 lines, counts 2, 1, 3,
     * 2 and lastIndex 3, the sum reaches 5 at index 2, so firstIndex is 2. A list too short to
     * fill the lines gives 0, and an empty list gives -1.
     */
    private void computeFirstIndex() {
        if (this.items.size() == 0) {
            this.firstIndex = -1;
            return;
        }
        int i = this.lastIndex;
        int lines = 0;
        while (lines < this.visibleCount) {
            if (i < 0) {
                break;
            }
            lines += this.get(i).getText().getLineCount();
            --i;
        }
        this.firstIndex = (byte)(i + 1);
    }

    /**
     * Walks forward from firstIndex the same way, and any overflow becomes a negative
     * scrollOffset. With 5 lines, firstIndex 1 and counts 3 then 4, lastIndex is 2 and
     * scrollOffset is -2; a shortfall is clamped to 0.
     */
    private void computeLastIndex() {
        if (this.items.size() == 0) {
            this.lastIndex = -1;
            return;
        }
        int lines = 0;
        int i;
        for (i = this.firstIndex; lines < this.visibleCount && i < this.items.size(); ++i) {
            lines += this.get(i).getText().getLineCount();
        }
        this.lastIndex = (byte)(i - 1);
        this.scrollOffset = (byte)(this.visibleCount - lines);
        if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }
    }

    /**
     * clear, removeAt and add leave the indices as they are, so call refresh or setFocus before
     * paint or handleKey.
     */
    public final void clear() {
        this.items.removeAllElements();
    }

    public final int size() {
        return this.items.size();
    }

    public final void removeAt(final int i) {
        this.items.removeElementAt(i);
    }

    public final void add(final MenuItem menuItem) {
        this.items.addElement(menuItem);
    }

    public final MenuItem get(final int i) {
        return (MenuItem)this.items.elementAt(i);
    }

    public final void paint(final Graphics graphics, final int x, final int y, final int width, final int lineHeight) {
        if (this.items.size() > 0) {
            // Each item starts at the y that the previous item's paint returned; the selected one
            // gets a background of its line count times lineHeight first.
            int itemY = y + this.scrollOffset * lineHeight;
            int j = this.lastIndex;
            while (j >= this.firstIndex) {
                final MenuItem item = this.get(j);
                if (j == this.selected) {
                    graphics.setColor(4675662);
                    graphics.fillRect(x, itemY, width, item.getText().getLineCount() * lineHeight);
                }
                itemY = item.paint(graphics, x, itemY);
                --j;
            }
        }
    }

    public final int totalHeight(final int y, final int lineHeight) {
        // Sums the heights from lastIndex down to and including selected, giving the y below the
        // selected item when each item takes its line count times lineHeight; selected must be a
        // valid index.
        int height = y + this.scrollOffset * lineHeight;
        for (int j = this.lastIndex; j >= this.selected; --j) {
            height += this.get(j).getText().getLineCount() * lineHeight;
        }
        return height;
    }

    public final byte getSelected() {
        return this.selected;
    }

    public final void setSelected(final byte selected) {
        this.selected = selected;
    }

    public final MenuItem getSelectedItem() {
        return this.get(this.selected);
    }
}
