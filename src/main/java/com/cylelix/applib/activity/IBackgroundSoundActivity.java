package com.cylelix.applib.activity;

/**
 *	An activity implementing this interface plays its background sound (looped)
 *	while it has the focus and the sound setting is on (see Settings)
 */
public interface IBackgroundSoundActivity {
	
	//RESOURCE ID OF THE SOUND TO LOOP (e.g. R.raw.xxx)
	int getBackgroundSoundID();
}
