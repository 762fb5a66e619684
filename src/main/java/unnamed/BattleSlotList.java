/*
 * Page numbers for BattleScreen's list: pages = ceil(totalCount / pageSize), so 17 rows of 8 give
 * 3 pages, and offset 16 is page 16 / 8 + 1 = 3.
 */
package unnamed;

final class BattleSlotList
  extends ItemList
{
  private BattleScreen owner;
  
  private BattleSlotList(BattleScreen screen)
  {
    this.owner = screen;
  }
  
  public final int pageCount()
  {
    return (BattleScreen.getBattleInfo(this.owner).totalCount + this.pageSize - 1) / this.pageSize;
  }
  
  public final int currentPage()
  {
    return BattleScreen.getScrollOffset(this.owner) / this.pageSize + 1;
  }
  
  BattleSlotList(BattleScreen screen, byte flag)
  {
    this(screen);
  }
}
