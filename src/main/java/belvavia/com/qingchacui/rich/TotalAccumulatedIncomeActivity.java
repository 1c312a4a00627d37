/*
 * Shows an income summary built from float amounts that the caller puts on the launching Intent,
 * each formatted to two decimals, and opens RoyaltyIncomeActivity for two detail rows. onCreate
 * sets the layout, then the title bar, then looks up the views, fills them from the extras and
 * wires the row clicks. Any missing extra falls back to 0, so its field shows ¥0.00 or 0.00元. Each
 * row passes a query name under "way" and a list of record codes under "code" to the detail
 * screen.
 */
package belvavia.com.qingchacui.rich;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseActivity;
import belvavia.com.qingchacui.utils.TitleUtil;

public class TotalAccumulatedIncomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_accountGold, tv_mention, tv_income, tv_record, tv_menting;
    private RelativeLayout rl_accumulatedIncome, rl_incomeReceived;
    DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_accumulated_income);
        initTitle();
        initFindViewById();
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBlack() {
        return true;
    }

    private void initTitle() {
        TitleUtil title = new TitleUtil(this);
        title.tv_title.setText("累计收益");
        title.iv_left.setVisibility(View.VISIBLE);
        title.iv_left.setImageResource(R.drawable.arrow_left_white);
        title.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initFindViewById() {
        // The pattern always gives two decimals and at least one integer digit: 3.5 becomes "3.50"
        // and 0.5 becomes "0.50".
        decimalFormat = new DecimalFormat("0.00");
        tv_accountGold = findViewById(R.id.tv_accountGold);
        tv_menting = findViewById(R.id.tv_menting);
        tv_mention = findViewById(R.id.tv_mention);
        tv_income = findViewById(R.id.tv_income);
        tv_record = findViewById(R.id.tv_record);
        rl_accumulatedIncome = findViewById(R.id.rl_accumulatedIncome);
        rl_incomeReceived = findViewById(R.id.rl_incomeReceived);

        rl_accumulatedIncome.setOnClickListener(this);
        rl_incomeReceived.setOnClickListener(this);

        if (getIntent() != null) {
            // These four keys must be set by the caller; the static getIntent below adds none of
            // them.
            float waitGold = getIntent().getFloatExtra("waitGold", 0);
            float earnings = getIntent().getFloatExtra("earnings", 0);
            float allBonus = getIntent().getFloatExtra("allBonus", 0);
            float allGold = getIntent().getFloatExtra("allGold", 0);
            tv_accountGold.setText("¥" + decimalFormat.format(earnings));
            tv_menting.setText("¥" + decimalFormat.format(waitGold));
            // The third amount is derived rather than passed: earnings 120.50 with waitGold 20.25
            // shows ¥100.25.
            tv_mention.setText("¥" + decimalFormat.format(earnings - waitGold));
            tv_income.setText(decimalFormat.format(allGold) + "元");
            tv_record.setText(decimalFormat.format(allBonus) + "元");
        }
    }

    /**
     * Static overload beside Activity.getIntent(); the returned Intent carries no extras yet.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, TotalAccumulatedIncomeActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Views other than the two rows fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rl_incomeReceived:
                intent = RoyaltyIncomeActivity.getIntent(this);
                intent.putExtra("way", "PageGoldDetailByAgentId");
                intent.putExtra("code", new String[]{"profitSharing"});
                startActivity(intent);
                break;
            case R.id.rl_accumulatedIncome:
                intent = RoyaltyIncomeActivity.getIntent(this);
                intent.putExtra("way", "PageBonusDetailByAgentId");
                // This row asks for five record codes in one request, against the single code of
                // the other row.
                intent.putExtra("code", new String[]{"bonus", "awardFee", "popularizeSharing","team","topPrize"});

                startActivity(intent);
                break;
        }

    }


}
