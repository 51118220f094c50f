package com.cylelix.applib.logic;

import android.content.Context;

import com.cylelix.applib.R;

import java.util.ArrayList;
import java.util.List;

/**
 *	"Apps for you" list: the one A4UDownloader stored last, else the default of res/values/applib.xml
 *	
 *	FORMAT (BOTH): ONE APP A LINE
 *		name|description|link|icon drawable name
 *	blank lines and lines starting with # are skipped; a line needs 4 fields, a name and a link
 */
public class AppsForYouConfig {
	
	//PREFS KEY (Settings.getPrefs) OF THE DOWNLOADED LIST
	public static final String A4U_LIST_KEY = "a4u_list";
	
	private final String[] names;
	private final String[] descriptions;
	private final String[] links;
	private final int[] iconIDs;
	
	public AppsForYouConfig(Context context) {
		List<String[]> apps = parse(Settings.getPrefs(context).getString(A4U_LIST_KEY, null));
		// A MISSING STORED LIST OR ONE WITHOUT A VALID LINE FALLS BACK TO THE DEFAULT; THE TWO ARE
		// NEVER MERGED.
		if (apps.isEmpty())
			apps = parse(context.getString(R.string.applib_a4u_default));
		// n IS 0 WHEN THE DEFAULT HAS NO VALID LINE EITHER; ALL FOUR ARRAYS ARE THEN EMPTY.
		int n = apps.size();
		names = new String[n];
		descriptions = new String[n];
		links = new String[n];
		iconIDs = new int[n];
		for (int i = 0; i < n; i++){
			String[] app = apps.get(i);
			names[i] = app[0];
			descriptions[i] = app[1];
			links[i] = app[2];
			//UNKNOWN ICON NAME GIVES 0 (NO ICON)
			iconIDs[i] = app[3].length() == 0 ? 0 :
				context.getResources().getIdentifier(app[3], "drawable", context.getPackageName());
		}
	}
	
	//VALID APP LINES OF A LIST (EMPTY FOR null)
	public static List<String[]> parse(String list){
		List<String[]> out = new ArrayList<String[]>();
		if (list == null) return out;
		// ACCEPTS \n AND \r\n ENDINGS; A LONE \r DOES NOT BREAK A LINE.
		for (String line : list.split("\r?\n")){
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) continue;
			// LIMIT -1 KEEPS TRAILING EMPTY FIELDS: "a|b|c|" GIVES 4 FIELDS WITH AN EMPTY ICON,
			// NOT 3.
			String[] f = line.split("\\|", -1);
			// A | INSIDE A FIELD GIVES MORE THAN 4 FIELDS AND DROPS THE LINE.
			if (f.length != 4) continue;
			for (int i = 0; i < 4; i++) f[i] = f[i].trim();
			if (f[0].length() == 0 || f[2].length() == 0) continue;
			out.add(f);
		}
		return out;
	}
	
	public String[] getAppsNames(){
		return names;
	}
	
	public String[] getAppsDescriptions(){
		return descriptions;
	}
	
	public String[] getAppsLinks(){
		return links;
	}
	
	public int[] getAppsIconIDs(){
		return iconIDs;
	}
}
