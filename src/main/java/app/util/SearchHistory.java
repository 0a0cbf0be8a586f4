package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Store search history.
 */
public class SearchHistory {
    /**
     * Add the searched word to the search history.
     *
     * @param context the context
     * @param search  the searched word
     */
    public static void addSearch(Context context, String search) {
        if (AppUtils.isEmpty(search)) {
            return;
        }
        // Stored as one comma-joined string with a trailing comma, newest first. A word containing
        // a comma would be split into several entries.
        String pref = PrefHelper.getPref(context, "search_history");
        String newHistory;
        if (AppUtils.isEmpty(pref) || pref.equals("defaults")) {
            newHistory = search + ",";
        } else {
            // split drops trailing empty strings, so the trailing comma adds no empty entry.
            String[] arr = pref.split(",");
            List<String> list = new ArrayList<>(Arrays.asList(arr));
            // Removing an earlier copy moves the word to the front instead of listing it twice.
            for (int i = 0; i < list.size(); i++) {
                if (search.equals(list.get(i))) {
                    list.remove(i);
                    break;
                }
            }
            list.add(0, search);
            // Keeps at most 8 entries. Only one is added per call, so dropping the oldest one is
            // enough.
            if (list.size() > 8) {
                list.remove(list.size() - 1);
            }
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                buffer.append(list.get(i) + ",");
            }
            newHistory = buffer.toString();
        }
        PrefHelper.putPrefString(context, "search_history", newHistory);
    }

    /**
     * Gets the search history list.
     *
     * @param context the context
     * @return the searched word list
     */
    public static List<String> getSearchHistory(Context context) {
        String pref = PrefHelper.getPref(context, "search_history");
        List<String> history = null;
        // Returns an empty list, never null, when nothing is stored.
        if (AppUtils.isEmpty(pref) || pref.equals("defaults")) {
            history = new ArrayList<>();
        } else {
            String[] arr = pref.split(",");
            history = new ArrayList<String>(Arrays.asList(arr));
        }
        return history;
    }

    /**
     * Remove searched word from the search histories.
     *
     * @param context the context
     * @param search  the searched word
     * @param clear   Whether or not to clear searched history ?
     */
    public static void removeSearch(Context context, String search, Boolean clear) {
        // This check runs before the clear flag, so clearing also needs a non-empty word.
        if (AppUtils.isEmpty(search)) {
            return;
        }
        if (clear) {
            // After removal, getPref returns "defaults", which reads as empty history.
            PrefHelper.removePref(context, "search_history");
            return;
        }

        String pref = PrefHelper.getPref(context, "search_history");
        if(AppUtils.isEmpty(pref) || pref.equals("defaults")){
            return;
        }

        String[] arr = pref.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(arr));
        for (int i = 0; i < list.size(); i++) {
            if (search.equals(list.get(i))) {
                list.remove(i);
                break;
            }
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i) + ",");
        }
        // Removing the last word stores an empty string, which readers treat as empty history.
        PrefHelper.putPrefString(context, "search_history", buffer.toString());
    }
}
