// Stand-in for the Bukkit API: operators hold every permission (see Player).
package org.bukkit.permissions;

public class Permission {

	public Permission(String name) {
	}
}
