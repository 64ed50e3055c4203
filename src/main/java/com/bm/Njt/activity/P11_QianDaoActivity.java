/*
 * Shows a daily sign-in screen. On creation it fetches the user's current streak and avatar, and a
 * button sends today's sign-in and redraws the screen from the reply. Both request callbacks parse
 * the JSON into HttpLqianDao. When the state is yes, they take the first data entry's number and
 * date and pass them to qian. qian fills a six-row strip of past, current and coming days, plus a
 * coin amount taken from money. Dates pass through StrToDate, getAnotherDate and DateToStr, which
 * all use the yyyy-MM-dd pattern. The FinalBitmap loader is created in onCreate and follows the
 * activity's resume and pause.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.bean.AppManager;
import com.bm.Njt.httpBean.HttpLqianDao;
import com.bm.Njt.util.ConfirmDialog;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class P11_QianDaoActivity extends BaseActivity {

    /**
     * Total coin text, set at the end of qian from money(day) without the leading plus sign.
     */
    @ViewInject(id = R.id.tv_jin)
    TextView jin;
    @ViewInject(id = R.id.dialog)
    ImageView imageView1;
    @ViewInject(id = R.id.t)
    ImageView tou;
    /**
     * Streak count. It is written after the initial load and again after each successful sign-in.
     */
    @ViewInject(id = R.id.day)
    TextView textView1;
    @ViewInject(id = R.id.l)
    ImageView fan;
    /**
     * Popup shown with the nn animation after a successful sign-in, then hidden again after one
     * second.
     */
    @ViewInject(id = R.id.tv_one)
    TextView textView;
    @ViewInject(id = R.id.btn_qian)
    Button button1;
    /**
     * As qian fills them: lian1 holds day+3, lian2 day+2, lian3 day+1, lian4 the current day,
     * lian5 day-1 and lian6 day-2.
     */
    @ViewInject(id = R.id.lian1)
    TextView lian1;
    @ViewInject(id = R.id.lian2)
    TextView lian2;
    @ViewInject(id = R.id.lian3)
    TextView lian3;
    @ViewInject(id = R.id.lian4)
    TextView lian4;
    @ViewInject(id = R.id.lian5)
    TextView lian5;
    @ViewInject(id = R.id.lian6)
    TextView lian6;
    /**
     * lian11 to lian16 carry the status text for the same six rows. lian14 shows the coin reward
     * for the current day instead of a status.
     */
    @ViewInject(id = R.id.lian11)
    TextView lian11;
    @ViewInject(id = R.id.lian12)
    TextView lian12;
    @ViewInject(id = R.id.lian13)
    TextView lian13;
    @ViewInject(id = R.id.lian14)
    TextView lian14;
    @ViewInject(id = R.id.lian15)
    TextView lian15;
    @ViewInject(id = R.id.lian16)
    TextView lian16;
    /**
     * r1 to r6 carry each row's date, shifted from the server date by the row's offset, except r4,
     * which shows the day count instead.
     */
    @ViewInject(id = R.id.r1)
    TextView r1;
    @ViewInject(id = R.id.r2)
    TextView r2;
    @ViewInject(id = R.id.r3)
    TextView r3;
    @ViewInject(id = R.id.r4)
    TextView r4;
    @ViewInject(id = R.id.r5)
    TextView r5;
    @ViewInject(id = R.id.r6)
    TextView r6;
    private Animation animation;
    /**
     * Streak from the initial load. day1 holds the one returned by the sign-in request; each is
     * only passed on to qian.
     */
    int day = 0;
    int day1 = 0;
    /**
     * Image loader for the avatar. It is created in onCreate, so onResume and onPause can forward
     * to it.
     */
    FinalBitmap fp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only starts the streak request, or toasts when offline. The avatar and strip are filled
        // later, in that request's success callback.
        initData();
        setContentView(R.layout.activity_p11_qiandao);
        fp = FinalBitmap.create(this);
        fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        animation= AnimationUtils.loadAnimation(this,R.anim.nn);
        // Opens a confirm dialog. Confirming exits the whole app through AppManager; cancelling
        // only closes the dialog.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = LayoutInflater.from(P11_QianDaoActivity.this).inflate(
                        R.layout.text, null);
                final ConfirmDialog confirmDialog = new ConfirmDialog(P11_QianDaoActivity.this, "提示", "退出",view);
                confirmDialog.show();
                confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        confirmDialog.dismiss(); // 提示框消失
                        AppManager.getAppManager().AppExit(P11_QianDaoActivity.this); // 退出程序
                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss(); // 提示框消失
                    }
                });
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == button1) {
                    // Offline: only a toast is shown and no request is sent, so the strip keeps
                    // its current values.
                    if (!HttpUtil.isNetworkConnected(P11_QianDaoActivity.this)) {
                        DialogUtil.showToast(P11_QianDaoActivity.this,
                                P11_QianDaoActivity.this
                                        .getString(R.string.common_internet_message));
                    } else {
                        // The loading indicator started here is dismissed in both onSuccess and
                        // onFailure.
                        DialogUtil.showLoading(P11_QianDaoActivity.this);
                        final AjaxParams params = new AjaxParams();
                        params.put("userId", UserInfo.getUserId() + "");
                        FinalHttp fh = new FinalHttp();
                        fh.get(HttpServer.Qiandao_URL, params,
                                new AjaxCallBack<String>(HttpServer.Qiandao_URL) {
                                    @Override
                                    public void onSuccess(String t) {
                                        DialogUtil.dismissLoading();
                                        Gson gson = new Gson();
                                        HttpLqianDao resopen = gson.fromJson(t,HttpLqianDao.class);
                                        // Gson returns null for an empty body. That case shows the
                                        // generic JSON message instead of the server's message.
                                        if (resopen != null) {
                                            // Only a yes state updates the popup, count and strip.
                                            // The server's msg is toasted after this block
                                            // whatever the state was.
                                            if (StringUtil.isYes(resopen.getState())) {
                                                textView.setVisibility(View.VISIBLE);
                                                textView.startAnimation(animation);
                                                // Hides the popup again 1000 ms after it was shown.
                                                new Handler().postDelayed(new Runnable(){
                                                    @Override
                                                    public void run() {
                                                        textView.setVisibility(View.GONE);
                                                    }
                                                }, 1000);

                                                // Reads the first data entry, so a yes reply is
                                                // expected to carry at least one. The number string
                                                // is read as a decimal integer, for example "3"
                                                // becomes 3.
                                                day1 = Integer.parseInt(resopen.getData().get(0).getNumber());
                                                textView1.setText(day1 + "");
                                                qian (day1, resopen.getData().get(0).getDate());
                                            }
                                            DialogUtil.showToast(P11_QianDaoActivity.this,
                                                    resopen.getMsg());
                                        } else {
                                            DialogUtil.showToast(
                                                    P11_QianDaoActivity.this,
                                                    P11_QianDaoActivity.this
                                                            .getString(R.string.common_jsonnull_message));
                                        }
                                    }

                                    // A failed request leaves the count and strip as they were and
                                    // shows the generic message.
                                    @Override
                                    public void onFailure(Throwable t,
                                                          int errorNo, String strMsg) {
                                        DialogUtil.dismissLoading();
                                        DialogUtil.showToast(P11_QianDaoActivity.this,
                                                P11_QianDaoActivity.this
                                                        .getString(R.string.common_jsonnull_message));
                                    }
                                });
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // FinalBitmap is told about resume and pause so it can follow the activity's lifecycle.
        fp.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fp.onPause();
    }
    /**
     * Loads the current streak from LianQiandao_URL for the logged-in user. Unlike the sign-in
     * path, a reply whose state is not yes is dropped with no toast.
     */
    public void initData() {
        if (!HttpUtil.isNetworkConnected(this)) {
            DialogUtil.showToast(this, this
                    .getString(R.string.common_internet_message));
        } else {
            DialogUtil.showLoading(this);
            final AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId() + "");
            FinalHttp fh = new FinalHttp();
            fh.get(HttpServer.LianQiandao_URL, params,
                    new AjaxCallBack<String>(HttpServer.LianQiandao_URL) {
                        @Override
                        public void onSuccess(String t) {
                            DialogUtil.dismissLoading();
                            Gson gson = new Gson();
                            HttpLqianDao resopen = gson.fromJson(t,HttpLqianDao.class);
                            if (resopen!= null) {
                                if (StringUtil.isYes(resopen.getState())) {
                                    // The avatar URL is BASE_URL joined with the headurl from the
                                    // first data entry.
                                    fp.display(tou, HttpServer.BASE_URL+resopen.getData().get(0).getHeadurl());
                                    // The count text is shown as the server sent it, then parsed
                                    // to an int for qian.
                                    textView1.setText(resopen.getData().get(0).getNumber()+"");
                                    day = Integer.parseInt(resopen.getData().get(0).getNumber());
                                    qian (day, resopen.getData().get(0).getDate());
                                }
                            } else {
                                DialogUtil.showToast(
                                        P11_QianDaoActivity.this,
                                        P11_QianDaoActivity.this
                                                .getString(R.string.common_jsonnull_message));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t,
                                              int errorNo, String strMsg) {
                            DialogUtil.dismissLoading();
                            DialogUtil.showToast(P11_QianDaoActivity.this,
                                    P11_QianDaoActivity.this
                                            .getString(R.string.common_jsonnull_message));
                        }
                    });
        }
    }

    //加载条目
    public void qian (int day, String date)
    {
        // Lays out the strip around day, using dates offset from the server date. For example,
        // with day=5 the rows read lian6 3 (date −2), lian5 4 (−1), lian4 5 with "+4金币", then
        // lian3 6, lian2 7 and lian1 8 at +1, +2 and +3 days.
        Date mDate;
        Date nowDate;

        nowDate = new Date();
        mDate = StrToDate(date);

        // Day 0 has no earlier days, so both past rows are hidden and the coming rows are labelled
        // days 1 to 3.
        if ( day == 0 )

        {
            lian4.setText(day + "");
            r4.setText("第" + day+ "天");
            lian14.setText("+" + money(day) + "金币");

            // INVISIBLE rather than GONE keeps the hidden rows' space, so the other rows stay in
            // place.
            lian6.setVisibility(View.INVISIBLE);
            lian16.setVisibility(View.INVISIBLE);
            r6.setVisibility(View.INVISIBLE);

            lian5.setVisibility(View.INVISIBLE);
            lian15.setVisibility(View.INVISIBLE);
            r5.setVisibility(View.INVISIBLE);

            lian3.setText( (day+1) + "");
            r3.setText( DateToStr(getAnotherDate(mDate, 1))+"");
            lian13.setText("第" + 1 + "天" + "未签到");

            lian2.setText( (day+2) + "");
            r2.setText( DateToStr(getAnotherDate(mDate, 2))+"");
            lian12.setText("第" + 2 + "天" + "未签到");

            lian1.setText( (day+3) + "");
            r1.setText( DateToStr(getAnotherDate(mDate, 3))+"");
            lian11.setText("第" + 3 + "天" + "未签到");
        }else if ( day == 1 )
        {
            // Day 1 has one earlier day, shown as day 0 in row 5, while row 6 stays hidden.
            lian4.setText(day + "");
            r4.setText("第" + day+ "天");
            lian14.setText("+" + money(day) + "金币");

            lian6.setVisibility(View.INVISIBLE);
            lian16.setVisibility(View.INVISIBLE);
            r6.setVisibility(View.INVISIBLE);


            // Row 5 is made visible explicitly because qian runs once on load and again after
            // sign-in, and an earlier call with day 0 may have hidden it.
            lian5.setVisibility(View.VISIBLE);
            lian15.setVisibility(View.VISIBLE);
            r5.setVisibility(View.VISIBLE);
            lian5.setText( (day-1) + "");
            lian15.setText("第" + (day-1) + "天已签到");
            r5.setText( DateToStr(getAnotherDate(mDate, -1))+"");

            lian3.setText( (day+1) + "");
            r3.setText( DateToStr(getAnotherDate(mDate, 1))+"");
            lian13.setText("第" + (day+1) + "天" + "未签到");

            lian2.setText( (day+2) + "");
            r2.setText( DateToStr(getAnotherDate(mDate, 2))+"");
            lian12.setText("第" + (day+2) + "天" + "未签到");

            lian1.setText( (day+3) + "");
            r1.setText( DateToStr(getAnotherDate(mDate, 3))+"");
            lian11.setText("第" + (day+3) + "天" + "未签到");
        }else
        {
            // This branch covers every day other than 0 and 1, including negative values, and
            // shows both past rows.
            lian4.setText(day + "");
            r4.setText("第" + day+ "天");
            lian14.setText("+" + money(day) + "金币");

            lian6.setText( (day-2) + "");
            lian16.setText("第" + (day-2) + "天已签到");
            // Row 6 is made visible again for the same reason as row 5: a prior call with day 0 or
            // 1 may have hidden it.
            lian6.setVisibility(View.VISIBLE);
            lian16.setVisibility(View.VISIBLE);
            r6.setVisibility(View.VISIBLE);
            r6.setText( DateToStr(getAnotherDate(mDate, -2))+"");

            lian5.setText( (day-1) + "");
            lian15.setText("第" + (day-1) + "天已签到");
            r5.setText( DateToStr(getAnotherDate(mDate, -1))+"");

            lian3.setText( (day+1) + "");
            r3.setText( DateToStr(getAnotherDate(mDate, 1))+"");
            lian13.setText("第" + (day+1) + "天" + "未签到");

            lian2.setText( (day+2) + "");
            r2.setText( DateToStr(getAnotherDate(mDate, 2))+"");
            lian12.setText("第" + (day+2) + "天" + "未签到");

            lian1.setText( (day+3) + "");
            r1.setText( DateToStr(getAnotherDate(mDate, 3))+"");
            lian11.setText("第" + (day+3) + "天" + "未签到");
        }

        jin.setText(money(day)+"金币");
    }
    //金币加载
    public String money (int day)
    {
        // Maps a streak length to a coin string. Days 0 and 1 give "0", days 2 to 6 give day-1
        // (for example money(4) is "3"), and anything else, negatives included, gives "5".
        String s;

        switch (day)
        {
            case 0:
                s = "0";
                break;
            case 1:
                s = "0";
                break;
            case 2:
                s = "1";
                break;
            case 3:
                s = "2";
                break;
            case 4:
                s = "3";
                break;
            case 5:
                s = "4";
                break;
            case 6:
                s = "5";
                break;
            default:
                s = "5";
                break;
        }
        return s;
    }
    public Date StrToDate (String str)
    {
        // Parses text from its start in yyyy-MM-dd. If no date can be read there, it prints the
        // stack trace and returns null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try
        {
            date = format.parse(str);
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
        }

        return date;
    }
    public Date getAnotherDate(Date date, int num)
    {
        // Works in the default time zone. Adding to DAY_OF_YEAR carries across month and year
        // ends, so adding -1 to the first day of a year gives the last day of the year before.
        Calendar c = Calendar.getInstance();

        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, num);
        date = c.getTime();

        return date;
    }
    public String DateToStr (Date date)

    {

        // Uses the same pattern as StrToDate, so a parsed date formats back to the same yyyy-MM-dd
        // form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String str = format.format(date);

        return str;

    }

}
