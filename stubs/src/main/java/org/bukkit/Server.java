// Stands in for a Bukkit server: loads the plug-in that plugin.yml names and plays its world from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File folder) throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (String name : declared.keySet()) {
			Command command = new Command();
			commands.put(name, command);
			Object aliases = declared.get(name).get("aliases");
			if (aliases != null) {
				for (String alias : (List<String>) aliases) {
					commands.put(alias, command);
				}
			}
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(folder, "plugins/" + description.get("name")));
		Bukkit.server = this;
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		new Server(new File(".")).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				dispatch(line.trim().split("\\s+"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}

	private void dispatch(String[] words) throws Exception {
		String verb = words[0];
		if (verb.equals("join")) {
			Player player = new Player(this, words[1], Arrays.asList(words).subList(2, words.length));
			players.put(player.getName(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (verb.equals("as")) {
			command(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
		} else if (verb.equals("chat")) {
			String message = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(players.get(words[1]), message);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				System.out.println("<" + words[1] + "> " + message);
			}
		} else if (verb.equals("hold")) {
			players.get(words[1]).getInventory().setItemInHand(stack(words, 2));
		} else if (verb.equals("chest")) {
			Block block = block(words, 1);
			block.setType(Material.CHEST);
			if (words.length > 5) {
				((Chest) block.getState()).getInventory().addItem(stack(words, 4));
			}
		} else if (verb.equals("sign")) {
			String[] lines = Arrays.copyOf((String.join(" ", Arrays.copyOfRange(words, 5, words.length)) + "|||").split("\\|", -1), 4);
			SignChangeEvent event = new SignChangeEvent(players.get(words[1]), lines);
			pluginManager.callEvent(event);
			Block block = block(words, 2);
			block.setType(Material.SIGN_POST);
			Sign sign = (Sign) block.getState();
			for (int i = 0; i < 4; i++) {
				sign.setLine(i, event.getLine(i));
			}
			sign.update();
		} else if (verb.equals("click")) {
			Block block = block(words, 2);
			PlayerInteractEvent event = new PlayerInteractEvent(players.get(words[1]), Action.RIGHT_CLICK_BLOCK, block);
			pluginManager.callEvent(event);
			if (!event.isCancelled() && block.getType() == Material.CHEST) {
				System.out.println(words[1] + " opens the chest: " + ((Chest) block.getState()).getInventory());
			}
		} else if (verb.equals("show") && words.length == 2) {
			System.out.println(words[1] + " has " + players.get(words[1]).getInventory());
		} else if (verb.equals("show")) {
			BlockState state = block(words, 1).getState();
			if (state instanceof Sign) {
				Sign sign = (Sign) state;
				System.out.println(String.join("|", sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3)));
			} else {
				System.out.println(((Chest) state).getInventory());
			}
		} else {
			command(console, words);
		}
	}

	private void command(CommandSender sender, String[] words) {
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			System.out.println("Unknown command.");
		} else {
			// The result of onCommand is ignored here, whereas Bukkit sends the command's
			// plugin.yml usage text when it returns false.
			plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private Block block(String[] words, int index) {
		return getBlockAt(Integer.parseInt(words[index]), Integer.parseInt(words[index + 1]), Integer.parseInt(words[index + 2]));
	}

	private ItemStack stack(String[] words, int index) {
		return new ItemStack(Material.matchMaterial(words[index]), Integer.parseInt(words[index + 1]));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player getPlayer(String name) {
		Player found = getPlayerExact(name);
		for (Player player : players.values()) {
			// This takes the first prefix match in HashMap order, whereas Bukkit picks the prefix
			// match whose name length is closest to the query.
			if (found == null && player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				found = player;
			}
		}
		return found;
	}

	public Player getPlayerExact(String name) {
		// This lookup is case-sensitive, whereas Bukkit's getPlayerExact ignores case.
		return players.get(name);
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + " " + y + " " + z;
		if (!blocks.containsKey(key)) {
			blocks.put(key, new Block(this, x, y, z));
		}
		return blocks.get(key);
	}
}
