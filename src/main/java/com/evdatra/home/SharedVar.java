/*
 * Wraps one private SharedPreferences file, named by a string resource, and stores and reads
 * string values only.
 */
package com.evdatra.home;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedVar {

  private Context mContext;
  private SharedPreferences preferences;

  public SharedVar(Context context) {
    mContext = context;
    preferences = mContext.getSharedPreferences(
        mContext.getString(R.string.SharedVarPackage), Context.MODE_PRIVATE);
  }

  public void add(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();

    // Values lose leading and trailing whitespace when saved, and a null value would throw on
    // trim().
    editor.putString(key, value.trim());

    // commit() writes synchronously, so the value is stored before add returns.
    editor.commit();
  }

  public Map<String, ?> getAll() {
    return preferences.getAll();
  }

  public String get(String key) {
    // A missing key yields the empty string.
    return preferences.getString(key, "");
  }

  public String get(String key, String defValue) {
    return preferences.getString(key, defValue);
  }
}
