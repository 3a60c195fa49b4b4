/*
 * Handles /pjc. For the add subcommand it joins every argument from the third onward into one
 * command string and queues it for the named player through MySQLManager.addcommand, to be run
 * from the console at that player's next join. Console senders are refused and players need
 * pjc.add. Returning false on the help and error paths lets Bukkit also show the command's usage.
 */
package telnonor.commands;

import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import telnonor.MySQLManager;

public class PJC implements CommandExecutor {

	/**
	 * Used only for addcommand, which opens and closes its own connection on each call.
	 */
	public MySQLManager mysql = new MySQLManager(this);
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	
		if(label.equalsIgnoreCase("pjc")){
		    if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[PJC] TelnoNor - Help");
				sender.sendMessage(ChatColor.RED + "[PJC] to add a command to a user for next logon use /pjc add {playername} {command}");
				sender.sendMessage(ChatColor.RED + "[PJC] this plugin was created by Alex Sample for play.server.example");
				return false;
			}
		    
		    if (args[0].equalsIgnoreCase("add")) {
			    	
			    	// Needs at least three arguments: add, the player name and one command word,
			    	// so "add" with only a name ends here.
			    	if(args.length <= 2) {
			    		sender.sendMessage(ChatColor.RED + "[PJC] Please supply all the arguments required E.G: /pjc add {playername} {command}");
			    		return false;
			    	}
			    	
	    			int c = 2;
	    			String strcommand = "";
	    			
	    			// Example: /pjc add x say hi gives four arguments, and indices 2 and 3 build
	    			// "say hi " here.
	    			while(c < args.length) {
	    				strcommand = strcommand + args[c] + " ";
	    				c++;
	    			}
	    			// Removes the trailing space; at least one word was appended, so the string is
	    			// never empty here.
	    			strcommand = strcommand.substring(0, strcommand.length()-1);
	    			
	    			// Stored as typed; getcommands matches rows against the joining player's
	    			// display name in lower case.
	    			String addname = args[1];
	    			
	    			if (!(sender instanceof Player)) {
	    				sender.sendMessage("I'm sorry, this command cannot be done in console to avoid loopbacks.");
	    				return false;
	    			}
	    			
	    			Player player = (Player)sender;

	    			if (!player.hasPermission("pjc.add")) {
	    				player.sendMessage(ChatColor.RED + "You do not have permission to perform this command!");
	    				return false;
	    			}else{
	    				try {
	    					mysql.addcommand(addname, strcommand);
	    					player.sendMessage(ChatColor.GREEN + "[PJC] You've added '" + strcommand + "' to the player '" + addname + "'!");	
	    				} catch (ClassNotFoundException | SQLException e) {
	    					player.sendMessage(ChatColor.RED + "[PJC] The command could not be added!");
	    					System.out.println("[PJC] Could not add command: " + e.getMessage());
	    				}
	    				// Returns true on failure too, so Bukkit shows no usage text after the
	    				// error message.
	    				return true;	    		
			    	}		
			}else{
			    	sender.sendMessage(ChatColor.RED + "[PJC] Please supply all the arguments required E.G: /pjc add {playername} {command}");
	    			return false;
			}
	    }
		return false;
	}
}
