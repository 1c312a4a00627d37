/*
 * The main screen, with three tabs that each swap a new fragment into home_content and colour the
 * chosen tab orange. The mall tab is shown first. Before the QR tab is shown, the user's level is
 * read from the local database and handed to QRCodeFragment.
 */
package belvavia.com.qingchacui.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.db.DbUtil;
import belvavia.com.qingchacui.login.UserInfo;
import belvavia.com.qingchacui.utils.UserManager;

/**
 * The start screen: the mall tab, the member QR card tab and the 我的 tab.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tab_mall, tab_qrcode, tab_mine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tab_mall = (TextView) findViewById(R.id.tab_mall);
        tab_qrcode = (TextView) findViewById(R.id.tab_qrcode);
        tab_mine = (TextView) findViewById(R.id.tab_mine);
        tab_mall.setOnClickListener(this);
        tab_qrcode.setOnClickListener(this);
        tab_mine.setOnClickListener(this);
        // Runs on every creation, after a recreation too, so the mall tab is put in place again
        // each time.
        changeFragment();
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Shows the mall tab.
     */
    public void changeFragment() {
        // A new MallFragment each time, so returning to the mall loads its goods again.
        show(new MallFragment(), tab_mall);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_mall:
                changeFragment();
                break;
            case R.id.tab_qrcode:
                // The card is for the logged-in user's level; a guest counts as level 0.
                UserInfo info = DbUtil.findByID(this, UserInfo.class, UserManager.getUserID());
                QRCodeFragment.setLvCode(info == null ? 0 : info.getLevel());
                // The level is set before the transaction is committed, so it is in place by the
                // time the new fragment is created.
                show(new QRCodeFragment(), tab_qrcode);
                break;
            case R.id.tab_mine:
                show(new MineFragment(), tab_mine);
                break;
        }
    }

    /**
     * Replaces whatever fragment is in home_content and colours exactly one tab orange, the others
     * in the main font colour. commit only schedules the change; it is not done at once.
     */
    private void show(Fragment fragment, TextView selected) {
        getFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
        for (TextView tab : new TextView[]{tab_mall, tab_qrcode, tab_mine}) {
            tab.setTextColor(getResources().getColor(tab == selected ? R.color.colorOrange : R.color.colorMainFont));
        }
    }
}
