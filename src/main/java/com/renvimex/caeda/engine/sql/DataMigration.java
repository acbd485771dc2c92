/*
 * Copies player records between the local playerdata.yml file and a MySQL Player_Data table.
 * setupConnection must run first: it stores the plugin, opens the shared static connection and
 * creates the table if a probe query fails. migratePlayers pushes each YAML entry to the table,
 * updating an existing row or inserting a new one. extractPlayers pulls rows back into the YAML
 * for UUIDs that the file already holds. Both return early while the connection is null.
 * scheduleDataMigration repeats migratePlayers on the server scheduler and tracks the task id and
 * a run counter in static fields.
 */
package com.renvimex.caeda.engine.sql;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.huskehhh.mysql.mysql.MySQL;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitScheduler;

public class DataMigration {

	private static MySQL sql;
	private static CaedaEngine plugin;
	/**
	 * Stays null when opening fails, and hasOpenConnection treats that as the signal to skip all
	 * MySQL work.
	 */
	private static Connection connection;

	/**
	 * Counts scheduled runs; each run logs it and then increments it.
	 */
	private static int cycle = 0;
	/**
	 * Task id of the repeating migration, or -1 when none is scheduled.
	 */
	private static int id = -1;

	public static void setupConnection(CaedaEngine engine, String hostName, String port, String database, String username, String password) {

    	plugin = engine;
        sql = new MySQL(hostName, port, database, username, password);
        
        try {
			// On failure the method returns before setupTables, so connection stays null.
			connection = sql.openConnection();
		} catch (ClassNotFoundException | SQLException e) {
			System.err.println("MySQL connection was unsuccessful...Relying on local data storage.");
			return;
		}

        try {
			setupTables();
		} catch (SQLException e) {
			// A table error is only printed; connection stays set, so later calls still try the
			// table.
			e.printStackTrace();
		}		

	}

	private static void setupTables() throws SQLException {
		
		Statement statement = connection.createStatement();

		if (!tableExists("Player_Data")) {
			System.out.println("Player_Data table does not exist... Creating it now.");
		    statement.executeUpdate("CREATE TABLE Player_Data (" +
											"UUID text, " +
											"Is_Grey boolean, " +
											"Current_Card int, " +
											"Cards text);"
									);
		}
		statement.close();
		
	}

	private static boolean tableExists(String tableName) throws SQLException {

		Statement statement = connection.createStatement();
		try (statement) {
			// Any SQLException from the probe query counts as a missing table, not only an absent
			// one; the rows are never read.
			statement.executeQuery("SELECT * FROM " + tableName + ";");
		} catch (SQLException e) {
			return false;
		}
		return true;
		
	}

	/**
	 * An SQL error goes to the caller, so that a pass stops rather than insert a second row for
	 * that UUID.
	 */
	private static boolean playerExists(String uuid) throws SQLException {

		try (PreparedStatement statement = connection.prepareStatement("SELECT Is_Grey FROM Player_Data WHERE UUID = ?;")) {
			statement.setString(1, uuid);
			ResultSet res = statement.executeQuery();
			// True when at least one row has this UUID.
			return res.next();
		}
		
	}

	// Runs a parameterized update, binding the given values in order
	private static void executeUpdate(String query, Object... params) throws SQLException {

		try (PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters start at 1, so params[0] binds to index 1.
				statement.setObject(i + 1, params[i]);
			}
			statement.executeUpdate();
		}

	}

	public static void extractPlayers() throws SQLException {

		if (!hasOpenConnection()) {
			System.err.println("Failed trying to extract players from MySQL...Relying on local data storage.");
			return;
		}

		File playerFile = new File(plugin.getDataFolder(), "playerdata.yml");
		YamlConfiguration playerData = YamlConfiguration.loadConfiguration(playerFile);

		// One prepared statement is reused for every UUID and rebound on each pass.
		try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM Player_Data WHERE UUID = ?;")) {

			// Shared across players; a copy is stored at 131 so that clearing the list at 133
			// cannot touch what was set.
			List<String> cards = new ArrayList<String>();
			// Only top-level keys already in the file are visited, so rows whose UUID is missing
			// locally are never pulled.
			for (String uuid : playerData.getKeys(false)) {
				if (playerExists(uuid)) {
					statement.setString(1, uuid);
					ResultSet res = statement.executeQuery();

					if (res.next()) {
						// An empty Cards value splits to a single empty string, which is no card.
						for (String card : res.getString("Cards").split(",")) {
							if (!card.isEmpty()) {
								cards.add(card);
							}
						}

						playerData.set(uuid + ".cards", new ArrayList<String>(cards));
						playerData.set(uuid + ".current", res.getInt("Current_Card"));
						cards.clear();
					}

					res.close();
				}
			}
		}

		try {
			// A save failure is printed, while SQL errors go to the caller.
			playerData.save(playerFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void migratePlayers() throws SQLException {

		if (!hasOpenConnection()) {
			System.err.println("Failed trying to migrate players to MySQL...Keeping data storage local.");
			return;
		}

		File playerFile = new File(plugin.getDataFolder(), "playerdata.yml");
		YamlConfiguration playerData = YamlConfiguration.loadConfiguration(playerFile);

		for (String uuid : playerData.getKeys(false)) {

			// Joins with commas and trims the last one: [a, b] gives "a,b,", then "a,b". An empty
			// list stays "".
			String cards = "";
			for (String card : playerData.getStringList(uuid + ".cards")) {
				cards += card + ",";
			}
			if (!cards.isEmpty()) {
				cards = cards.substring(0, cards.length() - 1);
			}

			if (playerExists(uuid)) {
				// UUID.fromString throws for a key that is not a UUID, which stops the whole pass.
				executeUpdate("UPDATE Player_Data SET Is_Grey = ? WHERE UUID = ?;", plugin.isGreyListed(UUID.fromString(uuid) ), uuid);
				// getInt gives 0 when the key is missing.
				executeUpdate("UPDATE Player_Data SET Current_Card = ? WHERE UUID = ?;", playerData.getInt(uuid + ".current"), uuid);
				executeUpdate("UPDATE Player_Data SET Cards = ? WHERE UUID = ?;", cards, uuid);
			} else {
				// Values follow the column order of the CREATE TABLE: UUID, Is_Grey, Current_Card,
				// Cards.
				executeUpdate("INSERT INTO Player_Data VALUES ( ?, ?, ?, ? );",
															uuid,
															plugin.isGreyListed(UUID.fromString(uuid) ),
															playerData.getInt(uuid + ".current"),
															cards);
			}

		}
				
	}

	public static void stopScheduledDataMigration() {

		BukkitScheduler sc = plugin.getServer().getScheduler();

		// Cancels only when a task is recorded.
		if ( id != -1 ) {
			sc.cancelTask(id);
			id = -1;
		}

	}

    public static void scheduleDataMigration(long intervalInSeconds){

		// Without a connection it returns before cancelling, so any earlier task keeps running.
		if (!hasOpenConnection()) return;

        BukkitScheduler sc = plugin.getServer().getScheduler();

        // Cancelling first leaves only one tracked repeating task.
        if (id != -1) {
        	sc.cancelTask(id);
        }

        id = sc.scheduleSyncRepeatingTask(plugin, new Runnable() {
            
			@Override
            public void run() {

				System.out.println("Migrating player data...(cycle: " + getCycle() + ")");
				try {
					// Runs on the main server thread; an SQL error is printed and the cycle still
					// increments.
					DataMigration.migratePlayers();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				DataMigration.incrementCycle();

            }
        }, 20L, intervalInSeconds * 20L);

    }

	public static void incrementCycle(){
		cycle ++;
	}

	public static int getCycle(){
		return cycle;
	}

	private static boolean hasOpenConnection() {

		// Checks only for null, not whether the connection is still open.
		if ( sql == null || connection == null ) return false;
		return true;

	}

}
