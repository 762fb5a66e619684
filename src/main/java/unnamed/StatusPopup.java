package unnamed;

/**
 * A popup that replaces the tab bar's codes and titles while it is open; GridScreen puts its own
 * codes, titles and tab back when one closes.
 */
public abstract class StatusPopup extends Popup {
}
