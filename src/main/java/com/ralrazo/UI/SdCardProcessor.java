/*
 * Chooses where the app keeps its files: state 2 means the internal files directory, and any other
 * state the external storage root. getStorageState remembers the choice in Setting, picks internal
 * storage on a first launch, and forces internal storage whenever write permission for external
 * storage is missing.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.os.Environment;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.Setting;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.FileHelp;

public class SdCardProcessor
{
    public static void relocateDataDir( Context context )
    {
        int state = getStorageState( context );
        if ( 2 == state )
        {
            String path = context.getFilesDir().getAbsolutePath();
            FileHelp.setBaseDir( context, path );
        }
        else
        {
            String path = Environment.getExternalStorageDirectory().toString();
            FileHelp.setBaseDir( context, path );
        }
    }

    public static int getStorageState( Context context )
	{
		int savedState = Setting.getInt( "SD_CARD_BASE_DIR_STATE_NEW", 0 );
		// without the storage permission, fall back to internal storage (state 2)
		int baseDirState = 2;
		int state = savedState;
		// Example: a returning install with nothing saved gives 1. If the permission is later
		// revoked, 2 is returned and written back.
		if ( 0 == savedState )
		{
			state = isFirstLaunch() ? 2 : 1;
		}

		if ( PermissionProcessor.hasPermissionsForContext(context, "android.permission.WRITE_EXTERNAL_STORAGE" ))
			baseDirState = state;

		// Writes only when the result differs from what was stored.
		if ( savedState != baseDirState )
		{
			Setting.putInt( "SD_CARD_BASE_DIR_STATE_NEW", baseDirState );
		}

		return baseDirState;
	}

    public static void useInternalStorage( Context context )
    {
        String path = context.getFilesDir().getAbsolutePath();
        FileHelp.setBaseDir( context, path );
    }

    public static boolean isFirstLaunch()
    {
        return ConfigHelper.getInstance( CalendarApp.appContext ).getBoolean( "is_first_welcome", true );
    }
}
