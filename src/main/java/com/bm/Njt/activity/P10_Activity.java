/*
 * Lists the signed-in user's collected users and collected articles as two tabs sharing one
 * ZrcListView, whose adapter is swapped when the radio group changes. currentTab picks which
 * endpoint, list and adapter refresh() and loadMore() use. Pull-to-refresh resets pageId to 1 and
 * replaces that tab's list. Load-more increments pageId and appends the next page. Both paths
 * parse the JSON reply with Gson and accept it only when StringUtil.isYes approves its state. The
 * Choose button shows the bottom delete bar and passes isChice to the visible adapter's setCheck.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P10_MyShouCangAdapte;
import com.bm.Njt.adapter.P10_MyYuanChuang1Adapte;
import com.bm.Njt.bean.CollectPageArticle;
import com.bm.Njt.bean.CollectPageUser;
import com.bm.Njt.httpBean.HttpCollectPageArticle;
import com.bm.Njt.httpBean.HttpCollectPageUser;
import com.bm.Njt.widget.SimpleFooter;
import com.bm.Njt.widget.SimpleHeader;
import com.bm.Njt.widget.ZrcListView;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class P10_Activity extends BaseActivity {
    @ViewInject(id = R.id.iv_left)
    LinearLayout backButton;
    @ViewInject(id = R.id.tv_title)
    TextView titleView;
    @ViewInject(id = R.id.iv_right)
    TextView chooseButton;
    @ViewInject(id=R.id.radio)
    RadioGroup genderGroup;
    @ViewInject(id=R.id.radio1)
    RadioButton radioButton1;
    @ViewInject(id=R.id.radio2)
    RadioButton radioButton2;
    @ViewInject(id=R.id.del)
    RelativeLayout btn;//底部的删除按钮
    /**
     * The same list instance is cleared by a tab-1 refresh, appended to by a tab-1 load-more, and
     * handed to adapter through setList each time.
     */
    private List<CollectPageUser> userList=new ArrayList<CollectPageUser>();
    private  List<CollectPageArticle> articleList=new ArrayList<CollectPageArticle>();
    /**
     * Sent as the "current" request parameter. Both tabs share it, which works because each tab
     * change triggers a refresh that resets it to 1.
     */
    private int pageId = 1;
    @ViewInject(id=R.id.view_list)
    ZrcListView listView;
    private P10_MyShouCangAdapte adapter;
    private P10_MyYuanChuang1Adapte adapter1;
    /**
     * 1 means the users tab, backed by adapter and userList. Any other value makes refresh() and
     * loadMore() take their article branch, backed by adapter1 and articleList.
     */
    int currentTab = 1;
    FinalBitmap imageLoader;
    /**
     * Only ever read, as the argument the Choose button passes to setCheck. Tab changes pass 2
     * instead.
     */
    int isChice = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p10_myshoucang);
        // Created before adapter because adapter takes it. onResume and onPause forward the
        // lifecycle to it.
        imageLoader = FinalBitmap.create(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        titleView.setText(" 我的收藏");
        chooseButton.setText("选择");
        adapter=new P10_MyShouCangAdapte(this,listView,imageLoader);
        adapter.setRelativeLayout(btn);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn.setVisibility(View.VISIBLE);
                // currentTab decides which adapter is feeding the list right now, so check mode
                // goes to the one on screen.
                if (currentTab==1){
                    adapter.setCheck(isChice);
                }else{
                    adapter1.setCheck(isChice);
                }
            }
        });
        listView.setAdapter(adapter);
        // Starts the list's own refresh. The refresh start listener registered below routes it
        // into refresh(), loading page 1 of the users tab.
        listView.refresh();//自动刷新
        // adapter1 is only attached to the list when radioButton2 is chosen.
        adapter1 = new P10_MyYuanChuang1Adapte(this,listView);
        adapter1.setRelativeLayout(btn);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab change hides the delete bar, calls setCheck(2) on the adapter being shown,
                // records currentTab before swapping adapters, and then refreshes. Because
                // currentTab is set first, refresh() picks the new tab's endpoint.
                if(checkedId == radioButton1.getId()){
                    btn.setVisibility(View.GONE);
                    adapter.setCheck(2);
                    radioButton1.setChecked(true);
                    currentTab = 1;
                    listView.setAdapter(adapter);
                    listView.refresh();
                }else if(checkedId == radioButton2.getId()){
                    btn.setVisibility(View.GONE);
                    adapter1.setCheck(2);
                    radioButton2.setChecked(true);
                    currentTab = 2;
                    listView.setAdapter(adapter1);
                    listView.refresh();
                }
            }
        });

        // 设置下拉刷新的样式
        float density = getResources().getDisplayMetrics().density;
        // Converts one density-independent unit to pixels. For example, density 2.0 gives an
        // offset of 2, and density 1.5 truncates to 1.
        listView.setFirstTopOffset((int) (1 * density));//设置列表刷新的时候 头部停止的距离位置

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);
        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);
        // 设置列表项出现动画
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 下拉刷新事件回调
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        // 加载更多事件回调
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
    }
    // 下啦刷新
    private void refresh() {
        // A refresh always restarts paging. After it, the first load-more asks for current=2, then
        // 3, and so on.
        pageId=1;
        if (currentTab==1){
            DialogUtil.showLoading(this);
            AjaxParams params = new AjaxParams();
            // The same three parameters are used for both tabs and for load-more; only the URL and
            // the current value differ.
            params.put("userId", UserInfo.getUserId());
            params.put("current", pageId);
            params.put("pagesize", Key.pagesize);
            FinalHttp fh = new FinalHttp();
            fh.get(HttpServer.collectuser_URL, params, new AjaxCallBack<String>(HttpServer.collectuser_URL) {
                @Override
                public void onSuccess(String t) {
                    DialogUtil.dismissLoading();
                    // Clearing happens only once a reply arrives, so the old rows stay visible
                    // while the request is pending.
                    userList.clear();
                    Gson gson = new Gson();
                    HttpCollectPageUser resopen = gson.fromJson(t, HttpCollectPageUser.class);
                    if (resopen != null) {
                        // A reply that parses but whose state fails isYes is treated as a refresh
                        // failure, and its msg text is shown on the list.
                        if (StringUtil.isYes(resopen.getState())) {
                            for (CollectPageUser p : resopen.getData()) {
                                userList.add(p);
                            }
                            adapter.setList(userList);
                            adapter.notifyDataSetChanged();
                            listView.setRefreshSuccess("加载成功");
                            // Load-more is re-enabled only after a successful page-1 refresh, so a
                            // failed refresh leaves the footer inactive.
                            listView.startLoadMore();
                        } else {
                            // userList is already empty at this point. Redrawing lets an adapter
                            // that holds this list show no rows beside the failure message.
                            adapter.notifyDataSetChanged();
                            listView.setRefreshFail(resopen.getMsg());
                        }
                    } else {
                        listView.setRefreshFail("加载失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    DialogUtil.dismissLoading();
                    DialogUtil.showToast(P10_Activity.this, getString(R.string.common_jsonnull_message));
                    listView.setRefreshFail("加载失败");
                }
            });

        }else{
            DialogUtil.showLoading(this);
            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId());
            params.put("current",pageId);
            params.put("pagesize", Key.pagesize);
            FinalHttp fh = new FinalHttp();
            // This is the article-tab counterpart of the users request above. Results go into
            // articleList and adapter1.
            fh.get(HttpServer.collectarticlelist_URL, params, new AjaxCallBack<String>(HttpServer.collectuser_URL) {
                @Override
                public void onSuccess(String t) {
                    DialogUtil.dismissLoading();
                    articleList.clear();
                    Gson gson = new Gson();
                    HttpCollectPageArticle resopen = gson.fromJson(t, HttpCollectPageArticle.class);
                    if (resopen != null) {
                        if (StringUtil.isYes(resopen.getState())) {
                            for (CollectPageArticle p : resopen.getData()) {
                                articleList.add(p);
                            }
                            adapter1.setList(articleList);
                            adapter1.notifyDataSetChanged();
                            listView.setRefreshSuccess("加载成功");
                            listView.startLoadMore();
                        } else {
                            adapter1.notifyDataSetChanged();
                            listView.setRefreshFail(resopen.getMsg());
                        }
                    } else {
                        listView.setRefreshFail("加载失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    DialogUtil.dismissLoading();
                    DialogUtil.showToast(P10_Activity.this, getString(R.string.common_jsonnull_message));
                    listView.setRefreshFail("加载失败");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.onResume();
        // This also runs right after onCreate, so returning to the screen always reloads page 1 of
        // the current tab.
        listView.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.onPause();
    }
    // 加载更多
    private void loadMore() {
        // The increment happens before the request, so the request asks for the page after the
        // last one loaded. For example, after a refresh it asks for 2.
        pageId++;
        if (currentTab==1){
            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId());
            params.put("current", pageId);
            params.put("pagesize", Key.pagesize);
            FinalHttp fh = new FinalHttp();
            fh.get(HttpServer.collectuser_URL, params, new AjaxCallBack<String>(HttpServer.collectuser_URL) {
                @Override
                public void onSuccess(String t) {
                    DialogUtil.dismissLoading();
                    Gson gson = new Gson();
                    HttpCollectPageUser resopen = gson.fromJson(t, HttpCollectPageUser.class);
                    if (resopen!=null) {
                        if (StringUtil.isYes(resopen.getState())) {
                            for (CollectPageUser p : resopen.getData()) {
                                // Unlike refresh(), nothing is cleared, so each page's rows go
                                // after the rows already loaded.
                                userList.add(p);
                            }
                            adapter.setList(userList);
                            adapter.notifyDataSetChanged();
                            listView.setLoadMoreSuccess();
                        } else {
                            // A reply whose state fails isYes ends loading without adding rows.
                            listView.stopLoadMore();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    DialogUtil.dismissLoading();
                    DialogUtil.showToast(P10_Activity.this, getString(R.string.common_jsonnull_message));
                    listView.stopLoadMore();
                }
            });

        }else {
            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId());
            params.put("current", pageId);
            params.put("pagesize", Key.pagesize);
            FinalHttp fh = new FinalHttp();
            fh.get(HttpServer.collectarticlelist_URL, params, new AjaxCallBack<String>(HttpServer.collectuser_URL) {
                @Override
                public void onSuccess(String t) {
                    DialogUtil.dismissLoading();
                    Gson gson = new Gson();
                    HttpCollectPageArticle resopen = gson.fromJson(t, HttpCollectPageArticle.class);
                    if (resopen != null) {
                        if (StringUtil.isYes(resopen.getState())) {
                            for (CollectPageArticle p : resopen.getData()) {
                                // The article pages grow articleList the same way userList grows
                                // for the users tab.
                                articleList.add(p);
                            }
                            adapter1.setList(articleList);
                            adapter1.notifyDataSetChanged();
                            listView.setLoadMoreSuccess();
                        } else {
                            listView.stopLoadMore();
                        }
                    }
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    DialogUtil.dismissLoading();
                    DialogUtil.showToast(P10_Activity.this, getString(R.string.common_jsonnull_message));
                    listView.stopLoadMore();
                }
            });
        }
    }
}
