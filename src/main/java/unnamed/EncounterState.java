/*
 * Loads information for one stage and lets the player travel from it, sharing a screen stack with
 * the pages, dialogs and transitions it pushes. onEnter requests the encounter data and pushes a
 * Transition. update works only in state 100: it pops that Transition when the encounter,
 * map-change or travel reply arrives, pushes what should be shown and moves to state 105. onKey
 * reacts only in state 105, choosing by stack depth whether to pop, request travel or request a
 * map change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EncounterState extends BaseScreen {

    private byte stageId;
    private int stageIndex;
    private String[ ] options = {Colors.confirmOption};
    /**
     * Dialog anchor: right of the option prefix and the page's selected text, one line below the
     * page's top padding.
     */
    private int dialogX;
    private int dialogY;
    /**
     * Map id taken from index 1 of the page's selected values; used as the travel and map-change
     * target.
     */
    private int targetId;
    private PlayerData session;

    public EncounterState(byte stageId, int stageIndex) {
        this.session = Game.getPlayerData();
        this.stageId = stageId;
        this.stageIndex = stageIndex;
    }

    public final void onEnter() {
        Game.getTaskHandler().encounterReady = false;
        Game.getTaskHandler().requestEncounter(stageId, stageIndex);
        ScreenManager.getInstance().push(new Transition());
        state = 100;
    }

    public final void onKey(int key) {
        // A key's effect depends on the stack depth after ScreenManager handles it. At depth 0,
        // action 1 pops; at depth 1, action 1 pops and action 0 pops and requests travel; deeper,
        // action 0 with a valid index starts a move.
        if (state == 105) {
            KeyResult result = ScreenManager.getInstance().handleKey(key);
            StageInfo data = StageRegistry.getInstance().getStage(stageId, stageIndex);

            if (ScreenManager.getInstance().getDepth() == 0) {
                if (result.action == 1) {
                    ScreenManager.getInstance().pop();
                }
                return;
            }
            else if (ScreenManager.getInstance().getDepth() == 1) {
                if (result.action == 1) {
                    ScreenManager.getInstance().pop();
                    return;
                }

                if (result.action == 0) {
                    ScreenManager.getInstance().pop();
                    session.travelling = false;
                    session.travelReady = false;

                    session.requestTravel((short)targetId, data.entryPoint);
                    ScreenManager.getInstance().push(new Transition());
                    state = 100;
                }

                return;
            }

            // If the player is already on the target map, travel is requested at once; otherwise a
            // map change is requested first and its reply is handled in update. Each path pushes a
            // Transition and returns to state 100.
            if (result.action == 0 && result.index >= 0) {
                if (Game.getPlayerData().currentMapId == targetId) {
                    session.travelling = false;
                    session.requestTravel((short)targetId, data.entryPoint);
                    ScreenManager.getInstance().push(new Transition());
                    state = 100;
                }
                else {
                    Game.getPlayerData().mapChangeReady = false;
                    Game.getPlayerData().requestMapChange((short)targetId, (byte)1);
                    ScreenManager.getInstance().push(new Transition());
                    state = 100;
                }

                return;
            }

            if (result.action == 1) {
                exit();
            }
        }
    }

    public final void update() {
        // Replies are only read while a Transition is shown in state 100.
        if (state != 100) {
            return;
        }

        // Encounter info arrived: show its page and the travel option
        if (Game.getTaskHandler().encounterReady) {
            Game.getTaskHandler().encounterReady = false;
            // Removes the Transition pushed by onEnter or by a key handler.
            ScreenManager.getInstance().pop();

            StageInfo data = StageRegistry.getInstance().getStage(stageId, stageIndex);
            EncounterInfo entry = Game.getTaskHandler().encounterInfo;

            InfoPage page = new InfoPage(entry.getText(), data.pageStyle);
            ScreenManager.getInstance().push(page);
            dialogX = page.left + page.paddingX + Metrics.stringWidth(Colors.optionPrefix, Metrics.font)
                        + Metrics.stringWidth(page.getContent().getSelectedText(), Metrics.font);
            dialogY = page.top + page.paddingY + Metrics.lineHeight;

            if (page.getContent().getSelected() >= 0) {
                if (page.getContent().getSelectedValues() != null) {
                    targetId = page.getContent().getSelectedValues()[1];
                }

                // travelFlag 1 marks the single option enabled and is also passed as the dialog's
                // last argument.
                DialogManager.getInstance().open(options, new boolean[] {
                        (Game.getTaskHandler().encounterInfo.travelFlag == 1)
                        }, dialogX, dialogY, Game.getTaskHandler().encounterInfo.travelFlag == 1);

                ScreenManager.getInstance().push(DialogManager.getInstance());
            }

            state = 105;
        }

        if (session.mapChangeReady) {
            session.mapChangeReady = false;
            ScreenManager.getInstance().pop();

            // Code 0 shows the map-change details in a prompt; other codes show the error text.
            if (session.mapChangeCode == 0) {
                MessageBox.getPrompt().show(session.mapChangeInfo.describe(session.mapChangeFlag == 1));
                ScreenManager.getInstance().push(MessageBox.getPrompt());
            }
            else {
                MessageBox.getInstance().show(session.mapChangeError);
                ScreenManager.getInstance().push(MessageBox.getInstance());
            }

            state = 105;
        }

        if (session.travelReady) {
            session.travelReady = false;

            // A nonzero travel code replaces the Transition with an error message; on success the
            // stack is left as it is.
            if (session.travelCode != 0) {
                ScreenManager.getInstance().pop();
                MessageBox.getInstance().show(session.travelError);
                ScreenManager.getInstance().push(MessageBox.getInstance());
            }

            state = 105;
        }
    }

    public final void paint(Graphics graphics) {
        ScreenManager.getInstance().paint(graphics);
        Draw.drawPopups(graphics);
    }
}
