/*
 * Every screen extends this class. onCreate swaps the action bar title for an inflated, centred
 * TextView, and setTitle keeps that view in step afterwards. Each instance is registered on the
 * default EventBus from onCreate until onDestroy. mBackDisabled blocks both the hardware back key
 * and the up arrow once disableBack has been called.
 */
package cn.ralravan.football.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.Login;
import cn.ralravan.football.net.model.Logout;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen: a centred custom title, back on the home item, message helpers and the
 * Login/Logout events.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Stays null when there is no action bar, which is why setTitle checks it.
     */
    protected TextView mTextView;
    /**
     * Set by disableBack, and nothing in this class sets it back to false.
     */
    private boolean mBackDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // Inflated with no parent, so the root's layout params are ignored; the centred
            // LayoutParams are given to setCustomView instead.
            mTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.title_view, null);
            // getTitle() picks up the activity label, or a title set before super.onCreate, when
            // the view did not exist yet.
            mTextView.setText(getTitle());
            actionBar.setCustomView(mTextView, new ActionBar.LayoutParams(Gravity.CENTER));
        }
        // In greenrobot EventBus 2, register fails when no onEvent method exists. The empty
        // handlers below make sure every subclass has one, and subclasses can override them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before super.onDestroy, so no event reaches a screen that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(Login login) {
    }

    public void onEvent(Logout logout) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTextView != null) {
            mTextView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When back is disabled the home item is not consumed here and falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home && !mBackDisabled) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!mBackDisabled) {
            super.onBackPressed();
        }
    }

    public void disableBack() {
        mBackDisabled = true;
    }

    public void startActivityByClass(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void gotoMain() {
        Intent intent = new Intent(this, ActivityMainTabActivity.class);
        // CLEAR_TOP finishes the activities above an existing main screen in the task. With the
        // standard launch mode, the main screen itself is recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike showError, this also closes the screen after the toast.
     */
    public void showSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void showConfirm(String message, DialogInterface.OnClickListener listener) {
        // The cancel button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void showFragment(int containViewId, Fragment fragment, String tag) {
        // If a fragment with this tag is already present, the back stack is popped to that entry,
        // which stays because the flag is 0, and the passed fragment is not used. An empty or null
        // tag always replaces and never adds a back stack entry.
        if (!TextUtils.isEmpty(tag) && getSupportFragmentManager().findFragmentByTag(tag) != null) {
            getSupportFragmentManager().popBackStack(tag, 0);
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(containViewId, fragment, tag);
            if (!TextUtils.isEmpty(tag)) fragmentTransaction.addToBackStack(tag);
            // Allowing state loss lets the commit run after state is saved, but the change can
            // then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
