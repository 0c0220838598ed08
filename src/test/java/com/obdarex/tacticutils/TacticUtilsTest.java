/*
 * Tests TacticUtils under Robolectric: before each test, setUp builds a resumed activity and hands
 * it to a fresh TacticUtils. The tests then check the chooser intents it starts, its storage
 * paths, a country name, the click sound and the music volume. Sharing tests read the started
 * intents back through the application shadow. Sound effects are seen through a custom
 * ViewRootImpl shadow, which stores the last effect id in a static field.
 */
package com.obdarex.tacticutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.SoundEffectConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TacticUtilsTest.SoundRecordingViewRootImpl.class)
public class TacticUtilsTest
{
	/** Records the sound effects that reach the window; Robolectric's own shadow drops them. */
	@Implements(className = "android.view.ViewRootImpl", isInAndroidSdk = false)
	public static class SoundRecordingViewRootImpl extends ShadowViewRootImpl
	{
		/**
		 * Static so the test can read it without reaching the shadow instance; null means no
		 * effect has been played yet.
		 */
		static Integer played;

		@Implementation
		@Override
		public void playSoundEffect(int effectId)
		{
			// Keeps only the latest effect id, so an earlier effect is overwritten.
			played = effectId;
		}
	}

	Activity activity;
	/**
	 * JUnit makes a new test-class instance for each test, so each test gets its own TacticUtils.
	 */
	TacticUtils utils = new TacticUtils();

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		utils.SetUnityActivity(activity);
	}

	Intent startedChooser(String title, String type)
	{
		// getNextStartedActivity removes the intent it returns, so each started chooser can be
		// checked only once this way.
		Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real share intent as its EXTRA_INTENT extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(type, share.getType());
		return share;
	}

	@Test
	public void sharesUrlFromTheActivity()
	{
		utils.CreateUrlShareIntent("https://example.com/game");
		Intent share = startedChooser("https://example.com/game", "text/plain");
		assertEquals("https://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
		// Here the new-task flag is checked on the inner share intent; the text and image tests
		// check it on the chooser instead.
		assertNotEquals(0, share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void sharesText()
	{
		utils.CreateTextShareIntent("My score", "I scored 120 points");
		// peek leaves the intent in place, so startedChooser can still take it on the next line.
		assertNotEquals(0, shadowOf(activity.getApplication()).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent share = startedChooser("My score", "text/plain");
		assertEquals("My score", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I scored 120 points", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sharesImageAsFileUri()
	{
		utils.CreateImageShareIntent("Shot", "Look", "/sdcard/shot.png");
		assertNotEquals(0, shadowOf(activity.getApplication()).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent share = startedChooser("Shot", "image/*");
		assertEquals("Shot", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotEquals(0, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	@Test
	public void findsObbDirOnlyWithSharedStorage()
	{
		// Returns null until an external directory is registered with the shadow environment.
		assertNull(utils.GetOBBDir());
		ShadowEnvironment.addExternalDir("sdcard");
		assertTrue(utils.GetOBBDir().endsWith("Android/obb/" + activity.getPackageName()));
	}

	@Test
	public void listsExternalFilesDirs()
	{
		String[] expected = { activity.getExternalFilesDir(null).getAbsolutePath() };
		assertArrayEquals(expected, utils.GetExternalFilesDirs());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		// With an unknown storage state, the result still has one entry, and that entry is null.
		assertArrayEquals(new String[] { null }, utils.GetExternalFilesDirs());
	}

	@Test
	public void namesCountryInDeviceLanguage()
	{
		// Expects the English name, so the result depends on the device locale.
		assertEquals("Germany", utils.GetCountryFromIsoCode("DE"));
	}

	@Test
	public void playsClickOnlyOnceActivityIsHandedIn()
	{
		// A TacticUtils that was never given an activity plays nothing.
		new TacticUtils().PlaySystemClickSound();
		assertNull(SoundRecordingViewRootImpl.played);
		utils.PlaySystemClickSound();
		assertEquals(SoundEffectConstants.CLICK, (int) SoundRecordingViewRootImpl.played);
	}

	@Test
	public void setsMusicVolume()
	{
		// The maximum must be above 9, so that setting 9 is within range and reads back unchanged.
		assertTrue(utils.GetMusicMaxVolume() > 9);
		utils.SetMusicVolume(9);
		assertEquals(9, utils.GetMusicVolume());
	}
}
