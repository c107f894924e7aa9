/*
 * Keeps each player's balance as an integer at accounts.<name>.money in accounts.yml, and keeps
 * settings such as defaultbalance in config.yml. onEnable copies both files from bundled resources
 * if they are missing, loads them, then registers this class and a JESignShop listener. onDisable
 * writes both files back. Commands, joins and the sign shop all change the same in-memory accounts
 * config. The je subcommands save accounts.yml straight after each change; other paths rely on a
 * later save. Console and players with jecon.admin can set, add or subtract balances; players can
 * view their own balance and pay online players.
 */
package dornetec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class JellybeanEconomy extends JavaPlugin implements Listener {
	static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Set in onEnable and cleared in onDisable, so getPlugin returns null while the plugin is
	 * disabled.
	 */
	private static Plugin plugin;
	File accountsFile;
	FileConfiguration accounts;
	File configFile;
	FileConfiguration config;

	public void onEnable() {
		plugin = this;

		this.accountsFile = new File(getDataFolder(), "accounts.yml");
		this.accounts = new YamlConfiguration();

		this.configFile = new File(getDataFolder(), "config.yml");
		this.config = new YamlConfiguration();
		// The files must exist before loadYamls reads them. A failure here is only printed, and
		// loading still goes ahead.
		try {
			firstRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadYamls();
		registerEvents(plugin, new JESignShop(this));
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	public static void registerEvents(Plugin plugin, Listener... listeners) {
		for (Listener listener : listeners) {
			Bukkit.getServer().getPluginManager()
					.registerEvents(listener, plugin);
		}
	}

	private void firstRun() throws Exception {
		if (!accountsFile.exists()) {
			accountsFile.getParentFile().mkdirs();
			// Writes the bundled resource in 1024-byte chunks through copy, only when no accounts
			// file exists yet, so existing balances are never overwritten.
			copy(getResource("accounts.yml"), accountsFile);
		}
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), configFile);
		}
	}

	public static Plugin getPlugin() {
		return plugin;
	}

	/**
	 * Reads until read returns a non-positive count (-1 at end of stream), then closes both
	 * streams.
	 */
	private void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each file is saved in its own try, so a failure on accounts.yml still lets config.yml be
	 * written.
	 */
	public void saveYamls() {
		try {
			accounts.save(accountsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads each file separately for the same reason; a file that fails to load leaves its config
	 * empty.
	 */
	public void loadYamls() {
		try {
			accounts.load(accountsFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			config.load(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDisable() {
		saveYamls();
		plugin = null;
	}

	@EventHandler
	public void firstJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// Only a name with no accounts entry gets defaultbalance. Nothing is saved here; the entry
		// reaches disk with the next save.
		if (!accounts.contains("accounts." + p.getName())) {
			accounts.set("accounts." + p.getName() + ".money",
					config.get("defaultbalance"));
			log.info("Creating new account for " + p.getName() + ".");
		}
	}

	// Commands ---------------
	public boolean onCommand(CommandSender sender, Command cmd, String Label,
			String[] args) {
		if (sender instanceof ConsoleCommandSender) {
			ConsoleCommandSender ccs = (ConsoleCommandSender) sender;
			if (Label.equalsIgnoreCase("je")) {
				// No arguments prints help. One or two arguments print usage for a known
				// subcommand. Exactly three perform it. Longer commands do nothing on the console.
				if (args.length == 0) {
					ccs.sendMessage("Welcome to JellybeanEconomy!");
					ccs.sendMessage("Here are the commands you can use: ");
					ccs.sendMessage("je set {balance} {playername}");
					ccs.sendMessage("je add {balance} {playername}");
					ccs.sendMessage("je subtract {balance} {playername}");

				} else if (args.length <= 2) {

					if (args[0].equalsIgnoreCase("set")) {
						ccs.sendMessage("je set {balance} {playername}");

					} else if (args[0].equalsIgnoreCase("add")) {
						ccs.sendMessage("je add {balance} {playername}");
					} else if (args[0].equalsIgnoreCase("subtract")) {
						ccs.sendMessage("je subtract {balance} {playername}");
					}
				} else if (args.length == 3) {

					// The target must be online, because the balance methods take a Player and
					// message them.
					if (ccs.getServer().getPlayer(args[2]) != null) {
						Player t = ccs.getServer().getPlayer(args[2]);
						if (args[0].equalsIgnoreCase("set")) {
							// A non-integer amount makes parseInt throw before anything is changed
							// or saved.
							setBalance(t, Integer.parseInt(args[1]));
							try {
								accounts.save(accountsFile);
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else if (args[0].equalsIgnoreCase("add")) {
							addBalance(t, Integer.parseInt(args[1]));
							try {
								accounts.save(accountsFile);
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else if (args[0].equalsIgnoreCase("subtract")) {
							subBalance(t, Integer.parseInt(args[1]));
							try {
								accounts.save(accountsFile);
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

					} else {
						ccs.sendMessage("That player either doesn't exist or is not online.");
					}

				}
			} else if (Label.equalsIgnoreCase("balance")
					|| Label.equalsIgnoreCase("bal")
					|| Label.equalsIgnoreCase("money")) {
				// True only for exactly one argument. The lookup uses the raw name, so offline
				// players with an entry are shown too.
				if (args.length <= 1 && args.length >= 1) {
					if (this.accounts.contains("accounts." + args[0])) {
						ccs.sendMessage("This player has a balance of "
								+ accounts.getInt("accounts."
										+ args[0] + ".money") + ".");
					} else {
						ccs.sendMessage("No data for this player.");
					}
				} else {
					ccs.sendMessage("Silly console! Use 'money {playername}'.");
				}
			}

		} else if (sender instanceof Player) {
			Player p = (Player) sender;
			if (Label.equalsIgnoreCase("balance")
					|| Label.equalsIgnoreCase("bal")
					|| Label.equalsIgnoreCase("money")) {
				if (p.hasPermission("jecon.balance")) {

					// getInt returns 0 when the player has no entry.
					p.sendMessage(ChatColor.GREEN
							+ "Your balance is currently at "
							+ accounts.getInt("accounts." + p.getName()
									+ ".money") + ".");
				} else {
					p.sendMessage(ChatColor.RED + "You don't have permission.");
				}
			} else if (Label.equalsIgnoreCase("je")) {
				if (p.hasPermission("jecon.admin")) {

					if (args.length == 0) {
						p.sendMessage("Welcome to JellybeanEconomy!");
						p.sendMessage("Here are the commands you can use: ");
						p.sendMessage("je set {balance} {playername}");
						p.sendMessage("je add {balance} {playername}");
						p.sendMessage("je subtract {balance} {playername}");

					} else if (args.length <= 2) {

						if (args[0].equalsIgnoreCase("set")) {
							p.sendMessage("je set {balance} {playername}");

						} else if (args[0].equalsIgnoreCase("add")) {
							p.sendMessage("je add {balance} {playername}");
						} else if (args[0].equalsIgnoreCase("subtract")) {
							p.sendMessage("je subtract {balance} {playername}");
						}
					} else if (args.length == 3) {

						if (p.getServer().getPlayer(args[2]) != null) {
							Player t = p.getServer().getPlayer(args[2]);
							if (args[0].equalsIgnoreCase("set")) {
								setBalance(t, Integer.parseInt(args[1]));
								try {
									accounts.save(accountsFile);
								} catch (IOException e) {
									e.printStackTrace();
								}

							} else if (args[0].equalsIgnoreCase("add")) {
								addBalance(t, Integer.parseInt(args[1]));
								try {
									accounts.save(accountsFile);
								} catch (IOException e) {
									e.printStackTrace();
								}

							} else if (args[0].equalsIgnoreCase("subtract")) {
								subBalance(t, Integer.parseInt(args[1]));
								try {
									accounts.save(accountsFile);
								} catch (IOException e) {
									e.printStackTrace();
								}

							}

						} else {
							p.sendMessage("That player either doesn't exist or is not online.");
						}

					} else {
						p.sendMessage(ChatColor.RED
								+ "Command not recognized.");
					}

				} else {
					p.sendMessage("You don't have permission!");
				}
			} else if (Label.equalsIgnoreCase("pay")) {
				if (!p.hasPermission("jecon.pay")
						&& !p.hasPermission("jecon.admin")
						&& !p.hasPermission("jecon.mod")) {
					p.sendMessage("You don't have permission!");
				} else {
					// Expects the amount first and the online recipient second; any other shape is
					// silently ignored.
					if (args.length == 2 && p.getServer().getPlayer(args[1]) != null) {
						Player t = p.getServer().getPlayer(args[1]);
						int amount = Integer.parseInt(args[0]);
						// Only pay positive amounts the sender can cover
						if (amount >= 1 && amount <= getBalance(p)) {
							// Credit and debit change only memory, with no save. Because the
							// amount has passed the balance check, subBalance always applies here.
							// For example, with a balance of 50, paying 20 leaves 30, and paying
							// 60 does nothing.
							addBalance(t, amount);
							subBalance(p, amount);
						}
					}
					
				}
			}
		}
		// Always returning true means Bukkit never prints the command's usage text, whatever
		// branch ran.
		return true;
	}

	/**
	 * A missing entry reads as 0, so adding creates it: 30 plus 20 stores 50. The message names
	 * the console whoever caused the change.
	 */
	public void addBalance(Player p, Integer balance) {
		Integer curbal = accounts.getInt("accounts." + p.getName() + ".money");
		Integer newbal = curbal + balance;
		accounts.set("accounts." + p.getName() + ".money", newbal);
		p.sendMessage(ChatColor.GREEN + "The console has added "
				+ balance.toString() + " to your balance.");

	}

	public void subBalance(Player p, Integer balance) {
		Integer curbal = accounts.getInt("accounts." + p.getName() + ".money");
		// A debit larger than the balance is dropped without a message. With a balance of 30,
		// subtracting 40 leaves 30, so callers check the balance first.
		if(balance <= curbal) {
		Integer newbal = curbal - balance;
		accounts.set("accounts." + p.getName() + ".money", newbal);
		p.sendMessage(ChatColor.GREEN + "The console has subtracted "
				+ balance.toString() + " from your balance.");
		}
	}

	/**
	 * Overwrites the balance with no bounds check.
	 */
	public void setBalance(Player p, Integer balance) {
		accounts.set("accounts." + p.getName() + ".money", balance);
		p.sendMessage(ChatColor.GREEN + "Your balance has been set to "
				+ balance.toString() + " by the console.");
	}

	public int getBalance(Player p) {
		return this.accounts.getInt("accounts." + p.getName() + ".money");
	}
	/**
	 * Returns the live config object, so the sign shop's direct edits change the same data saved
	 * by saveYamls.
	 */
	public FileConfiguration getAccounts() {
		return this.accounts;
	}
	public File getAccountsFile() {
		return this.accountsFile;
	}
}
