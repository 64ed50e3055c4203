/*
 * Builds a profile page that fills a header from the server and turns each tappable row into a
 * launch of another screen. onCreateView inflates the layout, binds the text views and click
 * handlers, then calls initData and initData1. onResume calls both again and resumes the
 * FinalBitmap, which onPause pauses. initData asks UserIndex_URL about the current user, writes
 * the name, avatar, coin, collection, level, article and popularity figures, and copies coin and
 * level into UserInfo. initData1 asks MsgNum_URL and shows its count in the tui label. Both send
 * UserInfo.getUserId() as userId through the shared FinalHttp, and when offline they only show a
 * toast.
 */
package com.bm.Njt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.activity.P10_Activity;
import com.bm.Njt.activity.P11_QianDaoActivity;
import com.bm.Njt.activity.P121_Activity;
import com.bm.Njt.activity.P13_Activity;
import com.bm.Njt.activity.P14_Activity;
import com.bm.Njt.activity.P15_Activity;
import com.bm.Njt.activity.P6_3_5_Activity;
import com.bm.Njt.activity.P91_NjsPresonActivity;
import com.bm.Njt.activity.P93B_Activity;
import com.bm.Njt.activity.P93_Activity;
import com.bm.Njt.httpBean.HttpMsgNum;
import com.bm.Njt.httpBean.HttpUserIndex;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class P9_Fragment extends Fragment {
    private View rootView = null;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout1_1;
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout2_2;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout3_3;
    private RelativeLayout relativeLayout4_4;
    private RelativeLayout relativeLayout5;
    private ImageView circleImageView;
    private ImageView imageView;
    /**
     * Supplied by the two-argument constructor. A null bitmap is replaced in onCreateView, but
     * finalHttp must be non-null because both loaders call it directly.
     */
    FinalBitmap finalBitmap;
    FinalHttp finalHttp;
    /**
     * Header labels: initData fills jin, shou, name, level, yuan and ren from the user reply, and
     * initData1 fills tui from the count reply.
     */
    private TextView jin,shou ,name,level,yuan,ren,tui;
    /** Android makes the fragment again with this constructor when it restores the page. */
    public P9_Fragment() {
        // A null bitmap is passed because no Activity exists yet to create one; onCreateView fills
        // it in once getActivity() is available.
        this(null, new FinalHttp());
    }

    /**
     * Lets the host share its own FinalBitmap and FinalHttp. When Android recreates the fragment
     * it uses the no-argument constructor instead, so these instances are not kept across a
     * restore.
     */
    public P9_Fragment(FinalBitmap finalBitmap, FinalHttp finalHttp) {
        this.finalBitmap = finalBitmap;
        this.finalHttp = finalHttp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_p9, container, false);
        // FinalBitmap.create needs the Activity, so creation waits until here. It must happen
        // before onResume, which calls finalBitmap.onResume.
        if (finalBitmap == null) finalBitmap = FinalBitmap.create(getActivity());
        jin = (TextView) rootView.findViewById(R.id.j);
        shou = (TextView) rootView.findViewById(R.id.s);
        name = (TextView) rootView.findViewById(R.id.name);
        level = (TextView) rootView.findViewById(R.id.level);
        yuan = (TextView) rootView.findViewById(R.id.yuanc);
        ren = (TextView) rootView.findViewById(R.id.r);
        tui = (TextView) rootView.findViewById(R.id.tui);
        relativeLayout5 = (RelativeLayout) rootView.findViewById(R.id.l);
        // Every tappable view below follows the same pattern: an explicit Intent naming one
        // activity class, with no extras, started from this fragment, so the opened screen
        // receives nothing from here.
        relativeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P14_Activity.class);
                startActivity(intent);
            }
        });
        imageView = (ImageView) rootView.findViewById(R.id.b);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P11_QianDaoActivity.class);
                startActivity(intent);
            }
        });
        // This view is also the target that initData loads the avatar image into.
        circleImageView = (ImageView) rootView.findViewById(R.id.tou);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P91_NjsPresonActivity.class);
                startActivity(intent);
            }
        });

        relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.txt_1);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P13_Activity.class);
                startActivity(intent);
            }
        });
        relativeLayout2 = (RelativeLayout) rootView.findViewById(R.id.txt_3);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P93_Activity.class);
                startActivity(intent);
            }
        });
        relativeLayout3 = (RelativeLayout) rootView.findViewById(R.id.txt_4);
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P10_Activity.class);
                startActivity(intent);
            }
        });

        //按钮1
        relativeLayout1_1 = (RelativeLayout) rootView.findViewById(R.id.tx2);
        relativeLayout1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P93B_Activity.class);
                startActivity(intent);
            }
        });
        //按钮2
        relativeLayout2_2 = (RelativeLayout) rootView.findViewById(R.id.tx3);
        relativeLayout2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P6_3_5_Activity.class);
                startActivity(intent);
            }
        });
        //按钮3
        relativeLayout3_3 = (RelativeLayout) rootView.findViewById(R.id.tx4);
        relativeLayout3_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P121_Activity.class);
                startActivity(intent);
            }
        });
        //按钮4
        relativeLayout4_4 = (RelativeLayout) rootView.findViewById(R.id.tx5);
        relativeLayout4_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), P15_Activity.class);
                startActivity(intent);
            }
        });
         // Both requests go out here on first creation, and onResume runs right after and sends
         // both again, so the labels end up showing whichever responses arrive last.
         initData();
        initData1();
        return rootView;
    }
    private void initData1() {
        // When offline, only a toast is shown, and tui keeps its current text and visibility.
        if (!HttpUtil.isNetworkConnected(getActivity())) {
            DialogUtil.showToast(getActivity(), getString(R.string.common_internet_message));
        } else {
            AjaxParams params = new AjaxParams();
            // Concatenation turns the id into the String that AjaxParams.put takes.
            params.put("userId", UserInfo.getUserId()+"");
            finalHttp.get(HttpServer.MsgNum_URL, params,
                    new AjaxCallBack<String>(HttpServer.MsgNum_URL) {

                        @Override
                        public void onSuccess(String t) {
                            Gson gson = new Gson();
                            // Gson returns null for an empty body, and that case leads to the else
                            // branch's toast.
                            HttpMsgNum resopen = gson.fromJson(t,
                                    HttpMsgNum.class);
                            if (resopen != null) {
                                // Only a yes state reveals tui and sets it from the first data
                                // entry, so such a reply must carry at least one entry. Any other
                                // state leaves the label as it was.
                                if (StringUtil.isYes(resopen.getState())) {
                                    tui.setVisibility(View.VISIBLE);
                                    tui.setText(resopen.getData().get(0).getNum());
                                }
                            } else {
                                // The callback can arrive after the fragment has left its
                                // Activity, when getActivity() is null and getString cannot
                                // resolve, so the toast is skipped unless isAdded().
                                if (isAdded()) DialogUtil.showToast(
                                        getActivity(),
                                        getString(R.string.common_jsonnull_message));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // A failed request shows the same message as an unreadable reply, so
                            // the user sees no difference between the two.
                            if (isAdded()) DialogUtil.showToast(
                                    getActivity(),
                                    getString(R.string.common_jsonnull_message));
                        }
                    });
        }
    }
    /**
     * Public, so a host can ask for a refresh. It returns at once and updates the views later from
     * the callback.
     */
    public void initData() {
        if (!HttpUtil.isNetworkConnected(getActivity())) {
            DialogUtil.showToast(getActivity(), getString(R.string.common_internet_message));
        } else {
            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId()+"");
            finalHttp.get(HttpServer.UserIndex_URL, params,new AjaxCallBack<String>(HttpServer.UserIndex_URL) {

                        @Override
                        public void onSuccess(String t) {
                            Gson gson = new Gson();
                            HttpUserIndex resopen = gson.fromJson(t,
                                    HttpUserIndex.class);
                            // Unlike in initData1, a null parse result here is dropped without a
                            // toast, and a state other than yes leaves every label unchanged.
                            if (resopen != null) {
                                if(StringUtil.isYes(resopen.getState())){
                                    // headurl is appended to BASE_URL, so the reply carries it as
                                    // a path relative to that base. ImageLoader loads it
                                    // asynchronously into the avatar view.
                                    ImageLoader.getInstance().displayImage(
                                            HttpServer.BASE_URL+resopen.getData().get(0).getHeadurl(),
                                            circleImageView);
                                    name.setText(resopen.getData().get(0).getUserNickname()+"");
                                    // Each label joins the raw value with a fixed suffix or
                                    // prefix: a coin value of "120" shows as "120金币", and a star
                                    // level of "3" shows as "LV3".
                                    jin.setText(resopen.getData().get(0).getCoin()+"金币");
                                    shou.setText(resopen.getData().get(0).getCollectnums()+"收藏");
                                    level.setText("LV"+resopen.getData().get(0).getStarlevel());
                                    yuan.setText(resopen.getData().get(0).getArticleCount()+"原创");
                                    ren.setText(resopen.getData().get(0).getPopularity()+"人气");
                                    // Coin and level are also parsed and saved through UserInfo's
                                    // static setters, so the values outlive this fragment. Both
                                    // must be plain decimal strings for Integer.parseInt to accept
                                    // them.
                                    UserInfo.setCoin(Integer.parseInt(resopen.getData().get(0).getCoin()));
                                    UserInfo.setStarlevel(Integer.parseInt(resopen.getData().get(0).getStarlevel()));
                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            if (isAdded()) DialogUtil.showToast(
                                    getActivity(),
                                    getString(R.string.common_jsonnull_message));
                        }

                    });
        }
    }



    @Override
    public void onResume() {
        // The refresh runs on every return to this page, for example after coming back from one of
        // the screens opened above, so figures changed there appear here.
        super.onResume();
        finalBitmap.onResume();
        initData();
        initData1();
    }

    /**
     * Pauses FinalBitmap to match the onResume call above, keeping the two calls paired across the
     * page's life.
     */
    @Override
    public void onPause() {
        super.onPause();
        finalBitmap.onPause();
    }
}
