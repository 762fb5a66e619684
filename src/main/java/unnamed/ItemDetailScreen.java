/*
 * Shows a paged shop list one entry at a time, with an animated preview, name, description and
 * cost, and buys the chosen entry. onEnter requests the current page from the shared shop object
 * and waits in phase 100. update moves to the pager (102) once listReady is set, and shows an
 * error message if listCode is not 0. From the pager, focus can enter the entries (101), where the
 * index cycles with wraparound. A confirm there opens a cost prompt (104), and accepting it sends
 * a buy packet and waits in 106 for actionReady. Each entry lazily gets a SkillPanel from
 * ensureAnimation, which update ticks and paintDetail draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemDetailScreen extends BaseScreen {

    /** 界面 (Panel) */
    private Menu panel;

    /** 组件 (左边图标)
     * Components (left icons).
     */
    private SoftKeyBar[] leftSprites;

    /** 组件 (右边图标)
     * Components (right icons).
     */
    private SoftKeyBar[] rightSprites;

    /** 组件 (左边)
     * Components (left).
     */
    private Cursor leftCursor;

    /** 组件 (右边)
     * Components (right).
     */
    private Cursor rightCursor;

    /** 组件 (标题)
     * Components (title).
     */
    private Image banner;

    /** 列表数据 (List data) */
    private ActionFlags actionFlags;

    /** 当前分页 (Current page) */
    private byte page;

    /** 当前条目 (Current entry) */
    private short index;

    /** 资源 (Image) */
    private Image iconImage;

    /** 图标布局
     * Icon layout (left).
     */
    private IconPainter leftSet;

    /** 图标布局
     * Icon layout (right).
     */
    private IconPainter rightSet;

    public final void onEnter() {
        Hud.getInstance().setEnabled(true);

        this.panel = new Menu();

        Draw.setTitles(Colors.shopHeader);

        // The icon image is loaded once per screen instance and reused if onEnter runs again.
        if (this.iconImage == null) {
            this.iconImage = Gfx.loadImage("xingx");
        }

        this.leftSet = new IconPainter();
        
        this.rightSet = new IconPainter();
        
        // Both painters share one image but have their own two-row tables. Each side's bars are
        // bound to rows 0 and 1 of that table.
        this.leftSet.iconImage = this.rightSet.iconImage = this.iconImage;
        
        this.leftSet.iconTable = new short[][] {{0, 12, 47, 11}, {48, 12, 47, 11}};
        
        this.rightSet.iconTable = new short[][] {{48, 0, 47, 11}, {0, 0, 47, 11}};
        
        this.leftSprites = new SoftKeyBar[2];
        
        this.rightSprites = new SoftKeyBar[2];

        for (int i = 0; i < 2; ++i) {
            this.leftSprites[i] = new SoftKeyBar(this.leftSet, i);
            
            this.rightSprites[i] = new SoftKeyBar(this.rightSet, i);
        }

        // The pager is given a count of two pages.
        Draw.setPageCount(2);

        this.leftCursor = new Cursor();
        
        this.rightCursor = new Cursor();
        
        this.banner = Gfx.loadImage("xxgm");
        
        // actionFlags is the shop object obtained from Game, and request starts loading the
        // current page, which is 0 on a new screen. Phase 100 then waits in update for listReady.
        this.actionFlags = Game.getShop();

        this.actionFlags.request(this.page);

        this.phase = 100;
    }

    /**
     * 处理input事件
     * 处理翻页, 条目切换和确认.
     *
     * Handle keyboard events
     * Handles paging, entry switching and confirmation.
     */
    public final void onKey(int code) {
        if (this.phase == 102) {
            KeyResult pagerResult = Draw.handlePageKey(code);

            // Any action-0 result other than select or confirm is taken as a page change.
            if (pagerResult.action == 0) {
                // Select or confirm moves focus from the pager into the entries of the loaded
                // page. With an empty or failed page, focus stays on the pager.
                if (pagerResult.index == 101 || pagerResult.index == 97) {
                    if (this.actionFlags.list.size > 0) {
                        this.phase = 101;

                        this.ensureAnimation();
                    }

                    return;
                }

                // A page change reads the new page, requests it, resets the entry index to 0 and
                // waits again in phase 100.
                this.page = Draw.getPage();

                this.actionFlags.request(this.page);

                this.index = 0;

                this.phase = 100;
            } else if (pagerResult.action == 1) {
                this.exit();
            }
        } else if (this.phase == 101) {
            // Codes 3 and 22 both return focus from the entries to the pager.
            if (code == 3) {
                this.phase = 102;

                return;
            } else if (code == 0) {
                // The index wraps at both ends. With 4 entries, moving back from 0 gives -1, which
                // becomes 3, and moving forward from 3 gives 4, which becomes 0.
                --this.index;

                if (this.index < 0) {
                    this.index = (short) (this.actionFlags.list.size - 1);
                }

                // Each move prepares the newly current entry's panel and sets it to mode 1 before
                // it is ticked or drawn.
                this.ensureAnimation();
            } else if (code == 2) {
                ++this.index;

                if (this.index > this.actionFlags.list.size - 1) {
                    this.index = 0;
                }

                this.ensureAnimation();
            } else if (code == 5 || code == 21) {
                // Codes 5 and 21 build the confirm prompt from the entry's name in confirmFormat,
                // then the cost prompt and the entry's cost.
                StringBuffer buffer = new StringBuffer();

                buffer.append(
                      MathUtil.format(Colors.confirmFormat, this.actionFlags.list.entries[this.index].name, 0))
                      .append("/m");

                buffer.append(Colors.costPrompt).append(this.actionFlags.list.entries[this.index].cost)
                        .append(MarkupText.sepTag())
                        .append(".");

                MessageBox.getPrompt().show(buffer.toString());

                this.phase = 104;
            } else if (code == 22) {
                this.phase = 102;
            }
        } else if (this.phase == 104) {
            KeyResult result = MessageBox.getPrompt().handleKey(code);
            
            if (result.action == 0) {
                // The buy packet carries only the current entry's id. Phase 106 then waits for
                // actionReady in update.
                short entryId = this.actionFlags.list.entries[this.index].id;

                Packet packet = new Packet();

                packet.setCommand(ActionFlags.CMD_SHOP_BUY);
                packet.writeShort(entryId);

                this.actionFlags.send(packet);
                
                this.phase = 106;
            } else if (result.action == 1) {
                this.phase = 101;
            }
        }
    }

    public final void update() {
        if (this.phase == 100) {
            if (this.actionFlags.listReady) {
                // listReady is cleared when read, so each loaded page is handled once. Both
                // success and failure end on the pager.
                this.actionFlags.listReady = false;

                if (this.actionFlags.listCode == 0) {
                    if (this.actionFlags.list.size > 0) {
                        // After a load the index is 0, so this prepares the first entry's panel.
                        this.ensureAnimation();
                    }

                    this.phase = 102;
                } else {
                    this.phase = 102;

                    this.openScreen(new Message(this.actionFlags.listMessage));
                }
            }
        } else if (this.phase == 106) {
            if (this.actionFlags.actionReady) {
                this.actionFlags.actionReady = false;

                // The buy reply is shown as a message whatever its outcome, and focus returns to
                // the entries.
                this.phase = 101;

                this.openScreen(new Message(this.actionFlags.actionMessage));
            }
        } else if (this.phase == 101) {
            // Each update ticks the current entry's panel so its animation advances.
            if (this.actionFlags.list.entries[this.index].panel != null) {
                this.actionFlags.list.entries[this.index].panel.tick();
            }
        }
    }

    public final void paint(Graphics g) {
        this.panel.paint(g);

        // The banner is centred horizontally at y 16. For example, a screen 240 wide and a banner
        // 100 wide give x = (240 - 100) / 2 = 70.
        MathUtil.drawImageRegion(g, this.banner, (Layout.screenWidth - this.banner.getWidth()) / 2, 16, 0, 0, this.banner.getWidth(),
              this.banner.getHeight());

        // The pager is drawn highlighted only in phase 102.
        Draw.paintPager(g, this.leftSprites, this.rightSprites, false, this.phase == 102, 80, 44, 101);

        Draw.paintTitle(g);

        if (this.phase == 100 || this.phase == 106) {
            Draw.drawLoading(g);
        } else if (this.phase == 101 || this.phase == 102) {
            this.paintDetail(g);
        } else if (this.phase == 104) {
            this.paintDetail(g);

            MessageBox.getPrompt().paint(g);
        }
    }

    private void paintDetail(Graphics g) {
        // With a null or empty list, only the empty text is drawn.
        if (this.actionFlags.list != null && this.actionFlags.list.size > 0) {
            Gfx.fillTranslucent(g, 90, 68, 180, 210, 0, 204);

            MathUtil.drawString(g, new StringBuffer(String.valueOf(Colors.nameLabel)).append(this.actionFlags.list.entries[this.index].name).toString(),
                    180, 92, Graphics.BOTTOM | Graphics.HCENTER, 16773120);

            Gfx.drawDivider(g, 92, 92, 176);

            // Before drawing, the entry's animation and image are reloaded if they are no longer
            // loaded.
            if (this.actionFlags.list.entries[this.index].panel != null) {
                if (!this.actionFlags.list.entries[this.index].animation.isLoaded()) {
                    this.actionFlags.list.entries[this.index].animation.load(false);
                }

                if (!this.actionFlags.list.entries[this.index].image.isLoaded()) {
                    this.actionFlags.list.entries[this.index].image.load(false);
                }

                this.actionFlags.list.entries[this.index].panel.draw(g, 180, 210);
            }

            Gfx.drawDivider(g, 92, 230, 176);

            MathUtil.drawString(g, new StringBuffer(String.valueOf(Colors.descriptionLabel)).append(this.actionFlags.list.entries[this.index].description).toString(), 180, 254, Graphics.BOTTOM | Graphics.HCENTER,
                    16773120);

            Gfx.drawDivider(g, 92, 254, 176);

            MathUtil.resetClip(g);

            StringBuffer buffer = new StringBuffer();

            buffer.append(Colors.costLabel).append(this.actionFlags.list.entries[this.index].cost).append(MarkupText.sepTag());

            MarkupText text = MarkupText.wrap(buffer.toString(), Metrics.font, 200);

            // The wrapped cost text is centred on x 180, since 120 - w/2 + 60 = 180 - w/2. A width
            // of 40 gives x 160.
            text.drawAll(g, 120 - text.getTotalWidth() / 2 + 60, 258, 22, 16773120);

            // The left and right cursors flank the entry only while the entries hold focus.
            if (this.phase == 101) {
                this.leftCursor.paintLeft(g, 80, 160);

                this.rightCursor.paintRight(g, 275, 160);
            }
        } else {
            MathUtil.drawString(g, Colors.emptyText, 180, 210, Graphics.BOTTOM | Graphics.HCENTER, 16773120);
        }
    }

    /**
     * Builds each entry's panel only once, after its animation and image have been loaded, and
     * sets the panel to mode 1 on every call.
     */
    private void ensureAnimation() {
        if (this.actionFlags.list.entries[this.index].panel == null) {
            if (!this.actionFlags.list.entries[this.index].animation.isLoaded()) {
                this.actionFlags.list.entries[this.index].animation.load(false);
            }

            if (!this.actionFlags.list.entries[this.index].image.isLoaded()) {
                this.actionFlags.list.entries[this.index].image.load(false);
            }

            this.actionFlags.list.entries[this.index].panel = new SkillPanel(this.actionFlags.list.entries[this.index].animation, this.actionFlags.list.entries[this.index].image);
        }

        this.actionFlags.list.entries[this.index].panel.setMode((byte) 1);
    }
}
