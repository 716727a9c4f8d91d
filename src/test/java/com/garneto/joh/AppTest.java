/*
 * Robolectric tests that check the built app's manifest entries, its generated R classes, the ad
 * attribute styleable and its two themes all resolve to the packaged resources. Every test reads
 * through the shared application and its Resources, and the tests need no order between them.
 */
package com.garneto.joh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * JUnit makes a new instance for each test, so these fields pick up the application
	 * Robolectric prepared for that test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	@Test
	public void hostStartsTheAppFromItsManifest() throws Exception {
		ApplicationInfo info = app.getPackageManager()
				.getApplicationInfo("com.garneto.joh", PackageManager.GET_META_DATA);
		assertEquals("com.garneto.joh", app.getPackageName());
		assertEquals(res.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
		assertEquals(R.drawable.app_icon, info.icon);
		assertEquals(R.drawable.app_banner, info.banner);
		assertEquals(R.style.UnityThemeSelector, info.theme);
		// The version meta-data in the manifest must equal the integer resource it is set from.
		assertEquals(res.getInteger(R.integer.google_play_services_version),
				info.metaData.getInt("com.google.android.gms.version"));
	}

	@Test
	public void everyRClassResolvesEachFieldToItsResource() throws Exception {
		String[] packages = {"com.garneto.joh", "com.google.android.gms.admob",
				"com.google.android.gms.admob.impl.license", "com.google.android.gms.admob.license",
				"com.google.android.gms.common.license", "com.google.android.gms.gass",
				"com.google.android.gms.gass.license", "landenor.android.lib.screensnapshot"};
		for (String pkg : packages) {
			// getClasses yields the public nested classes such as string, drawable and styleable.
			for (Class<?> type : Class.forName(pkg + ".R").getClasses()) {
				String typeName = type.getSimpleName();
				for (Field field : type.getFields()) {
					String where = pkg + ".R." + typeName + "." + field.getName();
					// Styleable fields hold arrays or indexes rather than resource ids. Every
					// styleable class must declare AdsAttrs, or getField throws and the test
					// fails.
					if (typeName.equals("styleable")) {
						int[] attrs = (int[]) type.getField("AdsAttrs").get(null);
						// Only the int index fields are checked and array fields are skipped. For
						// example, AdsAttrs_adSize holding 0 passes only if attrs[0] has the entry
						// name adSize.
						if (field.getType() == int.class) {
							assertEquals(where, "AdsAttrs_" + res.getResourceEntryName(attrs[field.getInt(null)]),
									field.getName());
						}
						continue;
					}
					int id = field.getInt(null);
					// Library R ids must resolve into the app's own package, not a separate one.
					assertEquals(where, "com.garneto.joh", res.getResourcePackageName(id));
					assertEquals(where, typeName, res.getResourceTypeName(id));
					// Dots in entry names become underscores in field names, so Theme.IAPTheme
					// must match Theme_IAPTheme.
					assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
				}
			}
		}
		assertEquals("", res.getString(landenor.android.lib.screensnapshot.R.string.s7));
		assertNotNull(res.getDrawable(com.google.android.gms.gass.R.drawable.app_icon, null));
	}

	@Test
	public void adAttributesAreReadThroughTheStyleable() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(com.google.android.gms.admob.R.attr.adSize, "BANNER")
				.addAttribute(com.google.android.gms.admob.R.attr.adSizes, "BANNER,LARGE_BANNER")
				.build();
		TypedArray a = app.obtainStyledAttributes(attrs, com.google.android.gms.admob.R.styleable.AdsAttrs);
		assertEquals("BANNER", a.getString(com.google.android.gms.admob.R.styleable.AdsAttrs_adSize));
		assertEquals("BANNER,LARGE_BANNER", a.getString(com.google.android.gms.admob.R.styleable.AdsAttrs_adSizes));
		// An attribute that was never added reports no value.
		assertFalse(a.hasValue(com.google.android.gms.admob.R.styleable.AdsAttrs_adUnitId));
		a.recycle();
	}

	@Test
	public void bothThemesApplyToAContext() {
		int[] window = {android.R.attr.windowIsTranslucent, android.R.attr.windowFullscreen};
		TypedArray iap = new ContextThemeWrapper(app, R.style.Theme_IAPTheme).obtainStyledAttributes(window);
		TypedArray unity = new ContextThemeWrapper(app, R.style.UnityThemeSelector).obtainStyledAttributes(window);
		// Each default is the opposite of the expected value, so a missing attribute fails the
		// check. Index 0 is translucent and index 1 is fullscreen.
		assertTrue(iap.getBoolean(0, false));
		assertFalse(iap.getBoolean(1, true));
		assertTrue(unity.getBoolean(1, false));
	}
}
