/*
 * Bridges a host activity, stored by SetUnityActivity, to Android services: share choosers for
 * URLs, text and images, storage directory paths, country display names, the system click sound
 * and the music stream volume. Every method except GetCountryFromIsoCode reads m_UnityActivity, so
 * SetUnityActivity must be called first; only PlaySystemClickSound checks it for null. The static
 * block sets the process VM policy once, when the class loads.
 */
package com.obdarex.tacticutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.StrictMode;
import android.view.SoundEffectConstants;
import android.view.View;

import java.io.File;
import java.util.Locale;

@SuppressLint("NewApi")
public class TacticUtils 
{	
	Activity m_UnityActivity;
	
	public void SetUnityActivity( Activity ActivityObj )
	{
		m_UnityActivity = ActivityObj;
	}
	
	// An empty VM policy lets file:// URIs be shared with other apps.
	static 
	{
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
	}
	
	public void CreateUrlShareIntent(String url)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, url);

	    // The url is also used as the chooser title.
	    m_UnityActivity.startActivity(Intent.createChooser(share, url));
	}
	
	public void CreateTextShareIntent(String emailSubject, String emailText)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

		// Starting from the application context, which is not an activity, is why the chooser
		// intent carries FLAG_ACTIVITY_NEW_TASK.
		m_UnityActivity.getApplicationContext().startActivity(Intent.createChooser(emailIntent, emailSubject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	public void CreateImageShareIntent(String Subject, String Text, String ImagePath)
	{
		Uri imageUri = Uri.fromFile(new File(ImagePath));

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("image/*");
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Text);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
		
		m_UnityActivity.getApplicationContext().startActivity(Intent.createChooser(emailIntent, Subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	public String GetOBBDir()
	{		
		File outDir = m_UnityActivity.getApplicationContext().getObbDir();

		// Returns null when the system reports no OBB directory.
		return (outDir != null ? outDir.toString() : null);
	}
	
	public String [] GetExternalFilesDirs()
	{	
		File[] externalFilesDirs;
		String [] paths = null;
		
		externalFilesDirs = m_UnityActivity.getApplicationContext().getExternalFilesDirs(null);
		
		// An empty or null result leaves paths null rather than an empty array.
		if(externalFilesDirs != null && externalFilesDirs.length > 0)
		{
			paths = new String[externalFilesDirs.length];
    		for( int a = 0; a < externalFilesDirs.length; a++ )
    		{
    			// Unavailable volumes stay null, so each index still matches the array returned by
    			// the system.
    			paths[a] = (externalFilesDirs[a] != null ? externalFilesDirs[a].getAbsolutePath() : null);
    		}
		}
		
		return paths;
	}
	
	public String GetCountryFromIsoCode(String isoCode)
	{		
		// An empty language with only a region, for example "FR", yields the country name in the
		// default locale, such as "France".
		Locale loc = new Locale("", isoCode);
		return loc.getDisplayCountry();
	}

	public void PlaySystemClickSound() 
	{
		if( m_UnityActivity != null )
		{
			// The view call is posted to the UI thread, so this method returns before the sound
			// plays.
			m_UnityActivity.runOnUiThread(new Runnable() 
			{
			    public void run() 
			    {
			    	View rootView = m_UnityActivity.getWindow().getDecorView().getRootView();	      	    		
			    	if( rootView != null ) rootView.playSoundEffect( SoundEffectConstants.CLICK );
			      }
			});
		}
	}
	
	public int GetMusicMaxVolume()
	{
		AudioManager audio = (AudioManager) m_UnityActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		
		if( audio != null )
		{
			return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		
		// Returns 0 when the audio service is unavailable.
		return 0;
	}
	
	public int GetMusicVolume()
	{
		AudioManager audio = (AudioManager) m_UnityActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		
		if( audio != null )
		{
			return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		
		return 0;
	}
	
	public void SetMusicVolume(int volume)
	{
		AudioManager audio = (AudioManager) m_UnityActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		
		if( audio != null )
		{
			// Flags 0 means no volume UI is shown; the value is expected between 0 and
			// GetMusicMaxVolume.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0 );
		}
	}
}
