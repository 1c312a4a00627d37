/*
 * Shows any fragment named by class name, so a screen can be written as a fragment alone.
 * getIntent builds the launch intent, and every extra the caller adds to it, "fragment" included,
 * reaches the fragment as its arguments.
 */
package belvavia.com.qingchacui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import belvavia.com.qingchacui.base.BaseActivity;

/**
 * Shows the fragment named by the "fragment" extra, with the intent's extras as its arguments.
 */
public class PublicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static Intent getIntent(Context context, String fragmentClassName) {
        Intent intent = new Intent(context, PublicActivity.class);
        intent.putExtra("fragment", fragmentClassName);
        return intent;
    }
}
