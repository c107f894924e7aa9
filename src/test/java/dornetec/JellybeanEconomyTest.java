/*
 * Runs the economy plug-in end to end on the stub Server. Each run builds a fresh server over one
 * temporary folder, feeds it script lines and returns everything it printed. The server enables
 * the plug-in when it is built and disables it when the lines run out, so files saved by one run
 * are loaded by the next.
 */
package dornetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JellybeanEconomyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The swap happens before the Server is built so that onEnable output is captured too. The
	 * finally block restores the real stream even when a run throws.
	 */
	private String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new Server(folder.getRoot()).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private File data(String name) {
		return new File(folder.getRoot(), "plugins/JellybeanEconomy/" + name);
	}

	@Test
	public void enableCopiesDefaultsAndDisableSavesBalances() throws Exception {
		// Bob's 130 is the default 100 plus the 30 he was paid. The second run sees it only if the
		// first run's disable saved it.
		run("join Alice jecon.pay", "join Bob", "as Alice pay 30 Bob");
		assertTrue(data("config.yml").exists());
		assertTrue(run("balance Bob").contains("This player has a balance of 130."));
	}

	@Test
	public void firstJoinOpensAccountAtDefaultBalance() throws Exception {
		// Alice's 60 (100 minus 40) is saved before the default becomes 7. Returning Alice keeps
		// her 60, and only new Bob opens at 7.
		run("join Alice", "je subtract 40 Alice");
		try (FileWriter writer = new FileWriter(data("config.yml"))) {
			writer.write("defaultbalance: 7\n");
		}
		String out = run("join Alice", "join Bob", "balance Alice", "balance Bob");
		assertTrue(out.contains("balance of 60."));
		assertTrue(out.contains("balance of 7."));
	}

	@Test
	public void consoleJeChangesOnlinePlayersAndSaves() throws Exception {
		// Alice ends at 100 + 5 = 105. The 500 subtraction is refused with no 'subtracted'
		// message, and Bob never joined, so set reports him offline.
		String out = run("je", "je add 5", "join Alice", "je add 5 Alice", "je subtract 500 Alice", "je set 9 Bob");
		assertTrue(out.contains("je subtract {balance} {playername}\nje add {balance} {playername}\n"));
		assertTrue(out.contains("[Alice] The console has added 5 to your balance."));
		assertFalse(out.contains("subtracted"));
		assertTrue(out.contains("That player either doesn't exist or is not online."));
		assertTrue(new String(Files.readAllBytes(data("accounts.yml").toPath())).contains("money: 105"));
	}

	@Test
	public void consoleBalance() throws Exception {
		// The exact match means join prints nothing, and bal and money reach balance as aliases
		// from plugin.yml.
		String out = run("join Alice", "bal Alice", "money Bob", "balance");
		assertEquals("This player has a balance of 100.\nNo data for this player.\nSilly console! Use 'money {playername}'.\n", out);
	}

	@Test
	public void playerBalanceNeedsPermission() throws Exception {
		String out = run("join Alice jecon.balance", "join Bob", "as Alice money", "as Bob bal");
		assertTrue(out.contains("[Alice] Your balance is currently at 100."));
		assertTrue(out.contains("[Bob] You don't have permission."));
	}

	@Test
	public void playerJeNeedsAdmin() throws Exception {
		// Only the extra trailing x differs from the first set, and it makes the command
		// unrecognized rather than ignored.
		String out = run("join Alice jecon.admin", "join Bob", "as Alice je set 7 Bob", "as Bob je", "as Alice je set 1 Bob x");
		assertTrue(out.contains("[Bob] Your balance has been set to 7 by the console."));
		assertTrue(out.contains("[Bob] You don't have permission!"));
		assertTrue(out.contains("[Alice] Command not recognized."));
	}

	@Test
	public void payMovesOnlyWhatThePayerHas() throws Exception {
		// Only the first payment moves money. Paying 0, and paying 71 (one more than Alice's
		// remaining 70), change nothing, and Carol lacks jecon.pay.
		String out = run("join Alice jecon.pay", "join Bob", "join Carol", "as Alice pay 30 Bob", "as Alice pay 0 Bob",
				"as Alice pay 71 Bob", "as Carol pay 5 Alice", "balance Alice", "balance Bob");
		assertTrue(out.contains("[Carol] You don't have permission!"));
		assertTrue(out.endsWith("balance of 70.\nThis player has a balance of 130.\n"));
	}

	@Test
	public void wizardWritesTheShopSign() throws Exception {
		// Alice's chat '50 beans' is swallowed and becomes the price, and her click while holding
		// 3 diamonds completes the sign. Bob lacks jecon.createshop, so his sign is blanked. Carol
		// may not name Alice as owner. Dave's click leaves Alice's sign as it was.
		String out = run("join Alice jecon.createshop jecon.buy", "sign Alice 0 1 0 [JESignShop]", "chat Alice 50 beans",
				"click Alice 0 1 0", "hold Alice DIAMOND 3", "click Alice 0 1 0", "show 0 1 0",
				"join Bob", "sign Bob 5 1 5 [JESignShop]", "show 5 1 5",
				"join Carol jecon.createshop", "sign Carol 6 1 6 [JESignShop]|1|STONE:1|Alice", "show 6 1 6",
				"join Dave jecon.createshop jecon.buy", "sign Dave 7 1 7 [JESignShop]", "chat Dave 1", "click Dave 0 1 0", "show 0 1 0");
		assertFalse(out.contains("<Alice>"));
		assertTrue(out.contains("[JESignShop]|50|DIAMOND:3|Alice\n"));
		assertTrue(out.contains("\n|||\n"));
		assertTrue(out.contains("[JESignShop]|1|STONE:1|\n"));
		assertTrue(out.endsWith("[JESignShop]|50|DIAMOND:3|Alice\n"));
	}

	@Test
	public void buyingMovesItemsAndMoney() throws Exception {
		// The server splits sign text on '|' into header, price, item:amount and owner, and the
		// stock is the chest one block below. Bob takes 4 of the 6 diamonds for 50.
		String out = run("join Alice jecon.createshop", "join Bob jecon.buy", "chest 0 0 0 DIAMOND 6",
				"sign Alice 0 1 0 [JESignShop]|50|DIAMOND:4|Alice", "click Bob 0 1 0", "show Bob", "show 0 0 0",
				"balance Alice", "balance Bob");
		assertTrue(out.contains("[Alice] Bob has just bought from your shop!"));
		assertTrue(out.endsWith("Bob has {DIAMOND=4}\n{DIAMOND=2}\nThis player has a balance of 150.\nThis player has a balance of 50.\n"));
	}

	@Test
	public void buyingFromAnOfflineOwnerRaisesTheAccountsFile() throws Exception {
		run("join Alice");
		// Alice is offline and Alice2 matches 'Alice' by prefix in the stub's getPlayer, yet the
		// 30 must reach Alice's saved account.
		run("join Carol jecon.admin", "join Bob jecon.buy", "join Alice2", "chest 0 0 0 STONE 1",
				"sign Carol 0 1 0 [JESignShop]|30|STONE:1|Alice", "click Bob 0 1 0");
		assertEquals("This player has a balance of 130.\nThis player has a balance of 70.\n", run("balance Alice", "balance Bob"));
	}

	@Test
	public void buyingRefusals() throws Exception {
		// Bob's 36 slots hold 36 * 64 = 2304 stone. Buying 1728 for 1 leaves him 99 and room for
		// only 576, so the 700 buy fails and nothing moves.
		String out = run("join Alice jecon.admin", "join Bob jecon.buy", "chest 0 0 0 STONE 1", "chest 1 0 0 STONE 1",
				"sign Alice 0 1 0 [JESignShop]|5|STONE:2|Alice", "sign Alice 1 1 0 [JESignShop]|101|STONE:1|Alice",
				"chest 2 0 0 STONE 1728", "chest 3 0 0 STONE 700", "sign Alice 2 1 0 [JESignShop]|1|STONE:1728|Alice",
				"sign Alice 3 1 0 [JESignShop]|1|STONE:700|Alice",
				"sign Alice 0 9 0 [JESignShop]|5|STONE:1|Alice", "click Bob 0 1 0", "click Bob 1 1 0", "click Bob 0 9 0",
				"join Carol", "click Carol 0 1 0", "click Bob 2 1 0", "click Bob 3 1 0", "show Bob", "show 3 0 0", "bal Bob");
		assertTrue(out.contains("[Bob] This shop is out of stock!\n[Bob] You don't have enough money"));
		assertTrue(out.contains("[Bob] There is no chest below this sign!\n[Carol] You don't have permission to buy!"));
		assertTrue(out.endsWith("[Bob] Your inventory is full!\nBob has {STONE=1728}\n{STONE=700}\nThis player has a balance of 99.\n"));
	}

	@Test
	public void chestUnderAShopOpensForItsOwnerAndAdmins() throws Exception {
		// The cancelled interact event suppresses Bob's 'opens' line, while owner Alice and admin
		// Carol both see the bread.
		String out = run("join Alice jecon.createshop", "join Bob jecon.buy", "join Carol jecon.admin", "chest 0 0 0 BREAD 2",
				"sign Alice 0 1 0 [JESignShop]|5|BREAD:1|Alice", "click Bob 0 0 0", "click Alice 0 0 0", "click Carol 0 0 0");
		assertTrue(out.contains("[Bob] You cannot open that chest!"));
		assertFalse(out.contains("Bob opens"));
		assertTrue(out.contains("Alice opens the chest: {BREAD=2}\nCarol opens the chest: {BREAD=2}\n"));
	}
}
