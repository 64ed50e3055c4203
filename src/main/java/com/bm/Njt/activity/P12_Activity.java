/*
 * Lets the user top up coins, either by picking a preset rule from a grid loaded from the server
 * or by typing a custom amount. It then creates an order on the server and passes the returned
 * order id to the payment screen. disableEditText and enableEditText clear and lock or unlock the
 * amount box and set hasSelect. ChangeListener disables the grid while a positive amount is typed.
 * goZhiFu reads hasSelect to choose which value to send. fee is written by the grid click or the
 * text watcher and is the amount handed to payment.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P12_ChongZhiAdapte;
import com.bm.Njt.bean.CoinsRule;
import com.bm.Njt.bean.Createorder;
import com.bm.Njt.httpBean.HttpCoinsRule;
import com.bm.Njt.httpBean.HttpCreateorder;
import com.bm.alipay.PayDemoActivity;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class P12_Activity extends BaseActivity {

    @ViewInject(id = R.id.tv_title)
    TextView titleView;
    @ViewInject(id = R.id.iv_left)
    LinearLayout backLayout;
    @ViewInject(click = "goZhiFu", id = R.id.btn_qr)
    Button btn_qr;
    @ViewInject(id = R.id.sp_neirong1)
    EditText editText;
    @ViewInject(id = R.id.list)//金币数量
            GridView glist;
    /**
     * Reset to 0 in onCreate and changed only through addTotal and subtractTotal.
     */
    private int total;
    /**
     * Holds whichever was set last: the picked rule's getRmb() or a typed positive amount.
     */
    private String fee;
    private P12_ChongZhiAdapte mAdapte;
    /**
     * Filled from the server response; grid positions index straight into it, in the same order
     * the adapter receives.
     */
    private List<CoinsRule> list = new ArrayList<CoinsRule>();
    /**
     * Set to true by disableEditText and false by enableEditText; it decides what goZhiFu sends
     * and whether canPay checks the typed amount.
     */
    private boolean hasSelect = false;
    /**
     * Set on each grid click and sent only when hasSelect is true.
     */
    private String coinsruleid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p12_chongzhi);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleView.setText("充值中心");
        // The adapter must exist before initData, because the success callback fills it and
        // attaches it to the grid.
        mAdapte = new P12_ChongZhiAdapte(P12_Activity.this);
        total = 0;
        // typing a custom amount disables the preset grid
        editText.addTextChangedListener(new ChangeListener());
        initData();
    }

    /**
     * parseInt throws NumberFormatException on non-integer text; for example, "30" added to a
     * total of 20 gives 50.
     */
    public void addTotal(String money) {
        total += Integer.parseInt(money);
    }

    public void subtractTotal(String money) {
        total -= Integer.parseInt(money);
    }

    /**
     * Clearing before disabling removes any typed amount; the clear also fires ChangeListener with
     * empty text, which re-enables the grid.
     */
    public void disableEditText() {
        editText.setText("");
        editText.setEnabled(false);
        hasSelect = true;
    }

    public void enableEditText() {
        editText.setText("");
        editText.setEnabled(true);
        hasSelect = false;
    }

    /**
     * Fetches the preset rules once. On a yes state it appends every rule, binds the grid and
     * registers the click listener, so the grid does nothing until a load succeeds. A non-yes
     * state shows nothing; an unparsable body or a failed request shows a toast.
     */
    private void initData() {
        DialogUtil.showLoading(P12_Activity.this);
        AjaxParams params = new AjaxParams();
        FinalHttp fh = new FinalHttp();
        fh.get(HttpServer.getCoinsRule_URL, params, new AjaxCallBack<String>(
                P12_Activity.this) {

            @Override
            public void onSuccess(String t) {
                DialogUtil.dismissLoading();
                System.out.print(t);
                Gson gson = new Gson();
                HttpCoinsRule resopen = gson.fromJson(t, HttpCoinsRule.class);
                if (resopen != null) {

                    if (StringUtil.isYes(resopen.getState())) {
                        // Appends rather than replaces, so the list only holds one copy because
                        // this runs once from onCreate.
                        for (int i = 0; i < resopen.getData().size(); i++) {
                            list.add(resopen.getData().get(i));
                        }
                        mAdapte.setList(list);
                        glist.setAdapter(mAdapte);
                        glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                mAdapte.setSelecterItem(position);
                                fee = list.get(position).getRmb();
                                coinsruleid = list.get(position).getCoinsruleid();
                            }
                        });
                    }

                } else {
                    DialogUtil
                            .showToast(P12_Activity.this, getString(R.string.common_jsonnull_message));

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DialogUtil.dismissLoading();

                DialogUtil.showToast(P12_Activity.this, getString(R.string.common_jsonnull_message));

            }
        });
    }

    /**
     * Bound to the confirm button through ViewInject. It does nothing unless canPay passes. On a
     * yes state it pays using the order id of the first data element, together with fee.
     */
    public void goZhiFu(View v) {
        if (canPay()) {
            DialogUtil.showLoading(P12_Activity.this);
            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId() + "");
            // Exactly one of coinsruleid or otherRMB is sent, never both.
            if (hasSelect) {
                params.put("coinsruleid", coinsruleid);
            } else {
                params.put("otherRMB", editText.getText()
                        .toString());
            }
            FinalHttp fh = new FinalHttp();
            fh.get(HttpServer.createorder_URL, params,
                    new AjaxCallBack<String>(HttpServer.createorder_URL) {

                        @Override
                        public void onSuccess(String t) {
                            DialogUtil.dismissLoading();
                            Gson gson = new Gson();
                            HttpCreateorder resopen = gson.fromJson(t,
                                    HttpCreateorder.class);
                            if (resopen != null) {

                                if (StringUtil.isYes(resopen.getState())) {

                                    PayDemoActivity pay = new PayDemoActivity(P12_Activity.this, true);
                                    // fee goes through unchanged; for example, a typed "25" is
                                    // paid as "25".
                                    pay.doPay(resopen.getData().get(0).getOrderId(), "充值", UserInfo.getUserName() + "充值", fee);

                                } else {
                                    DialogUtil.showToast(P12_Activity.this, resopen.getMsg());
                                }

                            } else {
                                DialogUtil
                                        .showToast(P12_Activity.this, getString(R.string.common_jsonnull_message));

                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            DialogUtil.dismissLoading();

                            DialogUtil.showToast(P12_Activity.this, getString(R.string.common_jsonnull_message));

                        }
                    });
        }
    }

    /**
     * With a preset selected this always returns true. Otherwise the trimmed text must parse to a
     * positive int: "12" passes, "0" fails, and "abc" clears the box and fails.
     */
    private boolean canPay() {
        if (!hasSelect) {
            String money = editText.getText().toString().trim();
            if (StringUtil.isEmpty(money)) {
                return false;
            }
            try {
                int totalMoney = Integer.parseInt(money);
                if (totalMoney <= 0) {
                    return false;
                }

            } catch (Exception e) {
                editText.setText("");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a 10-digit month-day-hour-minute-second stamp and appends the decimal text of a
     * random int, which may start with '-', then keeps the first 15 characters. For example,
     * "0312104530" plus "-123456789" gives "0312104530-1234".
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key += r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    class ChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the box itself rather than s; both hold the same text at this point.
            String money = editText.getText().toString().trim();
            if (StringUtil.isEmpty(money)) {
                glist.setEnabled(true);
            } else {
                int totalMoney;
                try {
                    totalMoney = Integer.parseInt(money);
                } catch (Exception e) {
                    // Clearing re-enters this method with empty text, which re-enables the grid.
                    editText.setText("");
                    return;
                }
                // For example, "30" disables the grid and sets fee to "30", while "0" re-enables
                // it and leaves fee unchanged.
                if (totalMoney > 0) {
                    glist.setEnabled(false);
                    fee = totalMoney + "";
                } else {
                    glist.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
