package telnonor;

import code.husky.mysql.MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import telnonor.commands.PJC;

/**
 * Queues console commands per player in the PJC table and runs them when that player joins.
 */
public class MySQLManager {

	public Telnonor main;
	public PJC mainb;
	private MySQL db;
	private MySQL dbb;
	
	public MySQLManager(Telnonor main) {
		this.main = main;
	}
	
	public MySQLManager(PJC mainb) {
		this.mainb = mainb;
	}
	
	/**
	 * Builds the connection from config.yml, so Telnonor.plugin must already be set. The
	 * table is created only if it does not exist yet.
	 */
	public void setupDB() throws SQLException, ClassNotFoundException {
		db = new MySQL(main, 
			Telnonor.plugin.getConfig().getString("DB-HOST"), 
			Telnonor.plugin.getConfig().getString("DB-PORT"), 
			Telnonor.plugin.getConfig().getString("DB-NAME"), 
			Telnonor.plugin.getConfig().getString("DB-USER"),
			Telnonor.plugin.getConfig().getString("DB-PASS")
		);
		
		db.openConnection();
		
		Statement s = db.getConnection().createStatement();
	        String query = "CREATE TABLE IF NOT EXISTS PJC (" +
	                "id INT(6) UNSIGNED AUTO_INCREMENT PRIMARY KEY," +
	                "username VARCHAR(20) NOT NULL," +
	                "command VARCHAR(60) NOT NULL)";
		
		s.executeUpdate(query);			
		s.close();
	}
		
	public void closeDB() throws SQLException {
		db.closeConnection();
	}

	/**
	 * Looks rows up by the lowercased display name, so only rows whose username matches that exact
	 * lowercase form are run.
	 */
	public void getcommands(Player p) throws ClassNotFoundException, SQLException {
		String pname = p.getDisplayName().toLowerCase();
		
		// Reopens the shared connection if it has dropped since setupDB.
		if (!db.checkConnection()){
			 db.openConnection();
		}		
        
		PreparedStatement s = db.getConnection().prepareStatement("SELECT * FROM PJC WHERE `username`=?");
		// A second statement is used for deletes so the open result set of the select is not
		// disturbed.
		Statement ss = db.getConnection().createStatement();
		
		s.setString(1, pname);
		ResultSet rs = s.executeQuery();
		
		// Each row is run as console and then deleted by id, so a queued command fires on one join
		// only.
		while (rs.next()) {
			Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), rs.getString("command"));
			System.out.println("[PJC] Executed command: '" + rs.getString("command") + "'");
			//remove the command that has just been ran
			ss.executeUpdate("DELETE FROM `PJC` WHERE `id`='"+ rs.getString("id") +"'");
		}
		ss.close();
		s.close();
	}
	
	/**
	 * Opens its own connection from config on every call instead of reusing the one from setupDB,
	 * and closes it again.
	 * The username is stored exactly as passed in.
	 */
	public void addcommand(String playername, String command) throws ClassNotFoundException, SQLException {
		dbb = new MySQL(main, 
			Telnonor.plugin.getConfig().getString("DB-HOST"), 
			Telnonor.plugin.getConfig().getString("DB-PORT"), 
			Telnonor.plugin.getConfig().getString("DB-NAME"), 
			Telnonor.plugin.getConfig().getString("DB-USER"),
			Telnonor.plugin.getConfig().getString("DB-PASS")
		);
		
		dbb.openConnection();
		
		if (!dbb.checkConnection()){
			dbb.openConnection();
		}	
		
		PreparedStatement s = dbb.getConnection().prepareStatement("INSERT INTO PJC "
				+ "(`username`, `command`) VALUES (?,?)");

		try {
			
			s.setString(1, playername);
			s.setString(2, command);
			s.executeUpdate();
			
		} finally {
			s.close();
			dbb.closeConnection();
		}	
	}
}
