/*
 * Shows the month-by-month transaction list and a "筛选" action. onCreate places
 * TransactionListFragment in its container once. The right-side action opens a one-tap list of the
 * trade types, and the picked type opens FilterListActivity.
 */
package com.beldefen.wang.ui.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.fragment.TransactionListFragment;

/**
 * 交易明细：按月列出的交易 (TransactionListFragment)；“筛选”打开一类交易的列表 (FilterListActivity)。
 */
public class TransactionListActivity extends BaseActivity {
    /** FilterListActivity reads the category from its title. */
    private static final String[] TRADE_TYPES = {"充值", "提现", "车费结算"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        setTitle("交易明细");
        setLeftOrRightTxt("", "筛选");
        // After recreation the FragmentManager restores the fragment by itself, so a second add
        // would stack two lists in one container; this check adds it only on the first start.
        if (getSupportFragmentManager().findFragmentById(R.id.transactionListFragment) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.transactionListFragment, new TransactionListFragment()).commit();
        }
    }

    @Override
    public void onClickRightListener() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(TRADE_TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, FilterListActivity.class);
                        // which is the index of the tapped row in TRADE_TYPES, in the same order
                        // as setItems shows them: tapping the second row, which 1, sends "提现".
                        intent.putExtra("trade_type", TRADE_TYPES[which]);
                        VdsAgent.startActivity(mContext, intent);
                    }
                }).create();
        VdsAgent.showDialog(dialog);
    }
}
