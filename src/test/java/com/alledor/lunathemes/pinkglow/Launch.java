/*
 * Builds MainActivity with native graphics, so drawing yields real pixels. It then advances the
 * main looper 5 s, which lets the 2.5 s logo animation and queued work finish. Finally it renders
 * the decor view, and the latest dialog's if any, into ARGB bitmaps written as PNG files.
 */
package com.alledor.lunathemes.pinkglow;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: runs MainActivity as a device would, past the logo's animation, and saves
 * what the screen shows as target/main.png and, while it shows, the consent dialog as
 * target/consent.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Five seconds covers the 2500 ms logo plus the button fade that follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		save(activity.getWindow().getDecorView(), "target/main.png");
		if (ShadowDialog.getLatestDialog() != null)
			save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "target/consent.png");
	}

	private static void save(View view, String file) throws Exception {
		// The view's laid-out size is used. A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// FileOutputStream creates no folders, so target/ must exist, as it does after a Maven
		// build.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
