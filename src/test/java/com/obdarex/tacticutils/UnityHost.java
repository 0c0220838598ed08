package com.obdarex.tacticutils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays Unity's part, as a C# script's AndroidJavaObject does: creates TacticUtils, hands in the
 * player activity (a Robolectric one, on a device with shared storage), then runs the calls in the
 * system property "calls": split by ';', a method's name and its arguments by '|'.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	@Test
	public void run() throws Exception
	{
		ShadowEnvironment.addExternalDir("sdcard");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TacticUtils utils = new TacticUtils();
		utils.SetUnityActivity(activity);

		for (String call : System.getProperty("calls", "").split(";"))
		{
			String[] parts = call.split("\\|");
			for (Method method : TacticUtils.class.getMethods())
			{
				if (!method.getName().equals(parts[0]) || method.getParameterCount() != parts.length - 1) continue;

				Object[] args = new Object[parts.length - 1];
				for (int a = 0; a < args.length; a++)
				{
					args[a] = method.getParameterTypes()[a] == int.class ? Integer.valueOf(parts[a + 1]) : parts[a + 1];
				}
				Object result = method.invoke(utils, args);
				if (method.getReturnType() != void.class)
				{
					System.out.println(call + " -> " + (result instanceof String[] ? Arrays.toString((String[]) result) : result));
				}
				Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
				if (chooser != null)
				{
					Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
					System.out.println(call + " -> chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\": " + share + " " + share.getExtras());
				}
			}
		}
	}
}
