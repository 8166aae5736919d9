/*
 * Holds app-wide state in one lazily created instance: the main activity, the chosen background
 * index and card color, lists of drawable ids and names, and a list of open activities. Activities
 * are appended in order by addActivity, so finishLastActivity closes the most recently added one
 * and finishAllActivities closes them all. loadDrawableIds fills a caller's list and fileNames by
 * scanning the generated drawable resource class with reflection.
 */
package fortune.lovediary.mylovediary.Helpers;

import android.app.Activity;
import android.content.Context;

import fortune.lovediary.mylovediary.R;
import fortune.lovediary.mylovediary.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppState {

    public MainActivity mainActivity;
    public static String currentLabel;

    public int backgroundIndex;
    /**
     * Integer.MIN_VALUE marks that no card color has been chosen; NotificationsActivity.onResume
     * leaves its card alone while it holds.
     */
    public int cardColor = Integer.MIN_VALUE;

    public ArrayList<Integer> backgroundIds;
    public ArrayList<Integer> cardIds;
    public ArrayList<Integer> emotionIds;
    public ArrayList<Integer> stickerIds;
    public ArrayList<Integer> entryIds;
    /**
     * Names found by the last loadDrawableIds call, in the same order as the ids it added, so
     * fileNames.get(i) names resultIdList.get(i).
     */
    public ArrayList<String> fileNames;
    private static AppState instance;
    private List<Activity> activities;

    /**
     * Creates the instance and its activity list on the first call; every later call returns that
     * same object.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
            instance.activities = new ArrayList<>();
        }

        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so an activity appears at most once in the list.
        if (!instance.activities.contains(activity)) {
            instance.activities.add(activity);
        }
    }

    /**
     * Forgets an activity as it is destroyed, however it was closed, so that none is kept after it
     * is gone and finishLastActivity reaches the last one still open.
     */
    public void removeActivity(Activity activity) {
        instance.activities.remove(activity);
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void loadDrawableIds(String prefix, Context context, ArrayList<Integer> resultIdList) {
        Field[] fields = R.drawable.class.getFields();

        // The caller's list is cleared and refilled in place; with a null list only fileNames is
        // filled.
        if (resultIdList != null) resultIdList.clear();
        // The old fileNames list is emptied before being replaced, so any code still holding it
        // sees it empty.
        if (fileNames != null) fileNames.clear();

        fileNames = new ArrayList<>();
        for (int i = 0; i < fields.length; i++) {
            // A field matches only when prefix is directly followed by a digit. For example, "bg_"
            // matches "bg_3" but not "bg_x".
            if (fields[i].getName().startsWith(prefix)) {
                if (Character.isDigit(fields[i].getName().charAt(prefix.length()))) {
                    int id = context.getResources().getIdentifier(fields[i].getName(), "drawable", context.getPackageName());
                    fileNames.add(fields[i].getName());

                    if (resultIdList != null) resultIdList.add(id);
                }
            }
        }
    }

    public void finishLastActivity() {

        // The last entry is removed even when it is null, so each call pops one entry from a
        // non-empty list and does nothing on an empty one.
        if(instance.activities.size() > 0) {
            if(instance.activities.get(instance.activities.size() - 1) != null) {
                instance.activities.get(instance.activities.size() - 1).finish();
            }

            instance.activities.remove(instance.activities.size() - 1);
        }
    }

    public void finishAllActivities() {
        for(Activity activity : instance.activities) {
            if(activity != null) {
                activity.finish();
            }
        }

        // Cleared after the loop rather than inside it, so the list is not changed while being
        // iterated.
        instance.activities.clear();
    }
}
