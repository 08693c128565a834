/*
 * Reuses Install's screen for another launcher, setting name and package before onCreate reads
 * them.
 */
package com.alledor.lunathemes.pinkglow;

/**
 * Shown by "Apply theme EX" when ADW Launcher EX is not installed: the Install screen for that
 * launcher.
 */
public class InstallEX extends Install {

	public InstallEX() {
		launcher = "ADW Launcher EX";
		launcherPackage = "org.adwfreak.launcher";
	}
}
