/*
 * Plugin entry point. On enable it stores itself in the static plugin field, writes default
 * database settings and dispatches a server stop when config.yml is absent, registers the pjc
 * executor and permission, creates the table through MySQLManager, and registers itself as a join
 * listener. On each join the player is passed to the manager, which runs that player's queued
 * commands from the console. On disable it clears the static field and closes the connection.
 */
package telnonor;

import java.io.File;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import telnonor.commands.PJC;

public class Telnonor extends JavaPlugin implements Listener
{
    public static Telnonor plugin;
    
    public Permission playerPermission = new Permission("pjc.add");
    
    /**
     * Created along with the plugin; it has no connection until setupDB runs in onEnable.
     */
    public MySQLManager mysql = new MySQLManager(this);
	
    public void onEnable() {
    	
    	// Set first because MySQLManager reads its connection settings through Telnonor.plugin,
    	// which setupDB below needs to be non-null.
    	plugin = this;
    	
    	File file = new File(this.getDataFolder() + File.separator + "config.yml");
	    	
    	Logger logger = getLogger();
	    	
		// Only on first run, when config.yml does not exist; the defaults are saved and a stop is
		// dispatched, but the rest of onEnable still runs.
		if(!file.exists()){
		    logger.info("Generating config file");
		 
		    this.getConfig().addDefault("DB-HOST", "'localhost'");
		    this.getConfig().addDefault("DB-PORT", 3306);
		    this.getConfig().addDefault("DB-USER", "'username'");
		    this.getConfig().addDefault("DB-PASS", "'password'");
		    this.getConfig().addDefault("DB-NAME", "'database'");
		    
		    this.getConfig().options().copyDefaults(true);
		    this.saveConfig();
		    logger.warning("SERVER STOPPED: PLEASE EDIT THE CONFIG BEFORE USING THE SERVER. THE DEFAULT CONFIGS HAVE BEEN LOADED.'");
		    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "stop [PJC] Stopping server, please edit the config file!");
		}
		logger.info("Database host: '" + getConfig().getString("DB-HOST") + "'");
		logger.info("Database name: '" + getConfig().getString("DB-NAME") + "'");
		
		getCommand("pjc").setExecutor(new PJC());
		 
		logger.info("PLUGIN ENABLED!");
		logger.info("Created by Alex Sample 30/08/2015!");
		logger.info("author@mail.example");
		
		
		PluginManager pm = getServer().getPluginManager();
	        pm.addPermission(playerPermission);
	        
	    // Connection and table errors are logged, and the plugin stays enabled without a database.
	    try {
			mysql.setupDB();
		} catch (ClassNotFoundException | SQLException e1) {
			logger.severe("Could not set up the database: " + e1.getMessage());
		}
	        
		getServer().getPluginManager().registerEvents(this, this);
    }
 
    public void onDisable() {
    	// Cleared on disable, after which code reading config through Telnonor.plugin cannot run.
    	plugin = null;
    	PluginDescriptionFile pdfFile = this.getDescription();
    	Logger logger = getLogger();
    	
    	try {
			mysql.closeDB();
		} catch (SQLException e) {}
            logger.info(pdfFile.getName() + " has been disabled!");
    }
	
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
    	Player p = event.getPlayer();
    	
    	// A database error on join is logged and the player joins normally.
    	try {
			// Runs every command queued for this player's lowercased display name through the
			// console, deleting each row after it runs.
			mysql.getcommands(p);
		} catch (ClassNotFoundException | SQLException e) {
			getLogger().warning("Could not run the queued commands: " + e.getMessage());
		}
    }
}
