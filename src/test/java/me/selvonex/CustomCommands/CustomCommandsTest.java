/*
 * Runs the plug-in end to end on the stub server. Each test writes a config.yml into a temporary
 * plugins folder or lets the plug-in write its default, starts a fresh CraftServer with start,
 * sends command lines through run, and checks the lines the server printed. run returns only the
 * log lines added by that one call, so each check sees one command's output. The tests cover the
 * default config, permissions, reload, a disabled config, the help text, and commands that another
 * plug-in adds through CustomCommands.registerCommand.
 */
package me.selvonex.CustomCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CustomCommandsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CraftServer server;

	private static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";

	// Starts the server stand-in with the plug-in as the start does; a null config leaves the default to be written.
	private void start(String config) throws Exception {
		// A null config writes nothing, so a file that write put there before start is kept as it
		// is.
		if (config != null) {
			write(config);
		}
		// A new server per start replaces the global one in Bukkit, so a second start in the same
		// test begins with no players, an empty log and an empty command map.
		server = new CraftServer();
		Bukkit.setServer(server);
		// loadPlugin puts the data folder under the root at the plug-in's name, which write
		// expects to be CustomCommands.
		server.getPluginManager().loadPlugin(folder.getRoot());
	}

	private void write(String config) throws Exception {
		File file = new File(folder.getRoot(), "CustomCommands/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
	}

	// Runs a command line as the player (or the console for null) and gives what was printed.
	private String run(String player, String line) {
		// The log size is taken first so that the subList below holds only what this command
		// printed, including the issued-command line.
		int from = server.log.size();
		if (player == null) {
			server.dispatchCommand(server.getConsoleSender(), line);
		} else {
			server.getPlayer(player).performCommand(line);
		}
		return String.join("\n", server.log.subList(from, server.log.size()));
	}

	private static String command(String name, String message) {
		// Builds one entry under Commands with only a message action. For example, command("hi",
		// "Hi") gives the key hi: with Message Enabled true and Messages ['Hi']. The message goes
		// inside single quotes, so it must not contain one.
		return "  " + name + ":\n    Message:\n      Enabled: true\n      Messages: ['" + message + "']\n";
	}

	@Test
	public void firstStartWritesDefaultConfigAndRegistersItsCommands() throws Exception {
		start(null);
		assertTrue(new File(folder.getRoot(), "CustomCommands/config.yml").exists());
		assertTrue(run("Steve", "example").contains("Hello"));
		assertTrue(run("Steve", "customcommands:example").contains("Hello"));
		assertFalse(server.log.contains("to CONSOLE: FAIL"));
	}

	@Test
	public void noCommandsTellsTheConsoleFail() throws Exception {
		start("Enabled: true\nCommands: {}\n");
		assertTrue(server.log.contains("to CONSOLE: FAIL"));
	}

	@Test
	public void playerGetsOneMessageWithHoverAndLinkAndItsCommandsRun() throws Exception {
		start(null);
		String out = run("Steve", "example");
		String[] lines = out.split("\n");
		// lines[0] is the issued-command line and lines[1] is the one JSON chat message: an empty
		// first part, then the greeting with its link and hover, then the count 1 of 20 (the
		// stub's fixed maximum) with a two-line hover.
		assertEquals("to Steve: {\"extra\":[{\"text\":\"\"},"
				+ "{\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://example.com\"},"
				+ "\"hoverEvent\":{\"action\":\"show_text\",\"value\":[{\"text\":\"\u00a7eWelcome, Steve\"}]},"
				+ "\"text\":\"\u00a76Hello \u00a7eSteve\u00a76!\\n\"},"
				+ "{\"hoverEvent\":{\"action\":\"show_text\",\"value\":[{\"text\":\"\u00a771 of 20 players\\n\u00a77are online\"}]},"
				+ "\"text\":\"\u00a77Players online: \u00a7e1\u00a77/\u00a7e20\"}],\"text\":\"\"}", lines[1]);
		// The default example also makes the player run /customcommands and the console run a say
		// line.
		assertTrue(out.contains("\nSteve issued command: /customcommands\nto Steve: \u00a76CustomCommands Help:"));
		assertTrue(out.contains("\nCONSOLE issued command: /say Steve ran /example\n"));
		// Hover text under key 2 rather than 1 is expected to leave that part plain, with no
		// hoverEvent.
		start("Enabled: true\nCommands:\n" + command("rules", "One") + "      Hover:\n        Enabled: true\n        Text:\n          2: ['Tip']\n");
		assertTrue(run("Steve", "rules").contains("{\"text\":\"One\"}"));
	}

	@Test
	public void consoleCannotRunACustomCommand() throws Exception {
		start(null);
		assertTrue(run(null, "example").endsWith("to CONSOLE: Only Players Can Currently Do This!"));
	}

	@Test
	public void reloadReadsTheEditedConfigForOperatorsOnly() throws Exception {
		start(null);
		write("Enabled: true\nCommands:\n" + command("example", "&aChanged") + command("added", "Added %PLAYER%"));
		// Steve is not an operator, and the stub's hasPermission is isOp, so the reload is refused
		// and added stays unknown.
		assertTrue(run("Steve", "customcommands reload").endsWith("to Steve: \u00a7cYou Do Not Have Permission To Do This!"));
		assertEquals(UNKNOWN, run("Steve", "added").split("to Steve: ")[1]);
		server.getPlayer("Steve").setOp(true);
		assertTrue(run("Steve", "customcommands reload").endsWith("to Steve: \u00a76CustomCommands Have Been Reloaded!"));
		assertTrue(run("Steve", "added").contains("\"text\":\"Added Steve\""));
		assertTrue(run("Steve", "example").contains("\"text\":\"\u00a7aChanged\""));
	}

	@Test
	public void reloadRemovesADeletedCommandAndKeepsAnotherPluginsCommand() throws Exception {
		start(null);
		// The other plug-in's hello is registered first, so the plain label hello stays with it,
		// while customcommands:hello reaches the config's entry.
		CustomCommands.registerCommand(new Cmd("hello", "Other"));
		write("Enabled: true\nCommands:\n" + command("hello", "Mine"));
		run(null, "customcommands reload");
		assertTrue(run("Steve", "customcommands:hello").contains("Mine"));
		write("Enabled: true\nCommands:\n" + command("other", "Other"));
		run(null, "customcommands reload");
		// After a reload without example or hello, both the plain and the prefixed labels of the
		// removed entries are unknown, while the other plug-in's plain hello still runs.
		assertTrue(run("Steve", "example").endsWith(UNKNOWN));
		assertTrue(run("Steve", "customcommands:example").endsWith(UNKNOWN));
		assertTrue(run("Steve", "customcommands:hello").endsWith(UNKNOWN));
		assertTrue(run("Steve", "hello").endsWith("to Steve: called hello"));
	}

	@Test
	public void helpLinesForNoOrAnotherWord() throws Exception {
		start(null);
		String help = "to Steve: \u00a76CustomCommands Help:\nto Steve: \u00a77/customcommands \u00a7ereload\u00a76 - \u00a77Reload CustomCommands!";
		assertTrue(run("Steve", "customcommands").endsWith(help));
		assertTrue(run("Steve", "customcommands other").endsWith(help));
	}

	@Test
	public void anotherPluginsCommandAnswersUntilDeregistered() throws Exception {
		start(null);
		Cmd cmd = new Cmd("ping", "Other");
		CustomCommands.registerCommand(cmd);
		assertTrue(run("Steve", "ping").endsWith("to Steve: called ping"));
		assertTrue(run("Steve", "other:ping").endsWith("to Steve: called ping"));
		// Deregistering removes both the plain label and the other:ping form, whose prefix comes
		// from getUser's name.
		CustomCommands.deregisterCommand(cmd);
		assertTrue(run("Steve", "ping").endsWith(UNKNOWN));
		assertTrue(run("Steve", "other:ping").endsWith(UNKNOWN));
	}

	@Test
	public void permissionGatesTheCommand() throws Exception {
		start("Enabled: true\nCommands:\n  vip:\n    Permission:\n      Enabled: true\n      Permission: some.node\n"
				+ "    Message:\n      Enabled: true\n      Messages: ['Welcome']\n"
				+ "    ConsoleCommands:\n      Enabled: true\n      Commands: ['say %PLAYER%']\n");
		// A refused player gets only the refusal and no console command runs, so the whole output
		// is exactly these two lines.
		assertEquals("Steve issued command: /vip\nto Steve: \u00a7cYou Do Not Have Permission To Do This!", run("Steve", "vip"));
		server.getPlayer("Steve").setOp(true);
		assertTrue(run("Steve", "vip").contains("Welcome"));
	}

	@Test
	public void disabledConfigRegistersNoCommands() throws Exception {
		// The disabled file is written before start(null), so start keeps it and the plug-in turns
		// itself off.
		write("Enabled: false\nCommands:\n" + command("hi", "Hi"));
		start(null);
		assertTrue(run("Steve", "hi").endsWith(UNKNOWN));
		assertTrue(run("Steve", "customcommands:hi").endsWith(UNKNOWN));
		assertFalse(CustomCommands.pl.isEnabled());
		// Second case: start enabled, then disable through the file and a console reload.
		start("Enabled: true\nCommands:\n" + command("hi", "Hi"));
		write("Enabled: false\nCommands:\n" + command("hi", "Hi"));
		run(null, "customcommands reload");
		assertTrue(run("Steve", "hi").endsWith(UNKNOWN));
		assertFalse(CustomCommands.pl.isEnabled());
	}

	/**
	 * A minimal command owned by a fake plug-in named user, which answers "called " plus its name
	 * to the sender.
	 */
	private static class Cmd extends CustomCMD {
		private final String name;
		private final String user;

		Cmd(String name, String user) {
			this.name = name;
			this.user = user;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Plugin getUser() {
			// A lambda is enough because the Plugin stub has only getName.
			return () -> user;
		}

		@Override
		public boolean onCall(CommandSender sender, String label, String[] arguments) {
			sender.sendMessage("called " + name);
			return true;
		}
	}
}
