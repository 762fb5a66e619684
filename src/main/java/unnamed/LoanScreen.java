/*
 * A bank screen with three modes chosen by setMode: mode 0 offers loans from a LoanTable, mode 1
 * shows and repays the current LoanRecord, and mode 2 takes a gold deposit and a term. onEnter
 * sends the mode's request and sets phase 100. update then polls the Connection's ready flags each
 * frame, and once a reply arrives it moves to phase 101 for input or to 103 for a message. onKey
 * edits the selection in 101, sends the chosen command and returns to 100, while 103 and 104 route
 * keys to the message box or the confirmation prompt. paint draws by phase, and the load methods
 * copy the selected table entry into the fields that the panels draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoanScreen extends BaseScreen {
	/**
	 * Backdrop drawn first by paintFrame; a new one is built on every onEnter.
	 */
	private Menu background;
	
	/**
	 * Sprite sheet for the panel titles and the repay buttons, loaded on first entry and kept
	 * across later entries.
	 */
	private Image rechargeIcon;
	/**
	 * A group id taken from groupIds, not an index; it is passed to loanTable.getItems and also
	 * drawn as the loan amount.
	 */
	private int selectedGroup;
	/**
	 * Position in groupIds; onKey wraps it at both ends.
	 */
	private int groupIndex;
	/**
	 * Position in the current loan group's items, or in depositTable.entries in mode 2; both modes
	 * share it, and onEnter resets it.
	 */
	private int itemIndex;
	/**
	 * days, principal and interest are copied from the selected loan item by loadLoanTerm;
	 * principal is drawn on the due-repayment row and interest on the collateral row.
	 */
	private short days;
	private int principal;
	private int interest;
	/**
	 * Mirrored by loadDepositTerm from depositInput and the selected entry; rate is in hundredths
	 * of a percent, so 250 is drawn as 2.5%.
	 */
	private int depositAmount;
	private int depositPeriod;
	private int rate;
	/**
	 * True on entry, when phase 100 draws only the key hint; set false once a request is sent from
	 * the panel, so the frame stays drawn while the reply is awaited.
	 */
	private boolean menuVisible;
	
	private static int labelWidth;
	private static int valueColumnX;
	
	private byte mode;
	/**
	 * 100 waits for a server reply, 101 takes panel input, 103 shows a message box that returns to
	 * 101 on a key, and 104 shows the repay confirmation prompt.
	 */
	private byte phase;
	/**
	 * Highlighted row or button: 0 is the first choice (loan amount, deposit amount, or coin
	 * repayment), 1 is the second (term, or collateral repayment).
	 */
	private byte focus;
	
	private Connection connection;
	private LoanTable loanTable;
	private DepositTable depositTable;
	private int[] groupIds;
	private ColorDialog depositInput;
	/**
	 * When true, the next key the message box handles leaves the screen instead of returning to
	 * input.
	 */
	private boolean showingMessage;
	private LoanRecord loanRecord;
	
	
	/**
	 * Call this before onEnter(), which branches on mode. Any value other than 0, 1 or 2 shows no
	 * dialog and sends no request.
	 */
	public final void setMode(byte modeId) {
		this.mode = modeId;
	}
	
	static {
		// labelWidth is the label text width plus 20, so the 50-pixel value box starts just after
		// the label; valueColumnX = labelWidth + 50 is that box's right edge, where numbers and
		// unit icons are placed.
		labelWidth = Metrics.font.stringWidth("贷款金额:") + 20;
		valueColumnX = labelWidth + 50;
	}
	
	public final void onEnter() {
		Hud.getInstance().setBusy(true);
		this.connection = Game.getConnection();
		this.background = new Menu();
		if (this.rechargeIcon == null) {
			this.rechargeIcon = Gfx.loadImage("recharge");
		}
		
		if (mode == 0) {
			StringBuffer buf = new StringBuffer();
			buf.append("贷款利息将随着市场行情动态调节，请注意及时归还，否则抵押元宝将被系统回收以抵消所贷金币。");
			// The text starts just below the panel divider: five rows from y 60, each lineHeight+2
			// tall, put the divider at lineHeight*5+70, so the text begins at +75.
			Dialog.getInstance().setText(buf.toString(), 32, Metrics.lineHeight * 5 + 75, Layout.width - 62, Layout.height - (Metrics.lineHeight * 5 + 75) - 50);
			buf = new StringBuffer();
			buf.append(Layout.keyOk).append("确认;");
			buf.append(new StringBuffer(String.valueOf(Layout.keyExit)).append("退出").toString());
			Draw.setKeyHint(buf.toString());
		} else if (mode == 1) {
			StringBuffer buf = new StringBuffer();
			buf.append("贷款利息将随着市场行情动态调节，请注意及时归还，否则抵押元宝将被系统回收以抵消所贷金币。");
			// The repay panel adds a 22-pixel button row, which moves its divider to
			// lineHeight*5+92, so the text starts at +98 here.
			Dialog.getInstance().setText(buf.toString(), 32, Metrics.lineHeight * 5 + 98, Layout.width - 62, Layout.height - (Metrics.lineHeight * 5 + 98) - 50);
			buf = new StringBuffer();
			buf.append(Layout.keyOk).append("或").append(Layout.keyOr).append("确认;");
			buf.append(new StringBuffer(String.valueOf(Layout.keyExit)).append("退出").toString());
			Draw.setKeyHint(buf.toString());
		} else if (mode == 2) {
			// A fresh amount entry on every visit, given the range 0 to 1000000.
			this.depositInput = new ColorDialog();
			this.depositInput.setRange(0, 1000000);
			StringBuffer buf = new StringBuffer();
			buf.append("存款利息将随着市场行情动态调节，存款期满自动计算利息，存款到期不再计算利息，请注意重新存取。");
			Dialog.getInstance().setText(buf.toString(), 32, Metrics.lineHeight * 5 + 75, Layout.width - 62, Layout.height - (Metrics.lineHeight * 5 + 75) - 50);
			buf = new StringBuffer();
			buf.append(Layout.keyOk).append("确认;");
			buf.append(Layout.keyFix).append("更正;");
			buf.append(Layout.keyBack).append("退格;");
			buf.append(new StringBuffer(String.valueOf(Layout.keyExit)).append("退出").toString());
			Draw.setKeyHint(buf.toString());
		}
		

		// Each mode sends its own request command (1, 5 or 9); update then polls only that mode's
		// reply flags.
		if (mode == 0) {
			Packet pkt;
			(pkt = new Packet()).setCommand(1);
			
			this.connection.send(pkt);
		} else if (mode == 1) {
			Packet pkt;
			(pkt = new Packet()).setCommand(5);
			
			this.connection.send(pkt);
		} else if (mode == 2) {
			Packet pkt;
			(pkt = new Packet()).setCommand(9);
			
			this.connection.send(pkt);
		}
		
		// Phase 100 holds the screen until update sees a reply.
		this.phase = 100;
		// Entered again, the screen starts on the first row and term, with no final message.
		this.showingMessage = false;
		this.focus = 0;
		this.groupIndex = 0;
		this.itemIndex = 0;
		this.menuVisible = true;
	}
	
	public final void update() {
		// Each ready flag is cleared before its data is used, so a reply is consumed once even
		// though update runs every frame.
		if (phase == 100) {
			if (mode == 0) {
				if (this.connection.loanTableReady) {
					this.connection.loanTableReady = false;
					this.loanTable = this.connection.loanTable;
					// groupIds fixes the cycling order, and loadLoanTerm needs it non-empty
					// because it reads groupIds[groupIndex]; the first fill uses group 0, item 0
					// as reset in onEnter.
					this.groupIds = this.loanTable.getGroupIds();
					loadLoanTerm();
					phase = 101;
					return;
				} else if (this.connection.messageReady) {
					this.connection.messageReady = false;
					MessageBox.getInstance().show(this.connection.message);
					// Error text: phase 103 lets the player dismiss it and go back to input.
					this.phase = 103;
					return;
				}
			} else if (mode == 1) {
				if (this.connection.loanRecordReady) {
					this.connection.loanRecordReady = false;
					this.loanRecord = this.connection.loanRecord;
					// No loans: showingMessage makes dismissing the message leave the screen
					// instead of showing an empty repay panel.
					if (this.loanRecord.count == 0) {
						MessageBox.getInstance().show("你在本行没有贷款，无须还贷。");
						showingMessage = true;
						this.phase = 101;
						return;
					}
					// Runs once here so the record is up to date before the panel is first drawn.
					this.loanRecord.refresh();
					this.phase = 101;
					return;
				} else if (this.connection.statusReady) {
					this.connection.statusReady = false;
					// Status code 0 ends the visit, so the next key exits; any other code shows
					// the message and returns to the panel through phase 103.
					if (this.connection.statusCode == 0) {
						MessageBox.getInstance().show(this.connection.statusMessage);
						showingMessage = true;
						this.phase = 101;
						return;
					} else {
						MessageBox.getInstance().show(this.connection.statusMessage);
						this.phase = 103;
						return;
					}
				}
			} else if (mode == 2) {
				if (this.connection.depositTableReady) {
					this.connection.depositTableReady = false;
					this.depositTable = this.connection.depositTable;
					loadDepositTerm();
					phase = 101;
					return;
				} else if (this.connection.depositMessageReady) {
					this.connection.depositMessageReady = false;
					MessageBox.getInstance().show(this.connection.depositMessage);
					this.phase = 103;
					return;
				}
			}
		} else if (phase == 101 && mode == 1) {
			// While the repay panel is up, refresh runs on every frame.
			this.loanRecord.refresh();
		}
	}
	
	public final void onKey(int key) {
		// Keys act only in phases 101, 103 and 104; in 100 they are ignored until a reply arrives.
		if (phase == 101) {
			if (showingMessage) {
				if (MessageBox.getInstance().handleKey(key) != null) {
					exit();
					return;
				}
			} else if (mode == 0) {
				switch(key) {
				case 22:
					exit();
					break;
				
				case 21:
					// Key 21 requests the loan for the selected item, sending its id with command
					// 3.
					int id = this.loanTable.getItems(this.selectedGroup)[this.itemIndex].id;
					Packet pkt;
					(pkt = new Packet()).setCommand(3);
					pkt.writeInt(id);
					this.connection.send(pkt);
					
					this.phase = 100;
					this.menuVisible = false;
					return;
				}
				
				if (this.focus == 0) {
					if (key == 1) {
						// A group with fewer than two items has no term to pick, so focus stays on
						// the amount row.
						if (this.loanTable.getItems(this.selectedGroup).length < 2) {
							return;
						}
						this.focus = 1;
					} else if (key == 0) {
						// Keys 0 and 2 step through groupIds and wrap around: with three groups,
						// stepping back from 0 lands on 2. itemIndex resets because the new group
						// may hold fewer items.
						this.groupIndex--;
						this.itemIndex = 0;
						int lastGroupIndex = this.groupIds.length - 1;
						if (this.groupIndex < 0) {
							this.groupIndex = lastGroupIndex;
						}
						loadLoanTerm();
					} else if (key == 2) {
						this.groupIndex++;
						this.itemIndex = 0;
						int lastGroupIndex = this.groupIds.length - 1;
						if (this.groupIndex > lastGroupIndex) {
							this.groupIndex = 0;
						}
						loadLoanTerm();
					}
				} else if (this.focus == 1) {
					if (key == 3) {
						this.focus = 0;
					} else if (key == 0) {
						// The same wraparound, over the current group's items.
						this.itemIndex--;
						int i = this.loanTable.getItems(this.selectedGroup).length - 1;
						if (this.itemIndex < 0) {
							this.itemIndex = i;
						}
						loadLoanTerm();
					} else if (key == 2) {
						this.itemIndex++;
						int i = this.loanTable.getItems(this.selectedGroup).length - 1;
						if (this.itemIndex > i) {
							this.itemIndex = 0;
						}
						loadLoanTerm();
					}
				}
			} else if (mode == 1) {
				switch(key) {
				case 22:
					exit();
					break;
					
				case 5:
				case 21:
					if (this.focus == 0) {
						if (this.loanRecord.overdue) {
							MessageBox.getInstance().show("你在本行没有贷款或者贷款已过期，无须还贷。");
							showingMessage = true;
							return;
						}
						// total is in gold while getMoney counts the smallest unit, 10000 per gold
						// as the panel's split shows; a total of 5 needs 50000.
						if (GameContext.getInstance().getPlayer().getMoney() < this.loanRecord.total * 10000) {
							MessageBox.getInstance().show("你的身上没有这么多钱，无法还贷，你可以选择【元宝还贷】进行还款。");
							// Focus moves to the collateral option that the message suggests
							// before the message is shown.
							this.focus = 1;
							this.phase = 103;
							return;
						}
						
						// The choice is confirmed in phase 104, where focus decides what is
						// submitted.
						MessageBox.getPrompt().show("确认立即还贷？本次操作将扣除对应金币。");
						this.phase = 104;
						break;
					} else if (this.focus == 1) {
						if (this.loanRecord.overdue) {
							MessageBox.getInstance().show("你在本行没有贷款或者贷款已过期，无须还贷。");
							showingMessage = true;
							return;
						}
						MessageBox.getPrompt().show("确认立即还贷？本次操作将扣除抵押的元宝抵消贷款。");
						this.phase = 104;
						break;
					}
					
				case 1:
				case 2:
					if (this.focus == 0) {
						this.focus = 1;
					}
					break;
					
				case 0:
				case 3:
					if (this.focus == 1) {
						this.focus = 0;
					}
					break;
				}
			} else if (mode == 2) {
				switch(key) {
				case 22:
					exit();
					break;
								
				case 1:
					// Key 1 moves focus to the term row unless its raw key code is 56, in which
					// case it is typed as a digit; on the term row it does nothing.
					if (focus == 0 && EventQueue.getKeyCode() != 56) {
						this.focus = 1;
						loadDepositTerm();
					} else {
						if (focus == 0) {
							this.depositInput.appendDigit(key);
							loadDepositTerm();
						}
					}
					break;
					
				case 2:
					// On the amount row keys are typed as digits; on the term row, 2 and 0 step
					// through depositTable.entries with wraparound and 3 goes back to the amount
					// row.
					if (focus == 0) {
						this.depositInput.appendDigit(key);
						loadDepositTerm();
					} else if (focus == 1) {
						this.itemIndex++;
						int i = this.depositTable.entries.length - 1;
						if (this.itemIndex > i) {
							this.itemIndex = 0;
						}
						loadDepositTerm();
					}
					break;
					
				case 3:
					if (focus == 0) {
						this.depositInput.appendDigit(key);
						loadDepositTerm();
					} else if (focus == 1) {
						this.focus = 0;
					}
					break;
					
				case 0:
					// Key 0 deletes the last digit (1234 becomes 123) unless its raw code is 52,
					// in which case it is typed as a digit.
					if (focus == 0 && EventQueue.getKeyCode() != 52) {
						this.depositInput.setValue(this.depositInput.getValue() / 10);
						loadDepositTerm();
					} else if (focus == 0) {
						this.depositInput.appendDigit(key);
						loadDepositTerm();
					} else if (focus == 1) {
						this.itemIndex--;
						int i = this.depositTable.entries.length - 1;
						if (this.itemIndex < 0) {
							this.itemIndex = i;
						}
						loadDepositTerm();
					}
					break;
					
				case 12:
					// Key 12 clears the amount.
					if (focus == 0) {
						this.depositInput.setValue(0);
						loadDepositTerm();
					}
					break;
					
				case 21:
					// A zero amount is rejected before anything is sent.
					if (this.depositAmount == 0) {
						MessageBox.getInstance().show("您输入的金币数量有误。");
						this.phase = 103;
						return;
					}

					int goldAmount = this.depositAmount;
					// The term is narrowed to short and written after the int amount in command
					// 11.
					short termDays = (short) this.depositPeriod;
					Packet pkt;
					(pkt = new Packet()).setCommand(11);
					pkt.writeInt(goldAmount);
					pkt.writeShort(termDays);
					this.connection.send(pkt);
					// Clearing the entry and reloading keeps the drawn amount in step with
					// depositInput after the request.
					this.depositInput.setValue(0);
					loadDepositTerm();
					this.phase = 100;
					this.menuVisible = false;
					break;
					
				default:
					// Any other key is a digit on the amount row and is ignored on the term row.
					if (focus == 0) {
						this.depositInput.appendDigit(key);
						loadDepositTerm();
					}
					break;
				}
			}
		} else if (phase == 104) {
			if (mode == 1) {
				KeyResult result;
				// Action 0 confirms, sending 1 for coin repayment or 2 for collateral repayment;
				// action 1 cancels back to the panel; any other result keeps the prompt up.
				if ((result = MessageBox.getPrompt().handleKey(key)).action == 0) {
					if (focus == 0) {
						this.connection.submit((byte) 1);
					} else {
						this.connection.submit((byte) 2);
					}
					
					phase = 100;
					menuVisible = false;
					return;
				} else if (result.action == 1) {
					phase = 101;
					return;
				}
			}
		} else if (phase == 103) {
			// Any handled key closes the message and returns to input.
			if (MessageBox.getInstance().handleKey(key) != null) {
				phase = 101;
			}
		}
	}
	
	public final void paint(Graphics g) {
		if (phase == 100) {
			// Before the first reply only the key hint is drawn; after a request sent from the
			// panel, the frame stays up beneath it.
			if (menuVisible) {
				Draw.drawKeyHint(g);
			} else {
				paintFrame(g);
				Draw.drawKeyHint(g);
			}
		} else if (phase == 101) {
			if (showingMessage) {
				MessageBox.getInstance().paint(g);
			} else {
				paintFrame(g);
			}
		} else if (phase == 104) {
			paintFrame(g);
			MessageBox.getPrompt().paint(g);
		} else if (phase == 103) {
			paintFrame(g);
			MessageBox.getInstance().paint(g);
		}
	}
	
	private void paintFrame(Graphics g) {
		// Backdrop, panel box and frame are drawn in that order, and the mode's panel goes on top.
		this.background.paint(g);
		Draw.drawPanel(g, 13, 42, Layout.panel.width - 26, Layout.panel.height - 80, 2305320, 255);
		Draw.drawFrame(g);
		if (mode == 0) {
			paintLoanPanel(g);
		} else if (mode == 1) {
			paintRepayPanel(g);
		} else if (mode == 2) {
			paintDepositPanel(g);
		}
	}
	
	private void paintLoanPanel(Graphics g) {
		int y = 60;
		int x = 25;
		
		// Each mode's title is its own 48x12 strip of rechargeIcon at row 127: x 0 for loans, 49
		// for repayment, 97 for deposits.
		MathUtil.drawImageRegion(g, this.rechargeIcon, (Layout.width - 48) / 2, 18, 0, 127, 48, 12);
		MathUtil.drawString(g, "贷款金额:", x, y, 16777215);
		// The focused row gets the lighter box and the cursor.
		if (this.focus == 0) {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 6311019);
			Cursor.getInstance().draw(g, x + labelWidth, y + Metrics.lineHeight / 2, x + valueColumnX);
		} else {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 3285309);
		}
		// selectedGroup, a group id, is what appears as the loan amount.
		Draw.drawNumber(g, 0, this.selectedGroup, x + valueColumnX - 5, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + valueColumnX + 15, y + Metrics.lineHeight / 2 - 5, 0);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "贷款期限:", x, y, 16777215);
		if (this.focus == 1) {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 6311019);
			Cursor.getInstance().draw(g, x + labelWidth, y + Metrics.lineHeight / 2, x + valueColumnX);
		} else {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 3285309);
		}
		Draw.drawNumber(g, 0, this.days, x + valueColumnX - 5, y + Metrics.lineHeight / 2 - 4);
		MathUtil.drawString(g, "天", x + valueColumnX + 15, y, 16777215);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "到期还款:", x, y, 16776960);
		Draw.drawNumber(g, 0, this.principal, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 0);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "需要抵押:", x, y, 16776960);
		Draw.drawNumber(g, 0, this.interest, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 4);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "目前持有:", x, y, 65535);
		Draw.drawNumber(g, 0, GameContext.getInstance().getPlayer().getCoins(), x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 4);
		Draw.drawNumber(g, 0, GameContext.getInstance().getPlayer().getGems(), x + labelWidth + 80, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 85, y + Metrics.lineHeight / 2 - 5, 3);
		y = y + Metrics.lineHeight + 2;
		// The clip is reset to the whole screen before the divider and dialog text, so any clip
		// left by the earlier drawing calls does not cut them off.
		g.setClip(0, 0, Layout.width, Layout.height);
		g.setColor(10066329);
		g.fillRect(25, y, Layout.panel.width - 62, 1);
		Dialog.getInstance().paint(g);
	}
	
	private void paintRepayPanel(Graphics g) {
		int y = 60;
		int x = 25;
		
		MathUtil.drawImageRegion(g, this.rechargeIcon, (Layout.width - 48) / 2, 18, 49, 127, 48, 12);
		
		MathUtil.drawString(g, "贷款数额:", x, y, 16777215);
		Draw.drawNumber(g, 0, this.loanRecord.principal, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 0);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "还款剩余:", x, y, 16777215);
		// Remaining time is drawn as separate day, hour and minute fields from loanRecord.
		Draw.drawNumber(g, 0, this.loanRecord.daysLeft, x + labelWidth - 2, y + Metrics.lineHeight / 2 - 4);
		MathUtil.drawString(g, "天", x + labelWidth, y, 16777215);
		Draw.drawNumber(g, 0, this.loanRecord.hoursLeft, x + labelWidth + 32, y + Metrics.lineHeight / 2 - 4);
		MathUtil.drawString(g, "时", x + labelWidth + 34, y, 16777215);
		Draw.drawNumber(g, 0, this.loanRecord.minutesLeft, x + labelWidth + 66, y + Metrics.lineHeight / 2 - 4);
		MathUtil.drawString(g, "分", x + labelWidth + 68, y, 16777215);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "还款总额:", x, y, 16776960);
		Draw.drawNumber(g, 0, this.loanRecord.total, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 0);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "已经抵押:", x, y, 16776960);
		Draw.drawNumber(g, 0, this.loanRecord.repaid, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 4);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "目前持有:", x, y, 65535);
		int totalCoin = GameContext.getInstance().getPlayer().getMoney();
		// Money splits into gold (value/10000) and silver (hundreds place, mod 100); 1234567 shows
		// as 123 gold and 45 silver, and the last two digits are not drawn.
		int silverPart = (totalCoin / 100) % 100;
		int goldPart = totalCoin / 10000;
		Draw.drawNumber(g, 0, goldPart, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 0);
		Draw.drawNumber(g, 0, silverPart, x + labelWidth + 50, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 55, y + Metrics.lineHeight / 2 - 5, 1);
		y += Metrics.lineHeight + 2;
		
		// Two buttons: the left one is coin repayment (focus 0) and the right one is collateral
		// repayment (focus 1).
		if (focus == 0) {
			MathUtil.fillRect(g, Layout.width / 2 - 60, y, 56, 20, 6311019);
		} else {
			MathUtil.fillRect(g, Layout.width / 2 - 60, y, 56, 20, 3285309);
		}
		MathUtil.drawImageRegion(g, this.rechargeIcon, Layout.width / 2 - 56, y + 4, 98, 140, 48, 12);
		
		if (focus == 1) {
			MathUtil.fillRect(g, Layout.width / 2 + 4, y, 56, 20, 6311019);
		} else {
			MathUtil.fillRect(g, Layout.width / 2 + 4, y, 56, 20, 3285309);
		}
		MathUtil.drawImageRegion(g, this.rechargeIcon, Layout.width / 2 + 8, y + 4, 49, 152, 48, 12);
		
		// Button height 20 plus 2 pixels of spacing.
		y += 22;
		g.setClip(0, 0, Layout.width, Layout.height);
		g.setColor(10066329);
		g.fillRect(25, y, Layout.panel.width - 62, 1);
		Dialog.getInstance().paint(g);
	}
	
	private void paintDepositPanel(Graphics g) {
		int y = 60;
		int x = 25;
		
		MathUtil.drawImageRegion(g, this.rechargeIcon, (Layout.width - 48) / 2, 18, 97, 127, 48, 12);
		
		MathUtil.drawString(g, "目前持有:", x, y, 65535);
		int totalCoin = GameContext.getInstance().getPlayer().getMoney();
		int silverPart = (totalCoin / 100) % 100;
		int goldPart = totalCoin / 10000;
		Draw.drawNumber(g, 0, goldPart, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 0);
		Draw.drawNumber(g, 0, silverPart, x + labelWidth + 50, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 55, y + Metrics.lineHeight / 2 - 5, 1);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "你将存入:", x, y, 16777215);
		if (this.focus == 0) {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 6311019);
		} else {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 3285309);
		}
		Draw.drawNumber(g, 0, this.depositAmount, x + valueColumnX - 5, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + valueColumnX + 15, y + Metrics.lineHeight / 2 - 5, 0);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "存款周期:", x, y, 16777215);
		if (this.focus == 1) {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 6311019);
			Cursor.getInstance().draw(g, x + labelWidth, y + Metrics.lineHeight / 2, x + valueColumnX);
		} else {
			MathUtil.fillRect(g, x + labelWidth, y, 50, Metrics.lineHeight, 3285309);
		}
		Draw.drawNumber(g, 0, this.depositPeriod, x + valueColumnX - 5, y + Metrics.lineHeight / 2 - 4);
		MathUtil.drawString(g, "天", x + valueColumnX + 15, y, 16777215);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "存款利率:", x, y, 16776960);
		// A rate of 250 is drawn as 2.5%.
		MathUtil.drawString(g, new StringBuffer(String.valueOf(this.rate / 100.0f)).append("%").toString(), x + labelWidth, y, 16776960);
		y += Metrics.lineHeight + 2;
		MathUtil.drawString(g, "到期可取:", x, y, 65535);
		// The payout is amount*(10000+rate) in the smallest unit, held in a long because an amount
		// near 1000000 times 10000 overflows int; an amount of 100 at rate 250 gives 1025000,
		// drawn as 102 gold and 50 silver.
		long payoutTotal = (long) this.depositAmount * (10000 + this.rate);
		int payoutGold = (int) (payoutTotal / 10000);
		int payoutSilver = (int) ((payoutTotal / 100) % 100);
		Draw.drawNumber(g, 0, payoutGold, x + labelWidth + 20, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 25, y + Metrics.lineHeight / 2 - 5, 0);
		Draw.drawNumber(g, 0, payoutSilver, x + labelWidth + 50, y + Metrics.lineHeight / 2 - 4);
		Gfx.getIconSprite().drawFrame(g, x + labelWidth + 55, y + Metrics.lineHeight / 2 - 5, 1);
		y = y + Metrics.lineHeight + 2;
		g.setClip(0, 0, Layout.width, Layout.height);
		g.setColor(10066329);
		g.fillRect(25, y, Layout.panel.width - 62, 1);
		Dialog.getInstance().paint(g);
	}
	
	private void loadLoanTerm() {
		// Needs groupIds to be non-empty and itemIndex to be within the selected group's items;
		// onKey keeps both in range by wrapping.
		this.selectedGroup = this.groupIds[this.groupIndex];
		this.days = this.loanTable.getItems(this.selectedGroup)[this.itemIndex].days;
		this.principal = this.loanTable.getItems(this.selectedGroup)[this.itemIndex].principal;
		this.interest = this.loanTable.getItems(this.selectedGroup)[this.itemIndex].interest;
	}
	
	private void loadDepositTerm() {
		// Needs both depositInput and depositTable, so it runs only once the deposit table has
		// arrived; itemIndex selects the entry.
		this.depositAmount = this.depositInput.getValue();
		this.depositPeriod = this.depositTable.entries[this.itemIndex].period;
		this.rate = this.depositTable.entries[this.itemIndex].rate;
	}
}
