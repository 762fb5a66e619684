/*
 * Runs a singleton tabbed screen of six message lists, one MenuList per tab, and drives a
 * key-controlled state machine over them. In state 0 the player moves between tabs; fire opens a
 * tab options menu, and entering a list (stateMenuItem) lets fire on a selected link build a
 * context menu through showActionMenu. runAction carries out the chosen action code. It may open a
 * Popup in state 111, push another screen, show a MessageBox in state 103, or send a session
 * request. savedState records where to return when a popup or message closes, and update polls the
 * session for results and queued notices. store appends incoming items to a tab's list and trims
 * the list when it is full.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.sggame.MainMidlet;

public final class GridScreen extends BaseScreen {
  /**
   * State to restore when a popup or message box closes. The value -1 means none is saved, and
   * each restore resets it to -1.
   */
  private byte savedState = -1;
  
  /**
   * Key codes given to Draw.setKeyCodes whenever this screen's header is restored: on enter, on
   * resume, and when a StatusPopup closes.
   */
  public static final byte[] MENU_CODES = { 6, 7, 8, 9, 10, 11 };
  
  /**
   * Empties all six tab lists and drops the pending jump to tab 3 and any queued next screen.
   */
  public final void reset() {
    for (int i = 0; i < this.lists.length; i++)
      this.lists[i].clear(); 
    this.slotResetPending = false;
    this.nextScreen = null;
  }
  
  /**
   * Capacity of each MenuList and the size at which store starts dropping entries.
   */
  private byte maxItems = 30;
  
  public final byte getSelectedSlot() { return this.selectedSlot; }
  
  /**
   * Selects the tab, clears the highlight and link selection on each of its items, and opens a
   * ComposePopup in state 111. savedState 0 means closing the popup returns to tab browsing.
   */
  public final void restoreState(byte slot, int id, String name) {
    this.selectedSlot = slot;
    if (this.lists[this.selectedSlot].size() > 0) {
      this.lists[this.selectedSlot].setFocus(true, false);
      for (int i = 0; i < this.lists[this.selectedSlot].size(); i++) {
        MenuItem menuItem = this.lists[this.selectedSlot].get(i);
        menuItem.getText().setHighlighted(false);
        menuItem.getText().clearSelection();
      } 
    } 
    this.activeScreen = new ComposePopup(id, slot, name);
    this.state = 111;
    this.savedState = 0;
  }
  
  /**
   * Index of the visible tab. The left and right keys in state 0 keep it within 0 to 5.
   */
  private byte selectedSlot;
  
  /**
   * Indices into LABELS for the dialog currently open. runAction reads the code at the chosen
   * index, so this array must stay unchanged while the dialog is open.
   */
  private byte[] actionCodes;
  
  /**
   * popupX, popupY and popupLabels record the last tab options menu so that action 14 can rebuild
   * it in a LabelMenuScreen.
   */
  private int popupX;
  
  private int popupY;
  
  private String[] popupLabels;
  
  private static GridScreen instance;
  
  /**
   * Set when action 3 opens a ProfileScreen and cleared in onResume. While set, paint skips
   * re-selecting the tab unless the top screen is a ProfileScreen with id 101, and it hides the
   * context menu dialog.
   */
  private boolean hasPopup = false;
  
  /**
   * One list per tab, all created in the constructor, so any index from 0 to 5 is valid.
   */
  private MenuList[] lists;
  
  /**
   * State codes compared with this.state, alongside the literal values 103, 106 and 111 and the
   * literal 0 used for tab browsing.
   */
  private byte stateNone = 0;
  
  private byte stateMenuItem = 1;
  
  private byte stateSubmenu = 2;
  
  private byte stateOptions = 3;
  
  private byte stateChoice = 4;
  
  private byte stateTarget = 5;
  
  private byte stateMessage = 6;
  
  // Menu labels, indexed by action code
  private static final String[] LABELS = new String[] { 
      Colors.LABEL_SPEAK, Colors.LABEL_INFO, Colors.LABEL_PRIVATE_CHAT, Colors.LABEL_OPEN, Colors.LABEL_ADD_FRIEND, Colors.LABEL_INVITE, Colors.LABEL_CLEAR_MESSAGES, Colors.LABEL_TRADE, Colors.LABEL_RESERVED, Colors.LABEL_OPTIONS, 
      Colors.LABEL_OPEN, Colors.LABEL_WRITE_MAIL, Colors.LABEL_REPLY, Colors.LABEL_DISABLED, Colors.LABEL_INVITE, Colors.LABEL_FOLLOW, Colors.LABEL_BROWSE, Colors.LABEL_CHANNEL_SETTINGS, Colors.LABEL_BLOCK_SETTINGS, Colors.LABEL_INBOX, 
      Colors.LABEL_TEAM_SETTINGS, Colors.LABEL_MORE, Colors.LABEL_DETAILS, Colors.LABEL_SUMMARY, Colors.LABEL_MEMBER_LIST, Colors.LABEL_LEAVE_CHANNEL, Colors.LABEL_MANAGE, Colors.LABEL_REMOVE_MEMBER, Colors.LABEL_BLACKLIST, Colors.LABEL_NONE, 
      Colors.LABEL_SPARE, Colors.LABEL_SPARE_ALT, Colors.LABEL_COMPOSE };
  
  /**
   * Popup that receives keys, updates and painting while the state is 111.
   */
  private Popup activeScreen;
  
  /**
   * Set by markDirty. The next onEnter then switches to tab 3 and clears it.
   */
  private boolean slotResetPending = false;
  
  /**
   * onEnter resets this to -1. The back key in state 0 calls exit a second time when another value
   * has been set through setReturnCode.
   */
  private static int returnCode;
  
  private int marginX;
  
  private int marginY;
  
  private int gridHeight;
  
  private int gridWidth;
  
  private int rowHeight;
  
  private int rowsPerPage;
  
  private byte columnCount = 2;
  
  /**
   * Kept only while a DetailPopup is the active popup, so that its result 0 can route to message
   * state 103.
   */
  private DetailPopup subscreen;
  
  /**
   * Notice queued for update to show. The value -1 means nothing is queued, and update resets it
   * after handling.
   */
  private static byte pendingAction = -1;
  
  /**
   * Lays out the grid inside the screen margins. On a 240x320 screen with line height 15,
   * gridWidth is 240-32=208, gridHeight is 320-35-40=245 and rowsPerPage is 245/15=16. It also
   * builds the six lists and registers the singleton.
   */
  private GridScreen() {
    this.marginX = 16;
    this.marginY = 35;
    this.gridWidth = Layout.screenWidth - 2 * this.marginX;
    this.gridHeight = Layout.screenHeight - this.marginY - 40;
    this.rowHeight = Metrics.lineHeight;
    this.rowsPerPage = this.gridHeight / this.rowHeight;
    if (this.lists == null) {
      this.lists = new MenuList[6];
      for (int i = 0; i < 6; i++)
        this.lists[i] = new MenuList(this.maxItems, this.rowsPerPage); 
    } 
    instance = this;
  }
  
  /**
   * Paints background, tabs, a translucent panel, a frame and the visible list, then overlays by
   * state. The clip is reset to the full screen before the option dialogs, so menus can extend
   * past the grid. ScreenManager paints last in state 106 and so stays on top.
   */
  public final void paint(Graphics graphics) {
    Draw.drawBackground(graphics, 4);
    if (!this.hasPopup || getTopScreen() != null && getTopScreen() instanceof ProfileScreen && getTopScreen().getId() == 101)
      Draw.selectTab(this.selectedSlot); 
    Draw.drawTabs(graphics, (this.state == 0));
    // The panel is 8 pixels wider and taller than the grid on each side, so the list sits inside a
    // border.
    Gfx.fillTranslucent(graphics, this.marginX - 8, this.marginY - 4, this.gridWidth + 16, this.gridHeight + 8, 2305320, 255);
    Draw.drawFrame(graphics);
    // The clip is applied only when the list has items. The list is painted either way.
    if (this.lists[this.selectedSlot].size() > 0)
      graphics.setClip(this.marginX, this.marginY, this.gridWidth, this.gridHeight); 
    this.lists[this.selectedSlot].paint(graphics, this.marginX, this.marginY, this.gridWidth, this.rowHeight);
    if (this.state == 103 || this.state == this.stateMessage) {
      MessageBox.getInstance().paint(graphics);
    } else if (this.state == 111) {
      this.activeScreen.paint(graphics);
    } else if (this.state == this.stateTarget) {
      Draw.drawOverlay(graphics);
    } 
    graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
    if (this.actionCodes != null)
      if (this.state == this.stateOptions) {
        graphics.setColor(16777215);
        DialogManager.getInstance().paint(graphics);
      } else if (this.state == this.stateChoice) {
        graphics.setColor(16777215);
        if (!this.hasPopup)
          DialogManager.getInstance().paint(graphics); 
      }  
    if (this.state == 106)
      ScreenManager.getInstance().paint(graphics); 
  }
  
  /**
   * Dispatches a key by state. Open dialogs (options, context menu, message, popup) consume keys
   * first and return, and only after that do the tab-level keys apply.
   */
  public final void onKey(int key) {
    // In tab browsing, key action 4 leaves the screen and key 3 is ignored.
    if (this.state == 0) {
      if (KeyMap.action(key) == 4) {
        exit();
        return;
      } 
      if (key == 3)
        return; 
    }
    // In the options menu, result 0 runs the chosen code and result 1 closes the menu back to tab
    // browsing.
    if (this.state == this.stateOptions) {
      KeyResult keyResult = DialogManager.getInstance().handleKey(key);
      if (keyResult.action == 0) {
        runAction(keyResult.index);
      } else if (keyResult.action == 1) {
        this.state = 0;
        this.actionCodes = null;
      } 
      return;
    } 
    // The context menu works the same way, but closing it returns to item selection instead of tab
    // browsing.
    if (this.state == this.stateChoice) {
      KeyResult keyResult = DialogManager.getInstance().handleKey(key);
      if (keyResult.action == 0) {
        runAction(keyResult.index);
      } else if (keyResult.action == 1) {
        this.state = this.stateMenuItem;
        this.actionCodes = null;
      } 
      return;
    } 
    if (this.state == this.stateMenuItem) {
      // Fire builds a context menu only when both an item and a link inside it are selected and
      // the link carries values.
      if (key == 21 || key == 5) {
        byte selected;
        if ((selected = this.lists[this.selectedSlot].getSelected()) >= 0) {
          MenuItem menuItem = this.lists[this.selectedSlot].get(selected);
          if (menuItem.getText().getSelected() >= 0) {
            int[] data = menuItem.getText().getSelectedValues();
            if (data != null) {
              showActionMenu(data);
              this.state = this.stateChoice;
            } 
          } 
        } 
      } else if (key == 22) {
        // Leaves item selection. The selected item loses its highlight and link selection, and the
        // list has no selected item.
        this.state = 0;
        int itemCount = this.lists[this.selectedSlot].size();
        byte selected = this.lists[this.selectedSlot].getSelected();
        if (itemCount > 0) {
          MenuItem menuItem = this.lists[this.selectedSlot].get(selected);
          menuItem.getText().setHighlighted(false);
          menuItem.getText().clearSelection();
        } 
        this.lists[this.selectedSlot].setSelected((byte)-1);
      } else if (key == 3) {
        // Moving past the bottom item returns to tab browsing. Otherwise the list handles the key
        // itself.
        int itemCount = this.lists[this.selectedSlot].size();
        if (this.lists[this.selectedSlot].isBottomSelected()) {
          this.state = 0;
          this.lists[this.selectedSlot].setSelected((byte)-1);
          MenuItem menuItem = this.lists[this.selectedSlot].get(itemCount - 1);
          menuItem.getText().clearSelection();
        } else {
          this.lists[this.selectedSlot].handleKey(key);
        } 
      } else if (key == 1) {
        this.lists[this.selectedSlot].handleKey(key);
      } else if (key == 0) {
        // Key 0 first moves the link selection back inside the item. If that fails and the item is
        // the last one, the screen leaves item mode instead of scrolling.
        byte selected = this.lists[this.selectedSlot].getSelected();
        MenuItem menuItem = this.lists[this.selectedSlot].get(selected);
        if (menuItem.getText().selectPrevious())
          return; 
        int itemCount = this.lists[this.selectedSlot].size();
        if (selected == itemCount - 1) {
          this.state = 0;
          this.lists[this.selectedSlot].setFocus(false, false);
          MenuItem lastItem = this.lists[this.selectedSlot].get(itemCount - 1);
          lastItem.getText().clearSelection();
          return;
        } 
        this.lists[this.selectedSlot].handleKey(key);
      } else if (key == 2) {
        this.lists[this.selectedSlot].handleKey(key);
      } 
      return;
    } 
    // Closing a result message returns to the context menu, whose actionCodes are still set.
    if (this.state == this.stateMessage) {
      if (MessageBox.getInstance().handleKey(key).action == 1)
        this.state = this.stateChoice; 
      return;
    } 
    if (this.state == 111) {
      int result;
      // Result 1 means the popup closed. A StatusPopup also rebuilds the header, since it replaced
      // the tab titles.
      if ((result = this.activeScreen.handleKey(key).action) == 1) {
        if (this.activeScreen instanceof StatusPopup) {
          Draw.setKeyCodes(MENU_CODES);
          Draw.setTitles(new StringBuffer(String.valueOf(Layout.headerFirst)).append(Colors.HEADER_SEPARATOR).append(Layout.headerSecond).append(Colors.HEADER_SUFFIX).toString());
          Draw.selectTab(this.selectedSlot);
          this.activeScreen = null;
        } 
        this.state = this.savedState;
        this.savedState = -1;
        this.subscreen = null;
      } else if (result == 0) {
        // Result 0 from a ComposePopup restores the saved state. From a DetailPopup it shows
        // message state 103 and afterwards goes back to item selection.
        if (this.activeScreen instanceof ComposePopup) {
          this.state = this.savedState;
          this.savedState = -1;
        } 
        if (this.subscreen != null) {
          this.state = 103;
          this.savedState = this.stateMenuItem;
          this.subscreen = null;
        } 
      } 
      return;
    } 
    // The back key in state 0 clears the selection and the highlight of every item in all six
    // lists before exiting.
    if (key == 22) {
      if (this.state == 0) {
        this.lists[this.selectedSlot].setSelected((byte)-1);
        this.lists[this.selectedSlot].setFocus(true, false);
        this.state = 0;
        for (int listIndex = 0; listIndex < this.lists.length; listIndex++) {
          for (int itemIndex = 0; itemIndex < this.lists[listIndex].size(); itemIndex++) {
            MenuItem menuItem = this.lists[listIndex].get(itemIndex);
            menuItem.getText().setHighlighted(false);
          } 
        } 
        exit();
        if (returnCode != -1)
          exit(); 
        return;
      } 
      // In message state 103, both back and fire return to the saved state, or to state 0 if none
      // is saved.
      if (this.state == 103) {
        if (this.savedState >= 0) {
          this.state = this.savedState;
          this.savedState = -1;
        } else {
          this.state = 0;
        } 
        return;
      } 
    } else if (key == 21 || key == 5) {
      // Builds the tab options menu. Tab 0 offers only code 29 and is skipped entirely while Hud
      // mode is 3.
      if (this.state == 0) {
        byte slot;
        if (Hud.getInstance().getMode() == 3 && this.selectedSlot == 0)
          return; 
        if ((slot = this.selectedSlot) >= 0) {
          this.actionCodes = null;
          if (slot == 0) {
            this.actionCodes = new byte[1];
            this.actionCodes[0] = 29;
          } else if (slot == 3) {
            this.actionCodes = new byte[5];
            this.actionCodes[0] = 11;
            this.actionCodes[1] = 9;
            this.actionCodes[2] = 14;
            this.actionCodes[3] = 19;
            this.actionCodes[4] = 6;
          } else if (slot == 1) {
            // Tab 1 also sends a packet (byte 0, int 48) through the session before its menu
            // opens.
            Connection connection = MainMidlet.getSession();
            Packet packet = new Packet();
            packet.writeByte(0);
            packet.writeInt(48);
            connection.send(packet);
            this.actionCodes = new byte[5];
            this.actionCodes[3] = 23;
            this.actionCodes[4] = 6;
            this.actionCodes[0] = 0;
            this.actionCodes[1] = 1;
            this.actionCodes[2] = 16;
          } else if (slot == 2) {
            this.actionCodes = new byte[6];
            this.actionCodes[0] = 0;
            this.actionCodes[1] = 1;
            this.actionCodes[2] = 17;
            this.actionCodes[3] = 16;
            this.actionCodes[4] = 18;
            this.actionCodes[5] = 6;
          } else if (slot == 5) {
            this.actionCodes = new byte[6];
            this.actionCodes[0] = 0;
            this.actionCodes[1] = 1;
            this.actionCodes[2] = 26;
            this.actionCodes[3] = 18;
            this.actionCodes[4] = 25;
            this.actionCodes[5] = 6;
          } else if (slot == 4 && Social.getInstance().count() > 0 && Social.getInstance().isActive()) {
            // Tab 4 adds code 24 only while Social has active entries, and code 20 as well in
            // Social mode 4.
            if (Social.mode == 4) {
              this.actionCodes = new byte[6];
              this.actionCodes[0] = 0;
              this.actionCodes[1] = 1;
              this.actionCodes[2] = 20;
              this.actionCodes[3] = 24;
              this.actionCodes[4] = 25;
              this.actionCodes[5] = 6;
            } else {
              this.actionCodes = new byte[5];
              this.actionCodes[0] = 0;
              this.actionCodes[1] = 1;
              this.actionCodes[2] = 24;
              this.actionCodes[3] = 25;
              this.actionCodes[4] = 6;
            } 
          } else if (slot == 4) {
            this.actionCodes = new byte[4];
            this.actionCodes[0] = 0;
            this.actionCodes[1] = 1;
            this.actionCodes[2] = 25;
            this.actionCodes[3] = 6;
          } else {
            this.actionCodes = new byte[3];
            this.actionCodes[0] = 0;
            this.actionCodes[1] = 1;
            this.actionCodes[2] = 6;
          } 
        } 
        // Anchor the options popup under the current tab, kept inside the grid
        int x = 2 * Metrics.cellWidth + Metrics.cellWidth / 2 + (this.selectedSlot - 1) * 3 * Metrics.cellWidth + 2;
        int y = 3 + this.rowHeight;
        int popupWidth = 5 * Metrics.cellWidth;
        // For example, with cellWidth 12 and tab 5, x is 24+6+4*36+2=176. Since 176+60 exceeds
        // 16+208=224, x is pulled back to 164.
        if (x + popupWidth > this.marginX + this.gridWidth)
          x = this.marginX + this.gridWidth - popupWidth; 
        // The labels and position are saved so that action 14 can show the same menu again.
        this.popupLabels = buildLabels();
        this.popupX = x;
        this.popupY = y;
        DialogManager.getInstance().open(buildLabels(), x, y);
        this.state = this.stateOptions;
      } else if (this.state == 103) {
        if (this.savedState >= 0) {
          this.state = this.savedState;
          this.savedState = -1;
        } else {
          this.state = 0;
        } 
      } 
    } else if (key == 1) {
      // Entering a non-empty list selects its last item and that item's first link.
      if (this.state == 0 && this.lists[this.selectedSlot].size() > 0) {
        this.state = this.stateMenuItem;
        this.lists[this.selectedSlot].setSelected((byte)(this.lists[this.selectedSlot].size() - 1));
        byte idx = this.lists[this.selectedSlot].getSelected();
        MenuItem menuItem = this.lists[this.selectedSlot].get(idx);
        menuItem.getText().selectFirstLink();
        this.lists[this.selectedSlot].refresh();
      } 
    } else if (key == 0) {
      // Tab changes clamp at 0 and 5 and refocus the newly shown list.
      if (this.state == 0 && this.selectedSlot > 0) {
        this.selectedSlot = (byte)(this.selectedSlot - 1);
        this.lists[this.selectedSlot].setFocus(true, false);
      } 
    } else if (key == 2 && this.state == 0 && this.selectedSlot < 5) {
      this.selectedSlot = (byte)(this.selectedSlot + 1);
      this.lists[this.selectedSlot].setFocus(true, false);
    } 
  }
  
  /**
   * Runs the action code at the given dialog index. The first switch collects the target id (the
   * second value of the selected link) and the link text for the codes that act on a target.
   */
  private void runAction(int index) {
    int targetId = -1;
    String name = null;
    switch (this.actionCodes[index]) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 7:
      case 12:
      case 15:
      case 22:
      case 27:
      case 28:
        {
          MenuItem menuItem = this.lists[this.selectedSlot].getSelectedItem();
          targetId = menuItem.getText().getSelectedValues()[1];
          name = menuItem.getText().getSelectedText();
          break;
        }
      default:
        break;
    } 
    switch (this.actionCodes[index]) {
      // Opens TaskAction of kind 0 for this tab. savedState 0 means closing it returns to tab
      // browsing.
      case 0:
        TaskAction.setSlot(this.selectedSlot);
        TaskAction.setKind((byte)0);
        TaskAction.get().prepare();
        this.activeScreen = TaskAction.get();
        this.savedState = 0;
        this.state = 111;
        return;
      case 1:
        {
          this.savedState = this.state;
          byte kind = 0;
          int itemId = 0;
          // From the options menu, the info uses the tab's kind and item id 0. Tab 0's options
          // hold only code 29, so index selectedSlot-1 is not reached from there with tab 0. From
          // a context menu it uses the link's id and returns to item selection.
          if (this.savedState == this.stateOptions) {
            kind = SlotKinds.BY_SLOT[this.selectedSlot - 1];
          } else if (this.savedState == this.stateChoice) {
            this.savedState = this.stateMenuItem;
            itemId = this.lists[this.selectedSlot].getSelectedItem().getText().getSelectedValues()[1];
            // A link in the system channel (slot 0) takes kind 0.
            kind = this.selectedSlot > 0 ? SlotKinds.BY_SLOT[this.selectedSlot - 1] : 0;
          } 
          this.activeScreen = new InfoPopup(itemId, kind);
          this.state = 111;
          return;
        }
      // Same source choice as code 1, but it opens a ComposePopup addressed to the link's text.
      case 32:
        {
          this.savedState = this.state;
          byte kind = 0;
          int itemId = 0;
          if (this.savedState == this.stateOptions) {
            kind = SlotKinds.BY_SLOT[this.selectedSlot - 1];
          } else if (this.savedState == this.stateChoice) {
            this.savedState = this.stateMenuItem;
            MenuItem menuItem = this.lists[this.selectedSlot].getSelectedItem();
            itemId = menuItem.getText().getSelectedValues()[1];
            kind = this.selectedSlot > 0 ? SlotKinds.BY_SLOT[this.selectedSlot - 1] : 0;
            name = menuItem.getText().getSelectedText();
          } 
          this.activeScreen = new ComposePopup(itemId, kind, name);
          this.state = 111;
          break;
        }
      case 23:
        this.activeScreen = new SummaryPopup();
        this.savedState = this.state;
        this.state = 111;
        return;
      case 9:
        openScreen(new OptionScreen());
        return;
      case 17:
      case 26:
        openScreen(new SlotScreen(this.selectedSlot, (byte)1));
        return;
      case 16:
        openScreen(new ListScreen());
        return;
      case 18:
        openScreen(new SlotScreen(this.selectedSlot, (byte)2));
        return;
      // Empties the current tab's list and returns to tab browsing.
      case 6:
        this.lists[this.selectedSlot].clear();
        this.state = 0;
        return;
      case 19:
        openScreen(new EntryScreen());
        return;
      // Requests an action for the item's id and the link value. Clearing hasResult first means
      // update only reacts to the reply, which ends the stateTarget overlay.
      case 10:
        {
          MenuItem menuItem;
          int itemId = (menuItem = this.lists[this.selectedSlot].getSelectedItem()).getText().getSelectedValues()[1];
          MainMidlet.getSession().hasResult = false;
          MainMidlet.getSession().requestAction(menuItem.getId(), itemId);
          this.state = this.stateTarget;
          return;
        }
      case 11:
        TaskAction.setTarget(-1, null);
        TaskAction.setOrigin(3);
        TaskAction.setKind((byte)1);
        TaskAction.get().prepare();
        this.activeScreen = TaskAction.get();
        this.savedState = 0;
        this.state = 111;
        return;
      // Starts the session and shows a ReturnPage in state 106. update waits for session.done and
      // then opens TaskAction.
      case 12:
        TaskAction.setTarget(targetId, name);
        TaskAction.setOrigin(3);
        TaskAction.setKind((byte)2);
        MainMidlet.getSession().done = false;
        MainMidlet.getSession().start();
        ScreenManager.getInstance().push(new ReturnPage());
        this.state = 106;
        return;
      // Reopens the tab options menu at its saved position as a LabelMenuScreen.
      case 14:
        openScreen(new LabelMenuScreen((byte)1, this.popupLabels, this.popupX, this.popupY));
        return;
      case 15:
        // Pops the top screen before opening TaskAction of kind 3.
        ScreenManager.getInstance().pop();
        TaskAction.setTarget(targetId, name);
        TaskAction.setOrigin(3);
        TaskAction.setKind((byte)3);
        TaskAction.get().prepare();
        this.activeScreen = TaskAction.get();
        this.savedState = this.stateMenuItem;
        this.state = 111;
        return;
      case 3:
        // Codes 3, 4 and 2 compare the target with the hero. Choosing oneself shows a message in
        // state 103 instead.
        if (GameContext.getInstance().getHero().getId() != targetId) {
          this.hasPopup = true;
          openScreen(new ProfileScreen(targetId, (byte)5, Layout.screenWidth >> 1, this.lists[this.selectedSlot].totalHeight(this.marginY, this.rowHeight)));
          return;
        } 
        this.savedState = this.state;
        MessageBox.getInstance().show(Colors.MSG_SELF_OPEN);
        this.state = 103;
        return;
      case 24:
        {
          int x = 2 * Metrics.cellWidth + Metrics.cellWidth / 2 + (this.selectedSlot - 1) * 3 * Metrics.cellWidth + 2;
          int y = 3 + this.rowHeight;
          int popupWidth = 5 * Metrics.cellWidth;
          if (x + popupWidth > this.marginX + this.gridWidth)
            x = this.marginX + this.gridWidth - popupWidth; 
          this.activeScreen = new ListPopup((byte)4, x, y);
          this.savedState = 0;
          this.state = 111;
          return;
        }
      case 20:
        this.activeScreen = new SettingsPopup();
        this.savedState = 0;
        this.state = 111;
        return;
      case 4:
        if (GameContext.getInstance().getHero().getId() != targetId) {
          this.activeScreen = new ListPopup((byte)2, targetId, name);
          this.savedState = this.stateMenuItem;
          this.state = 111;
        } else {
          MessageBox.getInstance().show(Colors.MSG_SELF_ADD);
          this.savedState = this.state;
          this.state = 103;
        } 
        return;
      case 5:
        this.activeScreen = new ActionPopup((byte)0, targetId, name);
        this.savedState = this.stateMenuItem;
        this.state = 111;
        return;
      case 27:
        this.activeScreen = new ActionPopup((byte)2, targetId, name);
        this.savedState = this.stateMenuItem;
        this.state = 111;
        return;
      case 7:
        this.activeScreen = new ActionPopup((byte)1, targetId, name);
        this.savedState = this.stateMenuItem;
        this.state = 111;
        return;
      case 2:
        if (GameContext.getInstance().getHero().getId() != targetId) {
          TaskAction.setTarget(targetId, name);
          TaskAction.setOrigin(3);
          TaskAction.setKind((byte)0);
          TaskAction.get().prepare();
          this.activeScreen = TaskAction.get();
          this.savedState = this.stateMenuItem;
          this.state = 111;
        } else {
          this.savedState = this.state;
          MessageBox.getInstance().show(Colors.MSG_SELF_CHAT);
          this.state = 103;
        } 
        return;
      // Replaces the context menu with a submenu of codes 5 and 7, plus 28 on tabs 2, 3 and 4. The
      // state is left unchanged, so its result comes back through runAction.
      case 21:
        {
          this.actionCodes = new byte[2];
          this.actionCodes[0] = 5;
          this.actionCodes[1] = 7;
          if (this.selectedSlot == 3 || this.selectedSlot == 2 || this.selectedSlot == 4) {
            this.actionCodes = new byte[3];
            this.actionCodes[0] = 5;
            this.actionCodes[1] = 7;
            this.actionCodes[2] = 28;
          } 
          int x = (Layout.screenWidth - 5 * Metrics.cellWidth) / 2;
          int y = this.lists[this.selectedSlot].totalHeight(this.marginY, this.rowHeight);
          int menuHeight = this.actionCodes.length * this.rowHeight;
          if (y + menuHeight + 10 > this.gridHeight)
            y = y - (menuHeight + 10) + this.rowHeight; 
          if (y <= 16)
            y = this.marginY; 
          DialogManager.getInstance().open(buildLabels(), x, y);
          return;
        }
      case 28:
        this.activeScreen = new ListPopup((byte)0, targetId, name);
        this.savedState = this.stateMenuItem;
        this.state = 111;
        return;
      // The popup is also kept in subscreen so that its result 0 can be routed in onKey.
      case 22:
        this.subscreen = null;
        this.subscreen = new DetailPopup(targetId, name);
        this.activeScreen = this.subscreen;
        this.savedState = this.state;
        this.state = 111;
        return;
      case 25:
        MainMidlet.getSession().sendSlotCommand(this.selectedSlot, (byte)1, (byte)-1, (byte)-1, -1);
        return;
      // Codes 8, 13 and 29 have no effect.
      case 8:
      case 13:
      case 29:
        return;
      default:
        break;
    } 
  }
  
  /**
   * Maps each action code to its label. Any code must be a valid index into the 33 labels, 0 to
   * 32.
   */
  private String[] buildLabels() {
    String[] labels = new String[this.actionCodes.length];
    for (int i = 0; i < this.actionCodes.length; i++)
      labels[i] = LABELS[this.actionCodes[i]]; 
    return labels;
  }
  
  /**
   * Chooses context menu codes from the link type held in the top byte of data[0], then opens the
   * menu at the selected row.
   */
  private void showActionMenu(int[] data) {
    switch (data[0] >> 24) {
      case 99:
        int targetId = data[1];
        this.actionCodes = null;
        // A link to the hero offers only info and compose (1 and 32).
        if (targetId == GameContext.getInstance().getHero().getId()) {
          this.actionCodes = new byte[2];
          this.actionCodes[0] = 1;
          this.actionCodes[1] = 32;
        } else {
          // Other person links get seven codes. Tab 4 gives {2,1,3,27,4,21,15}; tabs 1 and 2 with
          // details enabled give {2,1,3,4,21,22,15}; any other tab gives {2,1,3,4,21,15,32}.
          if (Layout.detailsEnabled && (this.selectedSlot == 1 || this.selectedSlot == 2)) {
            this.actionCodes = new byte[7];
            this.actionCodes[5] = 22;
            this.actionCodes[6] = 15;
          } else if (this.selectedSlot != 4) {
            this.actionCodes = new byte[7];
            this.actionCodes[5] = 15;
            this.actionCodes[6] = 32;
          } else {
            this.actionCodes = new byte[7];
            this.actionCodes[6] = 15;
          } 
          this.actionCodes[0] = 2;
          this.actionCodes[1] = 1;
          this.actionCodes[2] = 3;
          if (this.selectedSlot == 4) {
            this.actionCodes[3] = 27;
            this.actionCodes[4] = 4;
            this.actionCodes[5] = 21;
          } else {
            this.actionCodes[3] = 4;
            this.actionCodes[4] = 21;
          } 
        } 
        break;
      case 98:
        this.actionCodes = new byte[1];
        this.actionCodes[0] = 12;
        break;
      default:
        this.actionCodes = new byte[1];
        this.actionCodes[0] = 10;
        break;
    } 
    // Place the menu at the selected row, moving it up when it would leave the grid
    int x = (Layout.screenWidth - 5 * Metrics.cellWidth) / 2;
    int y = this.lists[this.selectedSlot].totalHeight(this.marginY, this.rowHeight);
    int menuHeight = this.actionCodes.length * this.rowHeight;
    // For example, with y=200, seven entries and rowHeight 15, the menu needs 105+10. Since 315
    // exceeds 245, y becomes 200-115+15=100.
    if (y + menuHeight + 10 > this.gridHeight)
      y = y - (menuHeight + 10) + this.rowHeight; 
    // A result at or above 16 pixels falls back to the grid's top margin.
    if (y <= 16)
      y = this.marginY; 
    DialogManager.getInstance().open(buildLabels(), x, y);
  }
  
  /**
   * Runs once per tick. It first finishes a pending state 106, clears key flags, shows any queued
   * notice, then updates the popup or polls the session for a result.
   */
  public final void update() {
    // Once the session reports done, the ReturnPage is popped and TaskAction opens. Closing it
    // later returns to item selection.
    if (this.state == 106 && MainMidlet.getSession().done) {
      MainMidlet.getSession().done = false;
      ScreenManager.getInstance().pop();
      TaskAction.get().prepare();
      this.activeScreen = TaskAction.get();
      this.savedState = this.stateMenuItem;
      this.state = 111;
    } 
    KeyState.getInstance().setPrimary(false);
    KeyState.getInstance().setSecondary(false);
    if (pendingAction >= 0) {
      String message = null;
      switch (pendingAction) {
        // A queued 0 is dropped without a message.
        case 0:
          pendingAction = -1;
          return;
        case 1:
          message = Colors.NOTICE_1;
          break;
        case 2:
          message = Colors.NOTICE_2;
          break;
        case 4:
          message = Colors.NOTICE_4;
          break;
        case 5:
          message = Colors.NOTICE_5;
          break;
        case 7:
          message = Colors.NOTICE_7;
          break;
        default:
          break;
      } 
      // The state is saved before switching to 103, so closing the notice restores it.
      this.savedState = this.state;
      if (pendingAction != -1) {
        MessageBox.getInstance().show(message);
        this.state = 103;
      } 
      pendingAction = -1;
    } 
    if (this.state == 111) {
      this.activeScreen.update();
    } else {
      ServerSession session;
      // A result is taken only outside state 111. Type 0 shows the owner's label with style 1,
      // type 1 a fallback text. Either way stateMessage follows, and closing it returns to the
      // context menu.
      if ((session = MainMidlet.getSession()).hasResult) {
        session.hasResult = false;
        byte resultType = session.resultType;
        StringBuffer stringBuffer = new StringBuffer();
        if (resultType == 0) {
          stringBuffer.append(session.result.owner.getLabel());
          session.result = null;
          MessageBox.getInstance().show(stringBuffer.toString(), (byte)1);
        } else if (resultType == 1) {
          stringBuffer.append(Colors.MSG_RESULT_FALLBACK);
          MessageBox.getInstance().show(stringBuffer.toString());
        } 
        this.state = this.stateMessage;
      } 
    } 
  }
  
  /**
   * Creates the screen on first use. The constructor also stores itself here.
   */
  public static GridScreen getInstance() {
    if (instance == null)
      instance = new GridScreen(); 
    return instance;
  }
  
  public final int getGridWidth() { return this.gridWidth; }
  
  /**
   * Enables the Hud when the hero is not ready, clears the return code, applies a pending jump to
   * tab 3, resets the visible list to state 0, and restores header and key codes.
   */
  public final void onEnter() {
    if (!GameContext.getInstance().getHero().isReady())
      Hud.getInstance().setEnabled(true); 
    returnCode = -1;
    if (this.slotResetPending) {
      this.selectedSlot = 3;
      this.slotResetPending = false;
    } 
    resetSlotItems();
    Draw.setKeyCodes(MENU_CODES);
    Draw.setTitles(new StringBuffer(String.valueOf(Layout.headerFirst)).append(Colors.HEADER_SEPARATOR).append(Layout.headerSecond).append(Colors.HEADER_SUFFIX).toString());
  }
  
  /**
   * Clears hasPopup and restores the header after another screen returns. If the context menu was
   * open, it is rebuilt from the still-selected link.
   */
  public final void onResume() {
    this.hasPopup = false;
    super.onResume();
    Draw.setTitles(new StringBuffer(String.valueOf(Layout.headerFirst)).append(Colors.HEADER_SEPARATOR).append(Layout.headerSecond).append(Colors.HEADER_SUFFIX).toString());
    Draw.setKeyCodes(MENU_CODES);
    Draw.selectTab(this.selectedSlot);
    if (this.state == this.stateChoice) {
      byte selected;
      if ((selected = this.lists[this.selectedSlot].getSelected()) >= 0) {
        MenuItem menuItem = this.lists[this.selectedSlot].get(selected);
        if (menuItem.getText().getSelected() >= 0) {
          int[] data = menuItem.getText().getSelectedValues();
          if (data != null)
            showActionMenu(data); 
        } 
      } 
    } 
  }
  
  /**
   * Always sets the pending jump to tab 3. The flag argument is ignored.
   */
  public final void markDirty(boolean flag) { this.slotResetPending = true; }
  
  public static void setReturnCode(int code) { returnCode = code; }
  
  /**
   * Appends an item to a tab's list, first dropping one entry when the list is full. Tab 0 never
   * drops its first entry. On the visible tab, removal avoids the selected item and shifts the
   * selection so the same item stays selected.
   */
  public final void store(int slot, MenuItem item) {
    MenuList menuList;
    byte selected;
    selected = (menuList = this.lists[slot]).getSelected();
    if (slot == this.selectedSlot) {
      // A full list drops an entry before the new one is added
      if (menuList.size() >= this.maxItems)
        if (slot == 0) {
          // On tab 0 with selection 0 or 1, the entry after the selection goes. With a higher
          // selection, entry 1 goes and the index drops by one, so selection 5 becomes 4.
          if (selected == -1) {
            menuList.removeAt(1);
          } else if (selected == 0) {
            menuList.removeAt(selected + 1);
          } else if (selected == 1) {
            menuList.removeAt(selected + 1);
          } else {
            menuList.removeAt(1);
            menuList.setSelected((byte)(selected - 1));
          } 
        } else if (selected == -1) {
          menuList.removeAt(0);
        } else if (selected == 0) {
          menuList.removeAt(selected + 1);
        } else {
          menuList.removeAt(0);
          menuList.setSelected((byte)(selected - 1));
        }  
      // With no item selected the list refocuses; otherwise it only refreshes, so the selection
      // survives.
      menuList.add(item);
      if (selected == -1) {
        menuList.setFocus(true, false);
      } else {
        menuList.refresh();
      } 
    } else {
      // Hidden tabs trim without adjusting the selection: index 1 on tab 0, index 0 elsewhere.
      if (menuList.size() >= this.maxItems)
        if (slot == 0) {
          menuList.removeAt(1);
        } else {
          menuList.removeAt(0);
        }  
      menuList.add(item);
    } 
  }
  
  /**
   * Shows the given tab, resets it to tab browsing, and selects its tab in the header.
   */
  public final void selectSlot(byte slot) {
    this.selectedSlot = slot;
    resetSlotItems();
    Draw.selectTab(slot);
  }
  
  /**
   * Returns to state 0 and clears the highlight and link selection of every item in the visible
   * list.
   */
  private void resetSlotItems() {
    this.state = 0;
    if (this.lists[this.selectedSlot].size() > 0) {
      this.lists[this.selectedSlot].setFocus(true, false);
      for (int i = 0; i < this.lists[this.selectedSlot].size(); i++) {
        MenuItem menuItem = this.lists[this.selectedSlot].get(i);
        menuItem.getText().setHighlighted(false);
        menuItem.getText().clearSelection();
      } 
    } 
  }
}
