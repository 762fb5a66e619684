/*
 * Shows an offers notice in two steps. onEnter requests a summary and shows loading in state 100.
 * update then wraps the summary into titleText and moves to state 101, where paintButtons draws a
 * panel with two buttons; keys 3 and 1 pick a button and 21 or 5 confirm it. Button 0 opens
 * ActivityScreen, while button 1 requests the detail text and waits in state 106. update then
 * wraps the detail into pages for state 6, where keys 0 and 2 flip pages and 21, 5 or 22 return to
 * the panel, and 22 in state 101 leaves the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// PageViewScreen - 页面视图屏幕
//
// 功能:PopupScreen子类，显示优惠活动页面（简介/分页详情）
public final class PageViewScreen extends PopupScreen {  // 功能:多页信息浏览器

    private Rect bounds = new Rect(23, 48, 318, 222); // 页面边框
    private byte selectedButton;

    private ActivityNotice message;  // 消息对象
    private MarkupText titleText;  // 标题文本
    private MarkupText pageText;   // 内容文本
    private byte currentPage;      // 当前页
    private byte pageCount;        // 总页数
    private byte scrollOffset;     // 滚动偏移
    private byte linesPerPage;     // 每页行数

    public final void update() {
        if (message.summaryReady) {
            message.summaryReady = false;
            StringBuffer summary = new StringBuffer();
            // The four leading spaces indent the summary's first line; the 287-px wrap width fits
            // inside the 318-px panel after its 15-px left inset.
            summary.append("    " + message.summary);
            titleText = MarkupText.wrap(summary.toString(), Metrics.font, 287);
            selectedButton = 0;
            state = 101;  // 呈现完毕，等待输入
        } else if (message.detailReady) {
            message.detailReady = false;
            pageText = MarkupText.wrap(message.detail, Metrics.font, Layout.width - 60);
            // Lines per page come from the screen height minus 87: a 320-px screen with 16-px
            // lines gives 233 / 16 = 14.
            linesPerPage = (byte) ((Layout.height - 56 - 31) / Metrics.lineHeight);
            scrollOffset = 0;
            // Counts pages beyond the first, shown as pageCount + 1; 30 lines at 14 per page give
            // 2, so three pages, and 28 lines give 1, so two.
            pageCount = (byte) ((pageText.getLineCount() - 1) / linesPerPage);
            currentPage = 1;
            StringBuffer hint = new StringBuffer();
            hint.append(Layout.pageKeyText);
            hint.append("翻页,");
            hint.append(Layout.backKeyText).append("关闭");
            Draw.setKeyHint(hint.toString());
            state = 6;  // 显示页面
        }
    }

    public final void onKey(int keyCode) {
        if (state == 102) {
            ;
        } else if (state == 101) {  // 呈现完毕，等待输入
            handleSoftKey(keyCode);
        } else if (state == 104) {
            ;
        } else if (state == 103) {  // 提示对话框
            if (MessageBox.getInstance().handleKey(keyCode).action == 1) {
                state = 101;
            }
        } else if (state == 6) {  // 翻页模式
            int action = -1;
            if (keyCode == 0) {  // 上一页
                if (currentPage > 1) {
                    currentPage--;
                    scrollOffset = (byte) (linesPerPage * (currentPage - 1));
                }
            } else if (keyCode == 2) {  // 下一页
                // currentPage is 1-based and pageCount counts only the extra pages, so the last
                // page is pageCount + 1.
                if (currentPage - 1 < pageCount) {
                    currentPage++;
                    scrollOffset = (byte) (linesPerPage * (currentPage - 1));
                }
            } else if (keyCode == 21 || keyCode == 5) {
                action = 0;
            } else if (keyCode == 22) {
                action = 1;
            }
            // Confirm (21 or 5) and back (22) both return to the summary panel in state 101.
            if (action >= 0) {
                state = 101;
            }
        }
    }

    public final void onEnter() {
        message = Game.getActivityNotice();
        Hud.getInstance().setSubScreen(true);
        message.summaryReady = false;
        message.requestSummary();
        state = 100;
    }

    protected final void handleSoftKey(int softKey) {
        if (softKey == 21 || softKey == 5) {
            if (selectedButton == 0) {
                Navigator.show(new ActivityScreen());
            } else if (selectedButton == 1) {
                message.detailReady = false;
                message.requestDetail();
                state = 106;
            }
        } else if (softKey == 22) {
            exit();  // 返回
        } else if (softKey == 3) {
            selectedButton = 0;
        } else if (softKey == 1) {
            selectedButton = 1;
        }
    }

    protected final void onKeyReleased(int keyCode) {
    }

    protected final void onKeyHeld(int keyCode) {
    }

    public final void paint(Graphics g) {
        if (state == 100) {
            Draw.drawLoading(g);
        } else if (state == 101 || state == 102) {
            paintButtons(g);
        } else if (state == 104) {
            paintButtons(g);
            MessageBox.getInstance().paint(g);
        } else if (state == 106) {
            paintButtons(g);
            Draw.drawLoading(g);
        } else if (state == 103) {
            paintButtons(g);
            MessageBox.getInstance().paint(g);
        } else if (state == 6) {  // 多页阅读状态
            Draw.drawBackground(g, 0);
            g.setClip(0, 0, Layout.width, Layout.height);
            MathUtil.fillRect(g, 13, 29, Layout.width - 26, Layout.viewArea.height - 20 - 49, 0x1A201E);
            g.setColor(0xFFFFFF);
            pageText.drawLines(g, 31, 35, scrollOffset, linesPerPage, Metrics.lineHeight, 0xFFFFFF);
            int rectY = Layout.height - 56;
            int midX = Layout.width / 2 - 2;
            Gfx.drawSlash(g, 0, midX, rectY);           // 斜杠
            // The current page number sits 9 px left of the slash and the total sits 5 px right of
            // it.
            Gfx.drawPageNumber(g, 0, currentPage, midX - 9, rectY);     // 当前页数
            Gfx.drawPageNumber(g, 1, pageCount + 1, midX + 5, rectY);   // 总页数
            // Each arrow appears only when another page exists in that direction.
            if (currentPage > 1) {
                Gfx.drawArrow(g, 2, Layout.width / 2 - 20 - Gfx.arrowOffset, rectY); // 左箭头
            }
            if (currentPage < pageCount + 1) {
                Gfx.drawArrow(g, 3, Layout.width / 2 + 17 + Gfx.arrowOffset, rectY); // 右箭头
            }
            // 箭头动画
            if (++Gfx.arrowTick == Gfx.arrowPeriod) {
                Gfx.arrowStep = (byte) -Gfx.arrowStep;
                Gfx.arrowTick = 0;
            }
            Gfx.arrowOffset += Gfx.arrowStep;
            Draw.drawKeyHint(g);
            Gfx.drawDecoration(g);
        }
    }

    protected final void paintButtons(Graphics g) {
        Gfx.fillTranslucent(g, bounds.x, bounds.y, bounds.width, bounds.height, 0x604C6B, 204);
        int x = bounds.x, y = bounds.y;
        MathUtil.drawImageRegion(g, Gfx.titleBar, x, y, 0, 0, 318, 34);
        Draw.drawBorder(g, bounds.x, bounds.y, bounds.width, bounds.height);
        // The title is centred in the 34-px title bar: its top is 17 px down, minus half a line.
        Draw.drawAnchoredText(g, "优惠活动", 0, Layout.centerX, bounds.y + 17 - Metrics.lineHeight / 2, 0xFFFF00, 0, 17);

        this.titleText.drawAll(g, bounds.x + 15, bounds.y + 36, Metrics.lineHeight + 3, 0xFFFFFF);

        // Each button fits four characters plus 8 px and is centred: with 12-px characters on a
        // 240-px screen, the width is 56 and x is 92.
        int labelWidth = 8 + (Metrics.charWidth << 2);
        int labelX = Layout.width - labelWidth >> 1;
        Gfx.drawButton(g, labelX, 200, labelWidth, 18, (selectedButton == 0) ? 0x6E5C78 : 0x31203C);

        if (Gfx.buttonLabels == null) {
            Gfx.loadButtonLabels();
        }
        // Both labels come from one image. Each 47-by-11 clip window shows image row 81 (203 - 122
        // and 235 - 154), and the second drawImage is shifted 48 px left to expose the next label;
        // anchor 20 is TOP | LEFT.
        g.setClip(Layout.centerX - 24, 203, 47, 11);
        g.drawImage(Gfx.buttonLabels, Layout.centerX - 24, 122, 20);
        Gfx.drawButton(g, labelX, 232, labelWidth, 18, (selectedButton == 1) ? 0x6E5C78 : 0x31203C);
        g.setClip(Layout.centerX - 24, 235, 47, 11);
        g.drawImage(Gfx.buttonLabels, Layout.centerX - 24 - 48, 154, 20);
    }
}
