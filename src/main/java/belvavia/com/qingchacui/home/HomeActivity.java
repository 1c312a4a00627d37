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
 * The start screen: the mall tab and the member QR card tab.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tab_mall, tab_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tab_mall = (TextView) findViewById(R.id.tab_mall);
        tab_qrcode = (TextView) findViewById(R.id.tab_qrcode);
        tab_mall.setOnClickListener(this);
        tab_qrcode.setOnClickListener(this);
        changeFragment();
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isBlack() {
        return false;
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Shows the mall tab.
     */
    public void changeFragment() {
        show(new MallFragment(), tab_mall, tab_qrcode);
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
                show(new QRCodeFragment(), tab_qrcode, tab_mall);
                break;
        }
    }

    private void show(Fragment fragment, TextView selected, TextView other) {
        getFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
        selected.setTextColor(getResources().getColor(R.color.colorOrange));
        other.setTextColor(getResources().getColor(R.color.colorMainFont));
    }
}
