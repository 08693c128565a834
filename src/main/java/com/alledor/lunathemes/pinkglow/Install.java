/*
 * Shows a screen whose text names the needed launcher and whose button opens that launcher's store
 * page. The two protected fields supply the name and package. A subclass overwrites them in its
 * constructor, which runs before onCreate reads them.
 */
package com.alledor.lunathemes.pinkglow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown by "Apply theme" when ADW Launcher is not installed: says that the theme needs it and
 * opens its store page.
 */
public class Install extends Activity {

	/** The launcher that the theme needs: its name and its package. */
	protected String launcher = "ADW Launcher";
	protected String launcherPackage = "org.adw.launcher";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);
		((TextView) findViewById(R.id.install_text)).setText(getString(R.string.install_text, launcher));

		findViewById(R.id.install).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If no installed app handles market: links, startActivity throws
					// ActivityNotFoundException; the catch swallows it, so the click does nothing
					// and the screen stays open.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + launcherPackage)));
				} catch (android.content.ActivityNotFoundException anfe) {
				}
			}
		});
	}
}
