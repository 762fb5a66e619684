/*
 * Lets the player pick a colour from a fixed 16-entry palette or from four custom slots, edit a
 * slot's red, green and blue values, and send the choice to the server. One state field drives the
 * screen. State 101 browses the palette list, 107 moves across the custom slots, 108 edits one
 * slot's components and 110 waits on a numeric entry dialog. States 106 and 111 wait for the
 * server after applying or saving. onKey moves between these states, update finishes the server
 * round trips and auto-repeats held adjust keys, and paint draws the view for the current state;
 * ColorStore.colors[0] holds the colour in use and slots 1 to 4 hold the custom colours.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 自定义颜色编辑屏 (ColorEditor)
 * 1 个当前颜色 + 4 个自定义颜色
 */
public final class ColorEditor extends BaseScreen implements ValueListener {

	/**
	 * SOFT MENU
	 */
	private Menu menu;

	/**
	 * 颜色列表
	 */
	private ColorPicker colorList;

	/**
	 * 默认的颜色盘
	 */
	private int[] palette = new int[] {
	    0xffff00, 0xfe8336, 0x804003, 0xff0000, 0x9933cc, 0xff66ff,
		0xfc027d, 0x990000, 0x807fff, 0x00ff00, 0x0a7900, 0x0000fd,
		0x7cffff, 0x7f7e08, 0x000000, 0xffffff
	};

	/**
	 * 当前选中的自定义颜色 (1~4)
	 */
    private byte slotIndex = 1;

	/**
	 * 当前选中的颜色分量行 (0=R, 1=G, 2=B)
	 */
	private byte channelCursor = 0;

	/**
	 * 4 个自定义颜色的 RGB 分量, [0]=B, [1]=G, [2]=R
	 */
	private int[][] rgbValues = new int[4][3];

	/**
	 * 按住方向键时自动重复
	 */
	private boolean dirty;

	/**
	 * 文字
	 */
	private String hintText =
	    "方向键移动光标调整颜色值,中间键输入数值(0~255)";
	/**
	 * The hint is wrapped once, at construction, to 320 pixels with the shared font, and is drawn
	 * only under the editing overlay.
	 */
	private MarkupText wrappedText = MarkupText.wrap(hintText,
	    Metrics.font, 320);

	/**
	 * shared dialog
	 */
	private InputDialog inputDialog;

	public ColorEditor() {
	    // Uses the game's shared input dialog, which carries both the request and the server's
	    // reply in its done, message and result fields.
	    inputDialog = Game.getInputDialog();
	}

	/**
	 * Builds the soft menu and the palette picker fresh on every entry and always starts in
	 * palette browsing (101).
	 */
	public final void onEnter() {
		menu = new Menu();
		menu.setSoftKeyBar(new SoftKeyBar(Gfx.getIconSheet(), 45), null);

		// color list
		colorList = new ColorPicker();
		colorList.setup(21, 70, 80, 30, 0x04, 0x04, 16);
		colorList.select(0);
		colorList.setListener(this);

		StringBuffer menuLabels;
		(menuLabels = new StringBuffer())
		.append(Layout.keyNav).append("选择颜色;")
		.append(Layout.keyAlt).append("自定义;")
		.append(Layout.keyOk).append("确认;")
		.append(Layout.keyExit).append("退出");
		Draw.setKeyHint(menuLabels.toString());

		Gfx.setTheme(0, 3, 1, 0);

		state = 101;
	}

	public final void onKey(int key) {
		// In palette mode, key 0x01 on an entry past index 11 leaves the list for the custom slot
		// row instead of moving inside it. Every other key except 0x15 falls through to the
		// picker.
		if (state == 101) {
			if (key == 0x01) {
				if (colorList.selectedIndex() > 11) {
					colorList.setFocused(false);
					state = 107;
					return;
				}
			} else if (key == 0x15) {
				// done is cleared before the request so update reacts only to the reply to this
				// request; previousState records whether a palette entry (101) or a slot (107) is
				// being applied.
				inputDialog.done = false;
				inputDialog.requestColor(palette[colorList.selectedIndex()]);
				ScreenManager.getInstance().push(new Transition());
				previousState = state;
				state = 106; // 等待服务器回应
				return;
			}

			if (colorList.handleKey(key).action == 0x01) {
				exit();
				return;
			}
		} else if (state == 107) {
			if (key == 0x03) {
				colorList.setFocused(true);
				state = 101;
				return;
			}

			if (key == 0x16) {
				exit();
				return;
			}

			if (key == 0x00) {
				// slotIndex stays in 1..4 and wraps at both ends; slot n is
				// ColorStore.colors[n] and rgbValues[n - 1].
				--slotIndex;
				if (slotIndex <= 0) {
					slotIndex = 0x04;
					return;
				}
			} else if (key == 0x02) {
				++slotIndex;
				if (slotIndex > 0x04) {
					slotIndex = 0x01;
					return;
				}
			} else if (key == 0x05) {
				// Unpacks the slot's stored colour byte by byte: i=0 takes bits 0-7 into [0] and
				// i=2 takes bits 16-23 into [2]. For example, 0x804003 gives [0]=0x03, [1]=0x40
				// and [2]=0x80.
				for (byte i = 0x00; i < 3; ++i) {
					rgbValues[slotIndex - 1][i] =
					    ((ColorStore.colors[slotIndex] >> (i << 0x03)) & 0xff);
				}

				state = 108;
				return;
			} else if (key == 0x15) {
				inputDialog.done = false;
				inputDialog.requestColor(ColorStore.colors[slotIndex]);
				ScreenManager.getInstance().push(new Transition());
				previousState = state;
				state = 106; // 等待服务器回应
				return;
			}
		} else if (state == 108) {
			if (key == 0x16) {
				state = 107;
				return;
			}

			if (key == 0x01) {
				++channelCursor;
				if (channelCursor > 2) {
					channelCursor = 0x00;
					return;
				}
			} else if (key == 0x03) {
				--channelCursor;
				if (channelCursor < 0x00) {
					channelCursor = 0x02;
					return;
				}
			} else if (key == 0x00) {
				// Adjust keys set dirty so that update repeats them while held, and each step is
				// clamped to 0..255. The index 2 - channelCursor turns the red-first cursor into
				// the blue-first storage, so cursor 0 edits [2], the red byte.
				dirty = true;
				--rgbValues[slotIndex - 1][2 - channelCursor];
				if (rgbValues[slotIndex - 1][2 - channelCursor] < 0) {
					rgbValues[slotIndex - 1][2 - channelCursor] = 0x00;
					return;
				}
			} else if (key == 0x02) {
				dirty = true;
				++rgbValues[slotIndex - 1][2 - channelCursor];
				if (rgbValues[slotIndex - 1][2 - channelCursor] > 0xff) {
					rgbValues[slotIndex - 1][2 - channelCursor] = 0xff;
					return;
				}
			} else if (key == 0x05) {
				// Opens the numeric dialog seeded with the current component and a maximum of 255;
				// its answer is read back in state 110.
				ColorDialog.getInstance().open(rgbValues[slotIndex - 1]
				                            [2 - channelCursor], 0xff, (byte) 0);
				ScreenManager.getInstance().push(ColorDialog.getInstance());
				state = 110;
				return;
			} else if (key == 0x15) {
				// result is reset to -1 so that update treats only a reply setting it to 0 as a
				// successful save.
				inputDialog.result = -1;
				inputDialog.done = false;
				int rgb = 0x00;
				// Repacks red into bits 16-23, green into bits 8-15 and blue into bits 0-7;
				// R=0x80, G=0x40 and B=0x03 give 0x804003.
				rgb += ((rgbValues[slotIndex - 1][2] << 0x10) & 0xff0000);
				rgb += ((rgbValues[slotIndex - 1][1] << 0x08) & 0xff00);
				rgb += rgbValues[slotIndex - 1][0];

				// 保存自定义颜色
				Packet packet;
				(packet = new Packet()).setFlag((byte) 1);
				packet.setCommand(38);
				// The packet carries the zero-based slot (0..3) followed by the packed colour.
				packet.writeByte(slotIndex - 1);
				packet.writeInt(rgb);
				this.inputDialog.send(packet);

				ScreenManager.getInstance().push(new Transition());
				previousState = state;
				state = 111;
				return;
			}
		} else if (state == 110) {
			KeyResult r;
			// Keys go to the numeric dialog; action 0x01 cancels, action 0x00 stores its value into
			// the component under the cursor.
			if ((r = ScreenManager.getInstance().handleKey(key)).action == 0x01) {
				ScreenManager.getInstance().pop();
				state = 108;
				return;
			}

			if (r.action == 0x00) {
				ScreenManager.getInstance().pop();
				rgbValues[slotIndex - 1][2 - channelCursor] = r.index;
				state = 108;
			}
		}
	}

	public final void update() {
		Event evt;
		if (!(evt = EventQueue.current()).released) {
			// A key held longer than 200 ms re-runs onKey once per update, but only while dirty is
			// set, so only component stepping auto-repeats. Releasing the key clears dirty.
			if (System.currentTimeMillis() - evt.pressTime > 200) {
				if (dirty) {
					onKey(evt.keyCode);
				}
			}
		} else if (evt.released) {
			dirty = false;
		}

		if (state == 106) {
			if (inputDialog.done) {
				inputDialog.done = false;
				// An empty message means the server accepted: the applied colour becomes
				// ColorStore.colors[0], the transition is popped and the screen closes. Otherwise
				// the message is shown and browsing resumes in the state the request came from.
				if (inputDialog.message.length() == 0) {
					if (previousState == 101) {
						ColorStore.colors[0] = palette[colorList.selectedIndex()];
					} else if (previousState == 107) {
						ColorStore.colors[0] = ColorStore.colors[slotIndex];
					}

					ScreenManager.getInstance().pop();
					exit();
					return;
				}
				ScreenManager.getInstance().pop();

				openScreen(new Message(inputDialog.message));
				state = previousState;
			}
		} else if (state == 111) {
			if (inputDialog.done) {
				inputDialog.done = false;
				// The slot is updated locally only when result is 0, using the same packing as the
				// sent packet. The server's message is shown in either case, and editing resumes
				// in state 108.
				if (inputDialog.result == 0) {
					int rgb = 0x00;
					rgb += ((rgbValues[slotIndex - 1][2] << 0x10) & 0xff0000);
					rgb += ((rgbValues[slotIndex - 1][1] << 0x08) & 0xff00);
					rgb += rgbValues[slotIndex - 1][0];

					ColorStore.colors[slotIndex] = rgb;
				}

				ScreenManager.getInstance().pop();
				openScreen(new Message(inputDialog.message));
				state = previousState;
			}
		}
	}

	public final void paintBackdrop(Graphics g, boolean transparent, int x, int y,
	    int appearance) {
	}

	/**
	 * Highlights the picker entry only while the picker has focus, so no palette highlight shows
	 * while a custom slot is selected.
	 */
	public final void paintSelection(Graphics g, int index, int x, int y) {
		if (colorList.isFocused()) {
			Gfx.drawHighlight(g, x, y, 79, 29);
		}
	}

	public final void paintColorSwatch(Graphics g, int index, int x, int y) {
		MathUtil.fillRect(g, x, y, 79, 29, palette[index]);
	}

	public final void paint(final Graphics g) {
		menu.paint(g);

		// 颜色列表面板
		Draw.drawPanel(g, 0x0d, 0x28, 334, 242, 0x232d28, 0xff);
		Gfx.getIconSprite().drawFrame(g, 25, 50, 47, 20);
		colorList.paint(g);
		MathUtil.drawRoundRect(g, 18, 67, colorList.getWidth() + 5, 203, 2, 2, 16777215);

		// 101 previews the palette entry, 107 the selected custom slot; 106 keeps the preview of
		// the state the colour was applied from.
		if (state == 101 || state == 106 && previousState == 101) {
			MathUtil.drawRect(g, 25, 193, Metrics.charWidth * 5, Metrics.lineHeight, palette[colorList
			                                                         .selectedIndex()]);
			MathUtil.drawString(g, "颜色预览", 25 + Metrics.charWidth / 2, 193,
			    palette[colorList.selectedIndex()]);
		} else if (state == 107 || state == 106) {
			MathUtil.drawRect(g, 25, 193, Metrics.charWidth * 5, Metrics.lineHeight,
			    ColorStore.colors[slotIndex]);
			MathUtil.drawString(g, "颜色预览", 25 + Metrics.charWidth / 2, 193,
			    ColorStore.colors[slotIndex]);
		}

		Gfx.getIconSprite().drawFrame(g, 210, 203, 46, 20);
		// The colour in use, colors[0], is drawn on every paint next to its label.
		MathUtil.fillRect(g, 265, 200, 49, 20, ColorStore.colors[0]);
		MathUtil.fillRect(g, 21, 225, colorList.getWidth(), 2, 0x000000);
		Gfx.getIconSprite().drawFrame(g, 25, 230, 48, 20);

		// The four custom swatches sit 40 pixels apart: slot n is drawn from colors[n] at x = 25 +
		// (n - 1) * 40, which matches the highlight drawn in state 107.
		for (byte i = 0; i < 4; ++i) {
			MathUtil.fillRect(g, 25 + i * 40, 245, 39, 20, ColorStore.colors[i + 1]);
		}

		if (state == 107) {
			Gfx.drawHighlight(g, 25 + (slotIndex - 1) * 40, 245, 39, 20);
		}
		Draw.drawKeyHint(g);

		// The edit overlay stays up while the numeric dialog is open (110) or a save is pending
		// (111), so it stays visible behind them.
		if (state == 108 || state == 110 || state == 111) {
			// RGB 分量编辑层
			Gfx.fillTranslucent(g, 0, 0, Layout.screenWidth, Layout.screenHeight,
			    0x1a201e, 0xbf);
			MathUtil.fillRect(g, 0x0f, 0x2b, 330, 240, 0);
			MathUtil.drawRoundRect(g, 0x0c, 0x28, 335, 245, 2, 2, 0xffffff);
			Gfx.fillTranslucent(g, 55, 67, 270, 6, 0xff0000, 0xff);
			Gfx.fillTranslucent(g, 55, 102, 270, 6, 0x00ff00, 0xff);
			Gfx.fillTranslucent(g, 55, 137, 270, 6, 0x0000ff, 0xff);

			for (byte i = 0; i < 3; ++i) {
				Gfx.getIconSprite().drawFrame(g, 25, 65 + i * 35, 0x31 + i);
				// The marker x is scaled from 0..255 onto the 270-pixel bar; a value of 255 gives
				// 55 + 255 * 270 / 256 = 55 + 268 = 323.
				MathUtil.fillRect(
				    g,
				    55 + rgbValues[slotIndex - 1][2 - i] * 270 / 256,
				    65 + i * 35 + 2 - 3, 2, 13, 0xf9cd8a);
				if (i == channelCursor) {
					Gfx.drawArrow(g, 2, 330 - 285 - Gfx.arrowOffset, 65 + i * 35);
					Gfx.drawArrow(g, 3, 330 - 1 + Gfx.arrowOffset, 65 + i * 35);
					// Painting drives the shared arrow animation: the step flips sign every
					// arrowPeriod frames, so the arrows swing back and forth.
					if (++Gfx.arrowTick == Gfx.arrowPeriod) {
						Gfx.arrowStep = (byte) -Gfx.arrowStep;
						Gfx.arrowTick = 0x00;
					}
					Gfx.arrowOffset += Gfx.arrowStep;
				}
			}

			int rgb = 0x00;
			rgb += ((rgbValues[slotIndex - 1][2] << 0x10) & 0xff0000);
			rgb += ((rgbValues[slotIndex - 1][1] << 0x08) & 0xff00);
			rgb += rgbValues[slotIndex - 1][0];

			MathUtil.fillRect(g, 55, 160, 100, 30, rgb);
			MathUtil.fillRect(g, 14, 200, 331, 2, 16777215);
			MathUtil.resetClip(g);
			wrappedText.drawAll(g, 20, 208, (Metrics.lineHeight) + 3, 16777215);
			Gfx.drawLeftKey(g, 0x0f, 280);
			Gfx.drawRightKey(g, 342, 280);
		}

		// The screen stack is painted last so that the transition and the numeric dialog cover
		// this screen.
		ScreenManager.getInstance().paint(g);
	}
}
