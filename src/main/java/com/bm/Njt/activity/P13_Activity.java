/*
 * Lets the user request a cash-out of coins. onResume loads the current coin balance into num. The
 * submit button validates the form against that balance and then sends the request. canSubmit
 * stops at the first failing check and shows a one-button dialog for it, so a balance must already
 * be in num for any submission to pass. Whatever state the server returns, the screen opens
 * P122_Activity with a result extra and then shows the server's message.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.bean.AppManager;
import com.bm.Njt.bean.Coins;
import com.bm.Njt.httpBean.HttpCoins;
import com.bm.Njt.httpBean.HttpUserInformationDTO;
import com.bm.Njt.util.ConfirmDialog;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

public class P13_Activity extends BaseActivity {
    @ViewInject(id = R.id.tv_title)
    TextView titleView;
    @ViewInject(id = R.id.iv_left)
    LinearLayout backLayout;

    /**
     * Coin amount to withdraw, sent as coins.
     */
    @ViewInject(id = R.id.sp_neirong1)
    EditText money;
    /**
     * Sent trimmed as payno.
     */
    @ViewInject(id = R.id.sp_neirong2)
    EditText count;
    /**
     * Sent trimmed as payname.
     */
    @ViewInject(id = R.id.sp_neirong3)
    EditText payname;
    /**
     * Balance text written by onResume; canSubmit parses it as the upper limit.
     */
    @ViewInject(id = R.id.num)
    TextView num;
    @ViewInject(id = R.id.btn)
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p13_tixian);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        titleView.setText("提现申请");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Validation runs first, then the network check, then the request, so an invalid
                // form never reaches the network check.
                if (canSubmit()) {
                    if (!HttpUtil.isNetworkConnected(P13_Activity.this)) {
                        DialogUtil.showToast(P13_Activity.this, getString(R.string.common_internet_message));
                    } else {
                        DialogUtil.showLoading(P13_Activity.this);
                        AjaxParams params = new AjaxParams();
                        params.put("userId", UserInfo.getUserId());
                        // Sent untrimmed, but canSubmit has already parsed this same text as an
                        // int, so it holds no spaces here.
                        params.put("coins", money.getText().toString());
                        params.put("payno", count.getText().toString().trim());
                        params.put("payname", payname.getText().toString().trim());
                        FinalHttp fh = new FinalHttp();
                        fh.get(HttpServer.apply_URL, params,
                                new AjaxCallBack<String>(HttpServer.apply_URL) {
                                    @Override
                                    public void onSuccess(String t) {
                                        DialogUtil.dismissLoading();
                                        Gson gson = new Gson();
                                        HttpUserInformationDTO resopen = gson.fromJson(t,
                                                HttpUserInformationDTO.class);

                                        if (resopen != null) {
                                            // A yes state passes "tixian" as the result extra and
                                            // anything else passes "fair"; both open
                                            // P122_Activity.
                                            if (StringUtil.isYes(resopen.getState())) {
                                                Intent intent = new Intent();
                                                intent.putExtra("result", "tixian");
                                                intent.setClass(P13_Activity.this, P122_Activity.class);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent();
                                                intent.putExtra("result", "fair");
                                                intent.setClass(P13_Activity.this, P122_Activity.class);
                                                startActivity(intent);
                                            }
                                            // The message is shown for both outcomes, after the
                                            // next screen has been started.
                                            DialogUtil.showToast(P13_Activity.this, resopen.getMsg());
                                        } else
                                            DialogUtil.showToast(P13_Activity.this, getString(R.string.common_jsonnull_message));

                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo,
                                                          String strMsg) {
                                        DialogUtil.dismissLoading();

                                        DialogUtil.showToast(P13_Activity.this, getString(R.string.common_jsonnull_message));

                                    }
                                });
                    }

                }

            }
        });

    }

    /**
     * Checks in order: amount empty, payno empty, payname empty, then the numeric range. Each
     * failure shows its own confirm dialog and returns false at once.
     */
    private boolean canSubmit() {
        if (StringUtil.isEmpty(money.getText().toString())) {
            final TextView t = new TextView(P13_Activity.this);
            t.setText("钱数不能为空");
            t.setTextColor(getResources().getColor(R.color.gray));
            final ConfirmDialog confirmDialog = new ConfirmDialog(P13_Activity.this, "提示", "确定", t);
            confirmDialog.show();
            // Both dialog buttons only dismiss the dialog; no field is cleared or focused.
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();

                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });

            return false;
        }
        if (StringUtil.isEmpty(count.getText().toString())) {
            final TextView t = new TextView(P13_Activity.this);
            t.setText("请输入支付宝账号");
            t.setTextColor(getResources().getColor(R.color.gray));
            final ConfirmDialog confirmDialog = new ConfirmDialog(P13_Activity.this, "提示", "确定", t);
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();

                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });
            return false;
        }
        if (StringUtil.isEmpty(payname.getText().toString())) {
            final TextView t = new TextView(P13_Activity.this);
            t.setText("请输入支付宝姓名");
            t.setTextColor(getResources().getColor(R.color.gray));
            final ConfirmDialog confirmDialog = new ConfirmDialog(P13_Activity.this, "提示", "确定", t);
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();

                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });
            return false;
        }
        // An amount that is not a whole number, or coins not (yet) known, count as incorrect.
        int wanted = -1, coins = 0;
        try {
            wanted = Integer.parseInt(money.getText().toString());
            coins = Integer.parseInt(num.getText().toString());
        } catch (NumberFormatException e) {
            wanted = -1;
        }
        // With a balance of "50", an amount of "60" or "-3" is rejected, while "50" and "0" pass.
        if (wanted < 0 || wanted > coins) {
            final TextView t = new TextView(P13_Activity.this);
            t.setText("输入金币数不正确");
            t.setTextColor(getResources().getColor(R.color.gray));
            final ConfirmDialog confirmDialog = new ConfirmDialog(P13_Activity.this, "提示", "确定", t);
            confirmDialog.show();
            confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    confirmDialog.dismiss();

                }

                @Override
                public void doCancel() {
                    confirmDialog.dismiss();
                }
            });
            return false;
        } else
            return true;
    }

    /**
     * Runs each time the screen comes to the front, so the balance is refreshed after returning
     * from P122_Activity. Without a network it only shows a toast, and num keeps its previous
     * text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!HttpUtil.isNetworkConnected(P13_Activity.this)) {
            DialogUtil.showToast(P13_Activity.this, getString(R.string.common_internet_message));
        } else {
            DialogUtil.showLoading(P13_Activity.this);
            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId());
            FinalHttp fh = new FinalHttp();
            fh.get(HttpServer.BASE_URL + "/front/applycash/getUserCoins.html", params,
                    new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/applycash/getUserCoins.html") {

                        @Override
                        public void onSuccess(String t) {
                            DialogUtil.dismissLoading();
                            Gson gson = new Gson();
                            HttpCoins resopen = gson.fromJson(t,
                                    HttpCoins.class);

                            if (resopen != null) {
                                if (StringUtil.isYes(resopen.getState())) {
                                    // Only the first data element's coin is used; a non-yes state
                                    // leaves num unchanged and shows no message.
                                    num.setText(resopen.getData().get(0).getCoin() + "");

                                }

                            } else {
                                DialogUtil.showToast(P13_Activity.this, getString(R.string.common_jsonnull_message));
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            DialogUtil.dismissLoading();

                            DialogUtil.showToast(P13_Activity.this, getString(R.string.common_jsonnull_message));

                        }
                    });
        }


    }
}
