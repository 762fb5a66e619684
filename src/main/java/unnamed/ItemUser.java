package unnamed;

/** Uses an item on the spot: one is taken from the bag and the server is told (command 314, whose reply sets the hero's HP and MP). */
public final class ItemUser {

    public final void use(InventoryItem item) {
        Dispatcher.getInventory().reduceById(item.info.getId(), 1);
        Packet packet = new Packet(ItemNetHandler.CMD_USED);
        packet.writeShort(item.info.getId());
        Game.getItemNet().send(packet);
    }
}
