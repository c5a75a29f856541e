/*
 * Static helpers that build an Intent and start a screen for a result, from either an Activity or
 * a support Fragment. The result goes back to onActivityResult of whichever object started it. The
 * two chooser screens read their inputs from the "choice", "title" and "adapter" extras. The
 * generic startActivity overloads can pass an optional Bundle of extras.
 */
package cn.ralravan.football.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ralravan.football.ui.activity.util.ChoiceActivity;
import cn.ralravan.football.ui.activity.util.YearChoiceActivity;

public class ActivityTrans {
    /**
     * The Object[] goes in as a Serializable extra, so every element must be serializable when the
     * Intent is delivered. "choice" is an int here, passed through to ChoiceActivity.
     */
    public static void choice(Activity activity,String title,Object[]objs,int choice,int requestCode){
        Intent intent = new Intent(activity, ChoiceActivity.class);
        intent.putExtra("choice", choice);
        intent.putExtra("adapter", objs);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent,requestCode);
    }
    /**
     * Uses the fragment's host activity as the Context, so the fragment must be attached. Starting
     * through the fragment sends the result to the fragment's own onActivityResult.
     */
    public static void choice(Fragment fragment,String title,Object[]objs,int choice,int requestCode){
        Intent intent = new Intent(fragment.getActivity(), ChoiceActivity.class);
        intent.putExtra("choice", choice);
        intent.putExtra("adapter", objs);
        intent.putExtra("title", title);
        fragment.startActivityForResult(intent,requestCode);
    }
    /**
     * Unlike the list chooser, the current selection goes in as a String.
     */
    public static void choiceYear(Activity activity,String title,String choice,int requestCode){
        Intent intent = new Intent(activity, YearChoiceActivity.class);
        intent.putExtra("choice", choice);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent,requestCode);
    }
    public static void choiceYear(Fragment fragment,String title,String choice,int requestCode){
        Intent intent = new Intent(fragment.getActivity(), YearChoiceActivity.class);
        intent.putExtra("choice", choice);
        intent.putExtra("title", title);
        fragment.startActivityForResult(intent,requestCode);
    }
    public static void startActivity(Activity activity,Class<? extends Activity> newActivityClaz,int requestCode){
        Intent intent = new Intent(activity, newActivityClaz);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * The Bundle's entries are copied into the Intent's extras, so the target reads them as
     * ordinary extras.
     */
    public static void startActivity(Activity activity,Class<? extends Activity> newActivityClaz,int requestCode,Bundle bundle){
        Intent intent = new Intent(activity, newActivityClaz);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Results arrive in the fragment's onActivityResult with the given request code.
     */
    public static void startActivity(Fragment fragment,Class<? extends Activity> newActivityClaz,int requestCode){
        Intent intent = new Intent(fragment.getActivity(), newActivityClaz);
        fragment.startActivityForResult(intent,requestCode);
    }
    public static void startActivity(Fragment fragment,Class<? extends Activity> newActivityClaz, int requestCode, Bundle bundle){
        Intent intent = new Intent(fragment.getActivity(), newActivityClaz);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent,requestCode);
    }
}
