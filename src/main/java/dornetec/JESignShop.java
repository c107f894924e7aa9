package dornetec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class JESignShop implements Listener {
	JellybeanEconomy plugin;
	/**
	 * Players in the price step; each chat message they send while listed here is taken as a
	 * price.
	 */
	ArrayList<Player> awaitingPrice = new ArrayList<Player>();
	ArrayList<Player> awaitingItem = new ArrayList<Player>();
	/**
	 * Marks players who have sent at least one price message, so a click before any chat is
	 * answered with a reminder instead of a price.
	 */
	ArrayList<Player> saidPrice = new ArrayList<Player>();
	HashMap<Player, Integer> price = new HashMap<Player, Integer>();

	public JESignShop(JellybeanEconomy p) {
		this.plugin = p;
	}

	@EventHandler
	public synchronized void chatItems(AsyncPlayerChatEvent e) {

		Player p = e.getPlayer();

		if (awaitingPrice.contains(p)) {
			// Keeps only digits and dots, so "5 coins" becomes "5". A message with no digits, or
			// with a dot, makes parseInt throw and stores no price, although the chat is already
			// cancelled. Later messages overwrite the stored price while the player stays in
			// awaitingPrice.
			String s = e.getMessage().replaceAll("[^\\d.]", "");
			e.setCancelled(true);
			price.put(p, Integer.parseInt(s));
			saidPrice.add(p);

		}

	}

	@EventHandler
	public synchronized void createShop(SignChangeEvent e) {
		Player p = e.getPlayer();
		if (e.getLine(0).equalsIgnoreCase("[JESignShop]")) {

			if (p.hasPermission("jecon.createshop")
					|| p.hasPermission("jecon.mod")
					|| p.hasPermission("jecon.admin")) {
				// An empty owner line starts the wizard. A line naming the writer starts nothing.
				// Another player's name is kept for admins and mods and cleared for everyone else.
				if (e.getLine(3).isEmpty()) {
					p.sendMessage("Welcome to the JE Sign Shop creator wizard!");
					p.sendMessage("Say in chat how much you want to sell the item(s) for.");
					p.sendMessage("Right click the sign when done.");
					awaitingPrice.add(p);
				} else if (!p.getName().equals(e.getLine(3))) {

					if (p.hasPermission("jecon.admin")
							|| p.hasPermission("jecon.mod")) {
						return;
					} else {
						p.sendMessage(ChatColor.RED
								+ "You cannot create a sign with another players name on it!");
						e.setLine(3, "");
					}
				}

			} else {
				p.sendMessage(ChatColor.RED
						+ "You don't have permission to create a shop!");
				// Blanking the tag line stops the sign from ever matching the [JESignShop] checks
				// in shopInteract.
				e.setLine(0, "");
			}

		}

	}

	@EventHandler
	public synchronized void shopInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		Action action = e.getAction();
		Block block = e.getClickedBlock();
		// The action check comes first, so getClickedBlock, which has no block for non-block
		// actions, is only dereferenced on block clicks.
		if (action == Action.RIGHT_CLICK_BLOCK
				&& (block.getType() == Material.SIGN
						|| block.getType() == Material.SIGN_POST || block
						.getType() == Material.WALL_SIGN)) {
			if (block.getState() instanceof Sign) {
				Sign sign = (Sign) block.getState();
				// The lines are read before the wizard steps rewrite the sign. On the click that
				// finishes setup, line3 still holds its old empty value, so that click does not
				// also run a purchase.
				String line1 = ChatColor.stripColor(sign.getLine(0));
				String line2 = ChatColor.stripColor(sign.getLine(1));
				String line3 = ChatColor.stripColor(sign.getLine(2));
				String line4 = ChatColor.stripColor(sign.getLine(3));
				if (line1.equalsIgnoreCase("[JESignShop]")) {
					if (p.hasPermission("jecon.buy")
							|| p.hasPermission("jecon.mod")
							|| p.hasPermission("jecon.admin")) {
						// A wizard step may only edit an unowned sign or one carrying the
						// clicker's own name.
						boolean mine = line4.isEmpty() || line4.equals(p.getName());
						// The item step is checked before the price step. The click that moves a
						// player into awaitingItem therefore cannot also stamp the item; that
						// needs a separate click.
						if (awaitingItem.contains(p) && mine) {
							ItemStack is = p.getInventory().getItemInHand();
							Integer amt = is.getAmount();
							String name = is.getType().name();

							// Stores the held stack as, for example, "DIAMOND:5" for five
							// diamonds, which the purchase branch splits apart again.
							sign.setLine(2, name + ":" + String.valueOf(amt));
							sign.setLine(3, p.getName());
							sign.update();
							awaitingItem.remove(p);
							p.sendMessage("Done!");
							e.setCancelled(true);
							p.updateInventory();
						}
						if (awaitingPrice.contains(p) && price.containsKey(p) && mine) {

							if (saidPrice.contains(p)) {
								sign.setLine(1, String.valueOf(price.get(p)));
								sign.update(true);
								p.sendMessage("Alright! Now right click the sign with the item and amount you want.");
								awaitingItem.add(p);

								awaitingPrice.remove(p);
								price.remove(p);
								saidPrice.remove(p);
							} else {
								p.sendMessage("You haven't said a price yet!");
							}

						}
						if (!line2.isEmpty() && !line3.isEmpty()
								&& !line4.isEmpty()) {
							Block below = block.getRelative(BlockFace.DOWN);
							if (below.getType() == Material.CHEST) {
								Chest c = (Chest) below.getState();

								if (Integer.parseInt(line2) <= plugin
										.getBalance(p)
										&& Integer.parseInt(line2) >= 1) {
									// Splits the item line: "DIAMOND:5" loses its digits and colon
									// to give "DIAMOND", and keeps only digits to give "5".
									String material = line3
											.replaceAll("[0-9]", "")
											.replaceAll(":", "");
									String amount = line3.replaceAll(
											"[^\\d.]", "").replaceAll(":", "");
									Material mat = Material
											.matchMaterial(material);
									Integer amt = Integer.parseInt(amount);

									if (c.getInventory().containsAtLeast(
											new ItemStack(mat), amt)) {

										// addItem returns whatever did not fit, keyed by argument
										// index, so key 0 is this single stack. With amt 10 and 4
										// left over, the 6 that fit are taken back. The early
										// return then leaves the chest and both balances
										// untouched.
										HashMap<Integer, ItemStack> left = p.getInventory().addItem(
												new ItemStack(mat, amt));
										if (!left.isEmpty()) {
											p.getInventory().removeItem(new ItemStack(mat, amt - left.get(0).getAmount()));
											p.sendMessage(ChatColor.RED + "Your inventory is full!");
											return;
										}
										c.getInventory().removeItem(
												new ItemStack(mat, amt));
										plugin.subBalance(p,
												Integer.parseInt(line2));
										p.updateInventory();
										c.update(true);
										// An online owner is credited in memory through
										// addBalance. An offline owner's entry is edited in the
										// shared accounts config, and the whole file is saved at
										// once, including the buyer's debit.
										if (Bukkit.getPlayerExact(line4) != null) {
											Bukkit.getPlayerExact(line4)
													.sendMessage(
															p.getName()
																	+ " has just bought from your shop! "
																	+ line2
																	+ " has been added to your balance.");
											plugin.addBalance(
													Bukkit.getPlayerExact(line4),
													Integer.parseInt(line2));
										} else {

											FileConfiguration accounts = plugin
													.getAccounts();
											int oldbal = accounts.getInt("accounts."
													+ line4
													+ ".money");
											int newbal = oldbal
													+ Integer.parseInt(line2);

											accounts.set("accounts."
													+ line4
													+ ".money", newbal);
											try {
												accounts.save(plugin
														.getAccountsFile());
											} catch (IOException e1) {
												e1.printStackTrace();
											}

										}
									} else {
										p.sendMessage(ChatColor.RED
												+ "This shop is out of stock!");
									}
								} else {
									p.sendMessage(ChatColor.RED
											+ "You don't have enough money or that's using a negative value!");
								}

							} else {
								p.sendMessage(ChatColor.RED
										+ "There is no chest below this sign!");
							}

						}

					} else {
						p.sendMessage("You don't have permission to buy!");
					}

				}

			}
		} else if (action == Action.RIGHT_CLICK_BLOCK
				&& block.getType() == Material.CHEST) {

			// Right-clicking a chest under a shop sign is blocked unless the clicker's name
			// matches the sign's fourth line or they hold jecon.admin. Signs with an empty fourth
			// line leave the chest open to anyone.
			Block above = block.getRelative(BlockFace.UP);
			if (above.getType() == Material.SIGN
					|| above.getType() == Material.WALL_SIGN
					|| above.getType() == Material.SIGN_POST) {
				Sign s = (Sign) above.getState();

				if (s.getLine(0).equalsIgnoreCase("[jesignshop]")
						&& !s.getLine(3).isEmpty()) {
					String pname = p.getName();
					if (!pname.equals(ChatColor.stripColor(s.getLine(3)))
							&& !p.hasPermission("jecon.admin")) {
						p
								.sendMessage(ChatColor.RED
										+ "You cannot open that chest!");
						e.setCancelled(true);
					}
				}
			}
		}
	}
}
