/*
 * Shows the current user's questions in two paged lists on two tabs, both loaded from
 * HttpServer.QUESTIONLIST_URL and told apart only by businessType 4 or 5. Each list keeps its rows
 * as JSON objects in jsonArrAll1 or jsonArrAll2. A refresh resets that list's page to 1 and
 * replaces the rows, while a load-more raises the page and appends. The second list can also
 * delete questions, one at a time from a row's right panel or as a batch after multi-select, with
 * the selection kept as an "isCheck" flag on each row object.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.widget.FzmListView;
import com.bm.Njt.widget.SimpleFooter;
import com.bm.Njt.widget.SimpleHeader;
import com.bm.Njt.widget.ZrcListView;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own clicks and radio changes. radioBtn1 shows ll1 holding listView1;
 * radioBtn2 shows ll2 holding listView2, and with it the choice button that drives multi-select
 * and the del bar.
 */
public class P93B_Activity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ImageView back_btn = null;
    private TextView choice = null;
    private RadioButton radioBtn1 = null;
    private RadioButton radioBtn2 = null;
    private RelativeLayout del = null;
    private LinearLayout ll1 = null;
    private LinearLayout ll2 = null;
    private FzmListView listView1 = null;
    /**
     * Built once by initListData1 and then reused for every page of list 1.
     */
    private MyAdapter1 adapter1 = null;
    private ZrcListView listView2 = null;
    /**
     * Built once by initListData2. The click handlers and onResume read it, so it must exist
     * before any of them runs.
     */
    private MyAdapter2 adapter2 = null;
    /**
     * Rows of list 1 gathered across pages. Each refresh swaps in a new array, so adapter1 is
     * pointed at it again in initListData1.
     */
    private JSONArray jsonArrAll1 = null;
    /**
     * Last page requested for list 1. A refresh sets it to 1, and each load-more raises it by one
     * before sending.
     */
    private int currentPage1 = 1;
    /**
     * Rows of list 2 gathered across pages, also carrying the isCheck flags used by multi-select.
     */
    private JSONArray jsonArrAll2 = null;
    /**
     * Last page requested for list 2, kept the same way as currentPage1.
     */
    private int currentPage2 = 1;
    /**
     * One client shared by every request made from this screen.
     */
    private FinalHttp finalHttp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copyactivity_p6_2_2);

        finalHttp = new FinalHttp();

        back_btn = (ImageView) findViewById(R.id.back_btn);
        choice = (TextView) findViewById(R.id.choice);
        radioBtn1 = (RadioButton) findViewById(R.id.radioBtn1);
        radioBtn2 = (RadioButton) findViewById(R.id.radioBtn2);
        del = (RelativeLayout) findViewById(R.id.del);
        back_btn.setOnClickListener(this);
        choice.setOnClickListener(this);
        radioBtn1.setOnCheckedChangeListener(this);
        radioBtn2.setOnCheckedChangeListener(this);
        del.setOnClickListener(this);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        listView1 = (FzmListView) findViewById(R.id.listView1);
        listView2 = (ZrcListView) findViewById(R.id.listView2);
        // Styles both lists, so it must run after both list views have been looked up.
        initListView();

        // The refresh listeners reset paging and replace the rows. The load-more listeners advance
        // paging and append.
        listView1.setOnRefreshStartListener(onStarListener1);
        listView1.setOnLoadMoreStartListener(onLoadMoreListener1);
        listView2.setOnRefreshStartListener(onStarListener2);
        listView2.setOnLoadMoreStartListener(onLoadMoreListener2);

        // Both calls pass the still-null arrays with isMore false. Each builds an empty array and
        // its adapter, and the null input is skipped rather than copied. This is what makes
        // adapter1 and adapter2 exist before onResume and before any click handler reads them.
        initListData1(jsonArrAll1, false);
        initListData2(jsonArrAll2, false);
        listView1.startLoadMore();
        listView2.startLoadMore();
    }

    private void initListView() {
        // Converts 1 dp to pixels. With density 2.0 the offset is 2 px; with 1.5 the int cast
        // truncates it to 1 px.
        float density = getResources().getDisplayMetrics().density;
        listView1.setFirstTopOffset((int) (1 * density));// 设置ListView距离顶部的距离
        listView2.setFirstTopOffset((int) (1 * density));// 设置ListView距离顶部的距离

        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        // The same header instance is handed to both lists, and the footer below is shared the
        // same way.
        listView1.setHeadable(header);
        listView2.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xfded1111);
        listView1.setFootable(footer);
        listView2.setFootable(footer);

        // 设置列表项出现动画
        listView1.setItemAnimForTopIn(R.anim.topitem_in);
        listView1.setItemAnimForBottomIn(R.anim.bottomitem_in);
        listView2.setItemAnimForTopIn(R.anim.topitem_in);
        listView2.setItemAnimForBottomIn(R.anim.bottomitem_in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads list 1 each time the screen comes to the front. Its success handler then also
        // refreshes list 2.
        listView1.refresh();
        // Ends multi-select on return; onCreate has already created adapter2. Rows keep any
        // isCheck flags until list 2 reloads and replaces them.
        adapter2.setMultiSelect(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:// 返回键
                finish();
                break;
            case R.id.choice:// 选择
                if (adapter2.isMultiSelect()) {// 正处于选择状态下
                    // Clears the flag on every row, so the next time selection is switched on it
                    // starts with nothing checked.
                    for (int i = 0; i < adapter2.getJsonArr().length(); i++) {
                        try {
                            adapter2.getJsonArr().getJSONObject(i)
                                    .put("isCheck", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter2.setMultiSelect(false);
                    del.setVisibility(View.INVISIBLE);
                } else {// 未处于选择状态下
                    adapter2.setMultiSelect(true);
                    del.setVisibility(View.VISIBLE);
                }
                // Switches what a row tap on list 2 does, toggling a check or opening the
                // question, to match the mode just set.
                updateItemCheckListener();
                break;
            case R.id.del:// 批量删除
                // Each checked row adds its quesId followed by a comma, so checking rows 12 and 15
                // leaves "12,15,". A row without an isCheck key counts as unchecked.
                StringBuffer quesIds = new StringBuffer("");
                // The catch wraps the whole loop. Any throw, such as getString failing on a
                // checked row with no quesId, ends the scan but keeps the ids gathered so far.
                try {
                    for (int i = 0; i < adapter2.getJsonArr().length(); i++) {
                        if (adapter2.getJsonArr().getJSONObject(i)
                                .has("isCheck")
                                && adapter2.getJsonArr().getJSONObject(i)
                                .getBoolean("isCheck")) {
                            quesIds.append(adapter2.getJsonArr()
                                    .getJSONObject(i).getString("quesId"));
                            quesIds.append(",");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list means nothing was checked. The request is skipped and multi-select
                // is switched off, with its bar and its row taps.
                if (quesIds.length() != 0) {
                    doDel(quesIds.toString());
                } else {
                    adapter2.setMultiSelect(false);
                    del.setVisibility(View.INVISIBLE);
                    updateItemCheckListener();
                }
                break;
            default:
                break;
        }
    }

    private void doDel(String quesIds) {
        // Passes listView2's mPreItemView to hiddenRight before the loading dialog appears; the
        // single-row delete makes the same call.
        listView2.hiddenRight(listView2.mPreItemView);
        DialogUtil.showLoading(this);
        AjaxParams params = new AjaxParams();
        params.put("userId", UserInfo.getUserId());
        // Drops the trailing comma left by the caller: "12,15," has length 6, and substring(0, 5)
        // gives "12,15". The caller only passes a non-empty buffer, so the length is at least 1.
        params.put("quesIds", quesIds.substring(0, quesIds.length() - 1));
        finalHttp.get(HttpServer.deleteFarmTeacherQuestions_URL, params,
                new AjaxCallBack<String>(
                        HttpServer.deleteFarmTeacherQuestions_URL) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The dialog is dismissed here and in onFailure, so either outcome closes
                        // it.
                        DialogUtil.dismissLoading();
                        if (result != null) {
                            JSONObject jsonObj = JSONHelper.getJSONObject(result);
                            if (jsonObj != null) {
                                // On success, selection ends and row taps open questions again
                                // before the reload. The reload brings new row objects without
                                // isCheck flags, and its own handler hides the del bar.
                                if (JSONHelper.isSucceed(jsonObj)) {
                                    adapter2.setMultiSelect(false);
                                    updateItemCheckListener();
                                    listView2.refresh();

                                } else {
                                    // The server refused. Its message is shown, and the selection
                                    // and checks stay as they were.
                                    DialogUtil.showToast(P93B_Activity.this,
                                            JSONHelper.getMsg(jsonObj));
                                }
                            } else {
                                // An unparsable body and a null body both show the generic
                                // empty-data message.
                                DialogUtil
                                        .showToast(
                                                P93B_Activity.this,
                                                getString(R.string.common_jsonnull_message));
                            }
                        } else {
                            DialogUtil.showToast(P93B_Activity.this,
                                    getString(R.string.common_jsonnull_message));
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // A failed request only closes the dialog. The selection and checks stay
                        // in place.
                        super.onFailure(t, errorNo, strMsg);
                        DialogUtil.dismissLoading();
                    }
                });
    }

    /**
     * 更新条目的点击事件
     */
    private void updateItemCheckListener() {
        // Replaces listView2's item click listener each time it is called. Call it after every
        // change to isMultiSelect, or taps keep the old behaviour.
        if (adapter2.isMultiSelect()) {// 多选状态下
            listView2.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

                @Override
                public void onItemClick(ZrcListView parent, View view,
                                        int position, long id) {

                    // The tap position counts header rows, so the header count is subtracted to
                    // get the data index; with one header, position 3 is row 2. A missing flag
                    // reads as false, so the first tap on a row checks it.
                    if (JSONHelper.getBooleanValue(adapter2.getJsonArr(),
                            position - listView2.getHeaderViewsCount(),
                            "isCheck", false)) {
                        try {
                            JSONHelper
                                    .getJSONObjItem(adapter2.getJsonArr(),
                                            position
                                                    - listView2
                                                    .getHeaderViewsCount())
                                    .put("isCheck", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONHelper
                                    .getJSONObjItem(adapter2.getJsonArr(),
                                            position
                                                    - listView2
                                                    .getHeaderViewsCount())
                                    .put("isCheck", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Redraws the list so the tapped row's check box shows its new flag.
                    adapter2.notifyDataSetChanged();
                }
            });

        } else {// 非多选状态下
            listView2.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

                @Override
                public void onItemClick(ZrcListView parent, View view,
                                        int position, long id) {
                    // Outside multi-select, a tap opens P6_5_1_Activity with the row's quesId, or
                    // an empty string if the row has none.
                    Intent intent = new Intent();
                    intent.setClass(P93B_Activity.this, P6_5_1_Activity.class);
                    intent.putExtra(
                            "quesId",
                            JSONHelper.getStringValue(
                                    adapter2.getJsonArr(),
                                    position - listView2.getHeaderViewsCount(),
                                    "quesId", ""));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isCheck) {
        switch (v.getId()) {
            case R.id.radioBtn1:
                // Only a button that has just become checked acts. A call reporting an uncheck
                // changes nothing.
                if (isCheck) {
                    // The checked tab's text turns white and the other tab's turns green;
                    // radioBtn2's case mirrors this.
                    radioBtn1.setTextColor(Color.parseColor("#ffffff"));
                    radioBtn2.setTextColor(Color.parseColor("#22C064"));
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.INVISIBLE);
                    // The choice button applies only to list 2, so it is hidden while list 1 is
                    // shown.
                    choice.setVisibility(View.INVISIBLE);
                    // 清空多选状态
                    for (int i = 0; i < adapter2.getJsonArr().length(); i++) {
                        try {
                            adapter2.getJsonArr().getJSONObject(i)
                                    .put("isCheck", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Leaving list 2 ends multi-select completely: flags cleared, mode off, del
                    // bar hidden, and taps opening questions again.
                    adapter2.setMultiSelect(false);
                    del.setVisibility(View.INVISIBLE);
                    updateItemCheckListener();
                }
                break;
            case R.id.radioBtn2:
                if (isCheck) {
                    radioBtn1.setTextColor(Color.parseColor("#22C064"));
                    radioBtn2.setTextColor(Color.parseColor("#ffffff"));
                    ll1.setVisibility(View.INVISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                    // Only shows the choice button. Multi-select stays off until it is tapped.
                    choice.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refresh for list 1. It always asks for page 1 of businessType 4 and, unlike load-more, sends
     * no quesId.
     */
    private FzmListView.OnStartListener onStarListener1 = new FzmListView.OnStartListener() {
        @Override
        public void onStart() {
            currentPage1 = 1;

            final AjaxParams params = new AjaxParams();
            params.put("current", currentPage1);
            params.put("pagesize", Key.pagesize);
            params.put("businessType", 4);// 待解决
            params.put("userId", UserInfo.getUserId());

            finalHttp.get(HttpServer.QUESTIONLIST_URL, params,
                    new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Stops the refresh indicator before the body is parsed, whatever the
                            // body contains.
                            listView1.setRefreshSuccess();
                            // Starts as an empty array, so every error branch below still reaches
                            // initListData1 and leaves list 1 empty.
                            JSONArray jsonArrResult = new JSONArray();
                            if (result != null) {
                                JSONObject jsonObj = JSONHelper
                                        .getJSONObject(result);
                                if (jsonObj != null) {
                                    if (JSONHelper.isSucceed(jsonObj)) {
                                        jsonArrResult = JSONHelper
                                                .getDataJSONArray(jsonObj);
                                        int rows = JSONHelper.getIntValue(
                                                jsonObj, "rows");
                                        // The tab label gets the response's "rows" value in
                                        // parentheses. The value is read from the response, not
                                        // counted from the loaded rows.
                                        radioBtn1.setText("待解决(" + rows + ")");
                                        // Starts a refresh of list 2, so one refresh of list 1,
                                        // including the one in onResume, reloads both tabs.
                                        listView2.refresh();
                                    } else {
                                        DialogUtil.showToast(P93B_Activity.this,
                                                JSONHelper.getMsg(jsonObj));
                                    }
                                } else {
                                    DialogUtil
                                            .showToast(
                                                    P93B_Activity.this,
                                                    getString(R.string.common_jsonnull_message));
                                }
                            } else {
                                DialogUtil
                                        .showToast(
                                                P93B_Activity.this,
                                                getString(R.string.common_jsonnull_message));
                            }
                            // isMore false: the rows are replaced and load-more is switched on
                            // again.
                            initListData1(jsonArrResult, false);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // On failure initListData1 is not called, so list 1 keeps its old
                            // rows.
                            listView1.setRefreshFail();
                        }
                    });
        }
    };

    private FzmListView.OnStartListener onLoadMoreListener1 = new FzmListView.OnStartListener() {
        @Override
        public void onStart() {
            // Raised before the request is sent; neither callback lowers it again.
            currentPage1++;

            final AjaxParams params = new AjaxParams();
            params.put("current", currentPage1);
            params.put("pagesize", Key.pagesize);
            params.put("businessType", 4);
            params.put("userId", UserInfo.getUserId());
            // Also sends the quesId of the first row held, or an empty string when the list is
            // empty.
            params.put("quesId", JSONHelper.getStringValue(
                    adapter1.getJsonArr(), 0, "quesId", ""));

            finalHttp.get(HttpServer.QUESTIONLIST_URL, params,
                    new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            listView1.setLoadMoreSuccess();
                            // An error response leaves this array empty, which initListData1
                            // treats as the last page and turns load-more off.
                            JSONArray jsonArrResult = new JSONArray();
                            if (result != null) {
                                JSONObject jsonObj = JSONHelper
                                        .getJSONObject(result);
                                if (jsonObj != null) {
                                    if (JSONHelper.isSucceed(jsonObj)) {
                                        jsonArrResult = JSONHelper
                                                .getDataJSONArray(jsonObj);
                                        int rows = JSONHelper.getIntValue(
                                                jsonObj, "rows");
                                        radioBtn1.setText("待解决(" + rows + ")");
                                    } else {
                                        DialogUtil.showToast(P93B_Activity.this,
                                                JSONHelper.getMsg(jsonObj));
                                    }
                                } else {
                                    DialogUtil
                                            .showToast(
                                                    P93B_Activity.this,
                                                    getString(R.string.common_jsonnull_message));
                                }
                            } else {
                                DialogUtil
                                        .showToast(
                                                P93B_Activity.this,
                                                getString(R.string.common_jsonnull_message));
                            }
                            // Appends the new page to jsonArrAll1 instead of replacing it.
                            initListData1(jsonArrResult, true);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // A failed load-more ends the footer's wait and calls stopLoadMore, as
                            // an empty page does. Only a refresh, through initListData1, calls
                            // startLoadMore again.
                            listView1.setLoadMoreSuccess();
                            listView1.stopLoadMore();
                        }
                    });
        }
    };

    /**
     * Refresh for list 2, the same as list 1's but with businessType 5.
     */
    private ZrcListView.OnStartListener onStarListener2 = new ZrcListView.OnStartListener() {
        @Override
        public void onStart() {
            currentPage2 = 1;

            final AjaxParams params = new AjaxParams();
            params.put("current", currentPage2);
            params.put("pagesize", Key.pagesize);
            params.put("businessType", 5);
            params.put("userId", UserInfo.getUserId());

            finalHttp.get(HttpServer.QUESTIONLIST_URL, params,
                    new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            listView2.setRefreshSuccess();
                            JSONArray jsonArrResult = new JSONArray();
                            if (result != null) {
                                JSONObject jsonObj = JSONHelper
                                        .getJSONObject(result);
                                if (jsonObj != null) {
                                    if (JSONHelper.isSucceed(jsonObj)) {
                                        jsonArrResult = JSONHelper
                                                .getDataJSONArray(jsonObj);
                                        int rows = JSONHelper.getIntValue(
                                                jsonObj, "rows");
                                        // Labels the second tab with this response's "rows" value.
                                        radioBtn2.setText("已解决(" + rows + ")");
                                        // After a successful reload, selection ends, the del bar
                                        // is hidden, and taps open questions. The new rows carry
                                        // no isCheck flags, so this matches them.
                                        adapter2.setMultiSelect(false);
                                        del.setVisibility(View.INVISIBLE);
                                        updateItemCheckListener();
                                    } else {
                                        DialogUtil.showToast(P93B_Activity.this,
                                                JSONHelper.getMsg(jsonObj));
                                    }
                                } else {
                                    DialogUtil
                                            .showToast(
                                                    P93B_Activity.this,
                                                    getString(R.string.common_jsonnull_message));
                                }
                            } else {
                                DialogUtil
                                        .showToast(
                                                P93B_Activity.this,
                                                getString(R.string.common_jsonnull_message));
                            }
                            // Even on an error response, list 2 is cleared and load-more restarts.
                            initListData2(jsonArrResult, false);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // On failure the old rows, and any checks on them, stay.
                            listView2.setRefreshFail();
                        }
                    });
        }
    };

    /**
     * Load-more for list 2. Paging, the first-row quesId and end-of-list handling follow list 1's.
     */
    private ZrcListView.OnStartListener onLoadMoreListener2 = new ZrcListView.OnStartListener() {
        @Override
        public void onStart() {
            currentPage2++;

            final AjaxParams params = new AjaxParams();
            params.put("current", currentPage2);
            params.put("pagesize", Key.pagesize);
            params.put("businessType", 5);
            params.put("userId", UserInfo.getUserId());
            params.put("quesId", JSONHelper.getStringValue(
                    adapter2.getJsonArr(), 0, "quesId", ""));
            finalHttp.get(HttpServer.QUESTIONLIST_URL, params,
                    new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Stops the footer's wait before parsing, as in the other callbacks.
                            listView2.setLoadMoreSuccess();
                            JSONArray jsonArrResult = new JSONArray();
                            if (result != null) {
                                JSONObject jsonObj = JSONHelper
                                        .getJSONObject(result);
                                if (jsonObj != null) {
                                    if (JSONHelper.isSucceed(jsonObj)) {
                                        jsonArrResult = JSONHelper
                                                .getDataJSONArray(jsonObj);
                                        int rows = JSONHelper.getIntValue(
                                                jsonObj, "rows");
                                        radioBtn2.setText("已解决(" + rows + ")");
                                    } else {
                                        DialogUtil.showToast(P93B_Activity.this,
                                                JSONHelper.getMsg(jsonObj));
                                    }
                                } else {
                                    DialogUtil
                                            .showToast(
                                                    P93B_Activity.this,
                                                    getString(R.string.common_jsonnull_message));
                                }
                            } else {
                                DialogUtil
                                        .showToast(
                                                P93B_Activity.this,
                                                getString(R.string.common_jsonnull_message));
                            }
                            // Appends to jsonArrAll2. Rows added this way carry no isCheck flag,
                            // so they start unchecked.
                            initListData2(jsonArrResult, true);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            listView2.setLoadMoreSuccess();
                            // Load-more stays off for list 2 until its next refresh.
                            listView2.stopLoadMore();
                        }
                    });
        }
    };

    /**
     * Merges one page into jsonArrAll1 and binds it. isMore false starts a new array and calls
     * startLoadMore; isMore true appends. A null page adds no rows, which is how onCreate gets an
     * empty list.
     */
    private void initListData1(JSONArray jsonArr, boolean isMore) {
        if (!isMore) {// 不是加载更多则重置数据
            jsonArrAll1 = new JSONArray();
            listView1.startLoadMore();
        }
        if (isMore && jsonArr.length() == 0) {// 如果是加载更多返回数量为零说明到底了
            listView1.stopLoadMore();
        }
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    // Row objects are put into the accumulated array as they are. An element that
                    // is not an object makes getJSONObject throw and is skipped.
                    jsonArrAll1.put(jsonArr.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The first call creates the adapter and its tap handler. Later calls point the adapter at
        // the current array, because a refresh replaces it.
        if (adapter1 == null) {
            adapter1 = new MyAdapter1(jsonArrAll1);
            listView1.setAdapter(adapter1);
            listView1.setOnItemClickListener(new FzmListView.OnItemClickListener() {
                @Override
                public void onItemClick(FzmListView parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(P93B_Activity.this, P6_5_1_Activity.class);
                    // Header rows are subtracted from the position to get the index into the data.
                    intent.putExtra(
                            "quesId",
                            JSONHelper.getStringValue(adapter1.getJsonArr(),
                                    position - listView1.getHeaderViewsCount(), "quesId", ""));
                    startActivity(intent);
                }
            });
        } else {
            adapter1.setJsonArr(jsonArrAll1);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as initListData1, for list 2. The tap listener set here is only the first one;
     * updateItemCheckListener replaces it whenever multi-select changes.
     */
    private void initListData2(JSONArray jsonArr, boolean isMore) {
        if (!isMore) {// 不是加载更多则重置数据
            jsonArrAll2 = new JSONArray();
            listView2.startLoadMore();
        }
        if (isMore && jsonArr.length() == 0) {// 如果是加载更多返回数量为零说明到底了
            listView2.stopLoadMore();
        }
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    // The row objects go in as they are, so flags set on them later are seen by
                    // adapter2 and by the batch delete.
                    jsonArrAll2.put(jsonArr.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (adapter2 == null) {
            adapter2 = new MyAdapter2(jsonArrAll2);
            listView2.setAdapter(adapter2);
            listView2.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                @Override
                public void onItemClick(ZrcListView parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(P93B_Activity.this, P6_5_1_Activity.class);
                    intent.putExtra(
                            "quesId",
                            JSONHelper.getStringValue(adapter2.getJsonArr(),
                                    position - listView2.getHeaderViewsCount(), "quesId", ""));
                    startActivity(intent);
                }
            });
        } else {
            adapter2.setJsonArr(jsonArrAll2);
            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * 适配器
     */
    private class MyAdapter1 extends BaseAdapter {

        /**
         * Holds the array the activity fills. The activity mutates or swaps it, then calls
         * notifyDataSetChanged.
         */
        private JSONArray jsonArr = null;

        public MyAdapter1(JSONArray _jsonArr) {
            jsonArr = _jsonArr;
        }

        public JSONArray getJsonArr() {
            return jsonArr;
        }

        public void setJsonArr(JSONArray jsonArr) {
            this.jsonArr = jsonArr;
        }

        @Override
        public int getCount() {
            // Row count equals the array length, so a refresh that yields no rows shows an empty
            // list.
            return jsonArr.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            // A recycled row view is reused when one is given. All three texts are set below, so
            // nothing from an earlier row remains.
            if (contentView == null) {
                contentView = View.inflate(P93B_Activity.this,
                        R.layout.item_p6_2_2_1, null);
            }
            TextView textView1 = (TextView) contentView
                    .findViewById(R.id.textView1);
            TextView textView2 = (TextView) contentView
                    .findViewById(R.id.textView2);
            TextView textView3 = (TextView) contentView
                    .findViewById(R.id.textView3);

            textView1.setText(JSONHelper.getStringValue(jsonArr, position,
                    "payCoins", ""));
            textView2.setText(JSONHelper.getStringValue(jsonArr, position,
                    "content", ""));
            // Puts answerCount and createtime after the label, joined by "|". A missing field
            // shows as empty text.
            textView3.setText("回答："
                    + JSONHelper.getStringValue(jsonArr, position,
                    "answerCount", "")
                    + "|"
                    + JSONHelper.getStringValue(jsonArr, position,
                    "createtime", ""));
            return contentView;
        }

    }

    /**
     * 适配器
     */
    private class MyAdapter2 extends BaseAdapter {

        /**
         * Holds the same array as jsonArrAll2. Its row objects also carry the isCheck flags the
         * activity toggles.
         */
        private JSONArray jsonArr = null;
        /**
         * Whether check boxes are shown. The activity reads it to decide what the choice button
         * and a row tap do.
         */
        private boolean isMultiSelect = false;

        public MyAdapter2(JSONArray _jsonArr) {
            jsonArr = _jsonArr;
        }

        public JSONArray getJsonArr() {
            return jsonArr;
        }

        public void setJsonArr(JSONArray jsonArr) {
            this.jsonArr = jsonArr;
        }

        public boolean isMultiSelect() {
            return isMultiSelect;
        }

        public void setMultiSelect(boolean isMultiSelect) {
            this.isMultiSelect = isMultiSelect;
            // Notifies the list so that visible rows show or hide their check boxes at once.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return jsonArr.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            if (contentView == null) {
                contentView = View.inflate(P93B_Activity.this,
                        R.layout.item_p6_2_2_2, null);
            }
            CheckBox checkBox = (CheckBox) contentView
                    .findViewById(R.id.check);
            TextView textView1 = (TextView) contentView
                    .findViewById(R.id.textView1);
            TextView textView2 = (TextView) contentView
                    .findViewById(R.id.textView2);
            TextView textView3 = (TextView) contentView
                    .findViewById(R.id.textView3);
            RelativeLayout item_right = (RelativeLayout) contentView
                    .findViewById(R.id.item_right);
            // Gives item_right the width reported by listView2.getRightViewWidth and the full row
            // height.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    listView2.getRightViewWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            item_right.setLayoutParams(lp2);

            textView1.setText(JSONHelper.getStringValue(jsonArr, position,
                    "payCoins", ""));
            textView2.setText(JSONHelper.getStringValue(jsonArr, position,
                    "content", ""));
            textView3.setText("回答："
                    + JSONHelper.getStringValue(jsonArr, position,
                    "answerCount", "")
                    + "|"
                    + JSONHelper.getStringValue(jsonArr, position,
                    "createtime", ""));
            // Each bind makes a new listener holding this row's quesId, so a recycled view deletes
            // the row it now shows.
            item_right.setOnClickListener(new onDelClickListener(JSONHelper
                    .getStringValue(jsonArr, position, "quesId", "")));
            // Both branches set visibility and the checked state explicitly, because a recycled
            // view keeps whatever the previous row left.
            if (isMultiSelect) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            if (JSONHelper.getBooleanValue(jsonArr, position, "isCheck", false)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            return contentView;
        }

    }

    /**
     * Deletes one question, identified by the quesId captured when its row was bound.
     */
    private class onDelClickListener implements View.OnClickListener {

        private String quesId = null;

        public onDelClickListener(String quesId) {
            this.quesId = quesId;
        }

        @Override
        public void onClick(View arg0) {
            // Leaves multi-select before sending, so a single delete also ends any selection in
            // progress. Flags stay on the rows until list 2 reloads.
            listView2.hiddenRight(listView2.mPreItemView);
            adapter2.setMultiSelect(false);
            updateItemCheckListener();
            DialogUtil.showLoading(P93B_Activity.this);

            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId());
            // Sent as a single id to the one-question endpoint. It may be an empty string if the
            // row had no quesId.
            params.put("quesId", quesId);
            finalHttp.get(HttpServer.deleteFarmTeacherOneQuestion_URL, params,
                    new AjaxCallBack<String>(
                            HttpServer.deleteFarmTeacherOneQuestion_URL) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            DialogUtil.dismissLoading();
                            if (result != null) {
                                JSONObject jsonObj = JSONHelper
                                        .getJSONObject(result);
                                if (jsonObj != null) {
                                    if (JSONHelper.isSucceed(jsonObj)) {
                                        // Only a successful delete reloads list 2, and the
                                        // reload's handler resets the selection state again.
                                        listView2.refresh();
                                    } else {
                                        DialogUtil.showToast(P93B_Activity.this,
                                                JSONHelper.getMsg(jsonObj));
                                    }
                                } else {
                                    DialogUtil
                                            .showToast(
                                                    P93B_Activity.this,
                                                    getString(R.string.common_jsonnull_message));
                                }
                            } else {
                                DialogUtil
                                        .showToast(
                                                P93B_Activity.this,
                                                getString(R.string.common_jsonnull_message));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Failure only closes the dialog, and the row stays in the list.
                            DialogUtil.dismissLoading();
                        }
                    });
        }

    }
}
