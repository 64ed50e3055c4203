/*
 * Builds and sends social shares through one Umeng UMSocialService that is created lazily and kept
 * in a static field. Every public share method first calls initController if that field is null.
 * It then wraps the text and optional image in per-platform content objects, hands them to the
 * controller, and either opens the share panel or posts straight to one platform.
 * doAllShareWithCallback stores the article ID in the static myArtiId, and its listener calls
 * afterShare, which sends that ID with the user ID to the server. doAllShare and the resource-ID
 * overloads clear myArtiId, and since all state is static, the most recent call's content and ID
 * are the ones in effect.
 */
package com.bm.frame.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zalnetro.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {

    /**
     * Used as the title of the resource-ID Moments share, and only when that call's text is
     * non-null.
     */
    public static String commonContent = "农户在线针对日常种植中发生的问题进行提问； 系统自动推送问题给相关专家； 农技专家在线回答农户提出问题，进行专业解答，及时帮助农户解决种植中发生的问题； 让广大农户种植更轻松！";
    /**
     * Target URL attached to the resource-ID Moments and friend shares; the string-image overloads
     * set no target URL.
     */
    public static String appDownload = "http://www.wandoujia.com/apps/com.zalnetro";
    /**
     * Set by doAllShareWithCallback and cleared by doAllShare and the three resource-ID overloads;
     * the string-image single-platform methods leave it unchanged. afterShare contacts the server
     * only while it is non-null.
     */
    private static String myArtiId;                                         //要增加转发次数的文章ID

    /**
     * Created on the first share and reused by every later call; content set on it stays there
     * until a later call sets content for the same platform.
     */
    private static UMSocialService mController;

    private static void initController(Context context) {

        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 添加微信平台
        String appID = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";

        // Both handlers use the same credentials: this one registers plain friend sharing, and the
        // second, flagged with setToCircle, registers Moments, matching the WEIXIN and
        // WEIXIN_CIRCLE targets posted to below.
        final UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        final UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // Takes the QQ-related platforms out of the configuration, so the panel from openShare
        // does not offer them.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ);
    }

    /**
     * 分享功能
     *
     * @param context    上下文
     * @param contentStr 分享文字
     * @param imgUrl     图片地址
     */
    public static void doAllShare(Activity context, String contentStr, String imgUrl) {
        // Clearing the ID means a later afterShare call sends nothing for a share started here.
        myArtiId = null;

        // The controller is built with the first caller's context; later calls reuse it, whatever
        // context they pass.
        if (mController == null) initController(context);

        // 先获取每个平台并进行初始化
        CircleShareContent cc = new CircleShareContent();
        SinaShareContent sina = new SinaShareContent();
        WeiXinShareContent wxc = new WeiXinShareContent();
        // A null text or image URL simply skips the setter on all three objects, so a share can
        // carry only an image or only text.
        if (contentStr != null) {
            cc.setShareContent(contentStr);
            sina.setShareContent(contentStr);
            wxc.setShareContent(contentStr);
        }
        if (imgUrl != null) {
            // Each content object gets its own UMImage built from the same URL.
            cc.setShareMedia(new UMImage(context, imgUrl));
            sina.setShareMedia(new UMImage(context, imgUrl));
            wxc.setShareMedia(new UMImage(context, imgUrl));
        }

        // 设置各平台分享内容
        mController.setShareMedia(cc);
        // Each call stores content for its own platform type, so the three calls do not overwrite
        // one another.
        mController.setShareMedia(sina);
        mController.setShareMedia(wxc);

        // No post listener is given here, so nothing runs when the share finishes.
        mController.openShare(context, false);
    }


    /**
     * 分享功能-要返回调用后台接口的
     *
     * @param context    上下文
     * @param contentStr 分享文字
     * @param imgUrl     图片地址
     * @param artiId     文章Id
     */
    public static void doAllShareWithCallback(final Activity context, String contentStr, String imgUrl, String artiId) {
        // The ID goes in the static field because afterShare reads it from there instead of taking
        // it as a parameter.
        myArtiId = artiId;

        if (mController == null) initController(context);

        // 先获取每个平台并进行初始化
        CircleShareContent cc = new CircleShareContent();
        SinaShareContent sina = new SinaShareContent();
        WeiXinShareContent wxc = new WeiXinShareContent();
        if (contentStr != null) {
            cc.setShareContent(contentStr);
            sina.setShareContent(contentStr);
            wxc.setShareContent(contentStr);
        }
        if (imgUrl != null) {
            cc.setShareMedia(new UMImage(context, imgUrl));
            sina.setShareMedia(new UMImage(context, imgUrl));
            wxc.setShareMedia(new UMImage(context, imgUrl));
        }

        // 设置各平台分享内容
        mController.setShareMedia(cc);
        mController.setShareMedia(sina);
        mController.setShareMedia(wxc);

        mController.openShare(context, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity data) {
                // Runs for every result code, so the server call does not depend on whether the
                // share succeeded.
                afterShare(context);      // 调用接口
            }

        });
    }

    /**
     * 指定到新浪微博的分享功能
     * @param context
     * @param contentStr
     * @param imgUrl
     */
    public static void doWeiboShare(final Activity context, String contentStr, String imgUrl) {
        if (mController == null) initController(context);

        SinaShareContent sina = new SinaShareContent();
        // Text and image go on Sina's own content object, so it replaces any Sina content that an
        // earlier share left on the controller.
        if (contentStr != null) sina.setShareContent(contentStr);
        if (imgUrl != null) sina.setShareMedia(new UMImage(context, imgUrl));
        mController.setShareMedia(sina);

        // Posts straight to Sina without showing the panel; the listener only reports the outcome
        // with toasts.
        mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 200 counts as success. Any other code is shown in the toast, and -101 also gets
                // the no-authorisation label, for example "分享失败[-101] 没有授权".
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 指定到朋友圈的分享功能
     * @param context
     * @param contentStr
     * @param imgUrl
     */
    public static void doCircleShare(final Activity context, String contentStr, String imgUrl) {
        if (mController == null) initController(context);

        CircleShareContent cc = new CircleShareContent();
        if (contentStr != null) cc.setShareContent(contentStr);
        if (imgUrl != null) cc.setShareMedia(new UMImage(context, imgUrl));
        mController.setShareMedia(cc);

        // Same flow as the Sina post above, but aimed at WeChat Moments.
        mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 指定到微信好友的分享功能
     * @param context
     * @param contentStr
     * @param imgUrl
     */
    public static void doWeixinShare(final Activity context, String contentStr, String imgUrl) {
        if (mController == null) initController(context);

        WeiXinShareContent wxc = new WeiXinShareContent();
        if (contentStr != null) wxc.setShareContent(contentStr);
        // Friend content takes its image through setShareImage rather than setShareMedia as the
        // other platforms do.
        if (imgUrl != null) wxc.setShareImage(new UMImage(context, imgUrl));
        mController.setShareMedia(wxc);

        mController.postShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only success is reported; failure codes produce no toast.
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享功能
     *
     * @param context    上下文
     * @param contentStr 分享文字
     * @param imgUrl     图片资源ID
     */
    public static void doWeiboShare(final Activity context, String contentStr, int imgUrl) {
        // Here imgUrl is a drawable resource ID, and 0 stands for "no image" because Android never
        // assigns 0 as a resource ID.
        myArtiId = null;

        if (mController == null) initController(context);

        // 先获取每个平台并进行初始化
        SinaShareContent sina = new SinaShareContent();
        if (contentStr != null) {
            sina.setShareContent(contentStr);
        }
        if (imgUrl != 0) {
            sina.setShareMedia(new UMImage(context, imgUrl));
        }

        // 设置新浪微博分享内容
        mController.setShareMedia(sina);

        mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享功能
     *
     * @param context    上下文
     * @param contentStr 分享文字
     * @param imgUrl     图片资源ID
     */
    public static void doCircleShare(final Activity context, String contentStr, int imgUrl) {
        myArtiId = null;

        if (mController == null) initController(context);

        // 先获取每个平台并进行初始化
        CircleShareContent cc = new CircleShareContent();
        if (contentStr != null) {
            // The fixed title is set only alongside the text, so a null contentStr leaves the
            // share with neither title nor text.
            cc.setTitle(commonContent);
            cc.setShareContent(contentStr);
        }
        if (imgUrl != 0) {
            cc.setShareMedia(new UMImage(context, imgUrl));
        }
        // The target URL is set unconditionally, even when there is no text or image.
        cc.setTargetUrl(appDownload);

        // 设置微信朋友圈分享内容
        mController.setShareMedia(cc);

        mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享功能
     *
     * @param context    上下文
     * @param contentStr 分享文字
     * @param imgUrl     图片资源ID
     */
    public static void doWeixinShare(final Activity context, String contentStr, int imgUrl) {
        myArtiId = null;

        if (mController == null) initController(context);

        // 先获取每个平台并进行初始化
        WeiXinShareContent wxc = new WeiXinShareContent();
        if (contentStr != null) {
            wxc.setShareContent(contentStr);
        }
        if (imgUrl != 0) {
            wxc.setShareImage(new UMImage(context, imgUrl));
        }
        // As with Moments, the friend share always links to appDownload.
        wxc.setTargetUrl(appDownload);

        // 设置微信好友分享内容
        mController.setShareMedia(wxc);

        mController.postShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享行为结束后，调用API：增加转发次数
     * @param context        上下文
     */
    public static void afterShare(final Context context) {
        // With no stored article ID, for example after doAllShare, this method does nothing.
        if (myArtiId != null) {
            // When there is no network, the user gets a toast, the context is cast to Activity and
            // finished, and the method returns before any loading layer is shown.
            if (!HttpUtil.isNetworkConnected(context)) {
                DialogUtil.showToast(context, context.getString(R.string.common_internet_message));
                ((Activity)context).finish();
                return;
            }

            // The loading layer is dismissed in both onSuccess and onFailure, so every request
            // path closes it.
            DialogUtil.showLoading(context);    //加载层显示

            AjaxParams params = new AjaxParams();
            params.put("userId", UserInfo.getUserId());                         //用户ID
            params.put("artiId", myArtiId);                                     //咨询文章ID
            FinalHttp fh = new FinalHttp();
            // Sends a GET to HttpServer.AFTER_SHARE with the current user ID and the stored
            // article ID.
            fh.get(HttpServer.AFTER_SHARE, params, new AjaxCallBack<String>(context) {
                @Override
                public void onSuccess(String t) {
                    DialogUtil.dismissLoading();

                    // A null parse result gets the generic message; a parsed object is checked
                    // only for its state field.
                    JSONObject obj = JSON.parseObject(t);
                    if (obj != null) {
                        // 请求成功
                        if (obj.getString("state").equals("1")) {
                            DialogUtil.showToast(context, obj.getString("msg"));

                        }
                    } else {
                        DialogUtil.showToast(context, context.getString(R.string.common_jsonnull_message));
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A failed request shows the same generic message as an unparseable reply.
                    DialogUtil.dismissLoading();
                    DialogUtil.showToast(context, context.getString(R.string.common_jsonnull_message));
                }

            });
        }
    }

}
