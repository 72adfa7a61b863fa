package com.melrivex.majiabao.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.melrivex.kahx.HttpCallback;
import cn.melrivex.kahx.OssUploadCallback;
import cn.melrivex.kahx.Api;
import cn.melrivex.kahx.OssUtils;
import cn.melrivex.kahx.Prefs;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.melrivex.majiabao.R;
import com.melrivex.majiabao.activity.VestTreeHoleActivity;
import com.melrivex.majiabao.bean.BubblesBean;
import com.melrivex.majiabao.bean.RandomUserBean;
import com.common.sns.bean.BaseBean;
import com.melrivex.majiabao.common.base.BaseFragment;
import com.melrivex.ka.bean.BaseListBean;
import com.melrivex.majiabao.common.utils.PermissionUtils;
import com.melrivex.majiabao.common.utils.PicAndVideoUtils;
import com.melrivex.majiabao.common.view.LoadingDialog;
import com.melrivex.majiabao.view.VestGameDialog;
import com.common.sns.bean.MyPhotoItemBean;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VestHomeFragment extends BaseFragment implements View.OnClickListener {


    View view;

    WebView wv_game_vest;

    /**
     * One dialog instance serves every popup. It is created in initData before the WebViewClient
     * is set, so it already exists when a link is caught.
     */
    VestGameDialog dialog;

    OssUtils ossUtils;

    private LoadingDialog loadingDialog;

    private PermissionUtils permissionUtils;

    /**
     * Holds the full OSS URL of the last uploaded picture. It is cleared when the post dialog
     * opens, set on the UI thread after an upload succeeds, and read when the user submits.
     */
    String temp_photo_url = "";

    @Override
    protected View initView() {
        // The view is inflated without a parent. wv_game_vest is assigned only here, so every
        // later use of the WebView depends on this method having run.
        view = View.inflate(getActivity(), R.layout.fragment_home_vest, null);
        wv_game_vest = view.findViewById(R.id.wv_game_vest);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        permissionUtils = new PermissionUtils(getActivity());
        ossUtils = new OssUtils();

        // Both values default to empty, so a user who is not logged in gets empty uid= and token=
        // values in the game URL.
        String uid = Prefs.getInstance().getString("user_uid", "");
        String token = Prefs.getInstance().getString("user_token", "");

        dialog = new VestGameDialog(getActivity());

        wv_game_vest.getSettings().setJavaScriptEnabled(true);//是否开启js
        wv_game_vest.getSettings().setUseWideViewPort(false);//是否支持viewport属性，设置页面的宽度，通常webview看起来和正常屏幕的宽度不一样。如果不支持viewport属性才会被设置宽度，才能正常显示。
        wv_game_vest.getSettings().setLoadsImagesAutomatically(true);//自动加载图片
        // No-cache mode with the H5 app cache turned off makes every load fetch the page fresh
        // from the network.
        wv_game_vest.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_game_vest.getSettings().setAppCacheEnabled(false);//设置是否启用h5缓存
        // The base URL defaults to "0" when nothing is stored. Values are joined without URL
        // encoding: a stored base B, uid 42 and token t give
        // B?isDebug=0&uid=42&token=t&os=ios&normal=0&bundle_id= followed by the package name.
        // requireNonNull throws if the fragment has no activity.
        wv_game_vest.loadUrl(Prefs.getInstance().getString("home_game_url", "0")
                + "?isDebug=0"
                + "&uid=" + uid
                + "&token=" + token
                + "&os=ios"
                + "&normal=0"
                + "&bundle_id=" + Objects.requireNonNull(getActivity()).getPackageName());

        // Every navigation passes through here and the method always returns true, so the WebView
        // never navigates on its own. Links are matched with contains in order, the first match
        // wins, and anything unmatched is reloaded through view.loadUrl.
        wv_game_vest.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.contains("meiliao://open/ballon")){
                    Log.e("TAG", url);
                    // room_id and time must each be followed by '&', and title must come last
                    // because it takes the rest of the URL. For example,
                    // ...room_id=7&time=30&title=Hi%20there gives room "7", time "30" and title
                    // "Hi%20there".
                    int roomStartIndex = url.indexOf("room_id=");
                    String roomId = url.substring(roomStartIndex + 8, url.indexOf("&", roomStartIndex));
                    Log.e("TAG", roomId);
                    int timeStartIndex = url.indexOf("time=");
                    String time = url.substring(timeStartIndex + 5, url.indexOf("&", timeStartIndex));
                    Log.e("TAG", time);
                    int titleStartIndex = url.indexOf("title=");
                    String title = url.substring(titleStartIndex + 6);
                    String decodedTitle = null;
                    try {
                        // URLDecoder turns %XX escapes and '+' into characters, so the example
                        // title becomes "Hi there". If decoding throws, decodedTitle stays null
                        // and is passed on as null.
                        decodedTitle = new String(title.getBytes(), "UTF-8");
                        decodedTitle = URLDecoder.decode(decodedTitle, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The request is asynchronous; the barrage dialog appears later, from the
                    // callback in getUserInfo.
                    getUserInfo(roomId, decodedTitle, time);
                    Log.e("TAG", decodedTitle);
                }else if(url.contains("meiliao://fly/ballon")){
                    // When the user confirms the fly dialog, it reports the new balloon id, and
                    // the id is pushed back to the page by calling addBallonByme with it as a
                    // quoted string.
                    dialog.showonLineDialog(new VestGameDialog.UpdateListener() {
                        @Override
                        public void getMessage(String id) {
                            Toast.makeText(getActivity(), "放飞成功", Toast.LENGTH_SHORT).show();
                            wv_game_vest.evaluateJavascript("addBallonByme('"+id+"')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    //此处为 js 返回的结果
                                }
                            });
                        }
                    });
                }else if(url.contains("meiliao://laiyu/open?id=")){
                    String id = url.substring(url.indexOf("id=") + 3);
                    getStarUserInfo(Integer.valueOf(id));
                    // The game is restarted right away, while the profile request is still
                    // running.
                    wv_game_vest.evaluateJavascript("window.startGame()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });

                }else if(url.contains("meiliao://laiyu/add")){
                    Intent intent = new Intent(getActivity(), VestTreeHoleActivity.class);
                    startActivity(intent);
                }else if(url.contains("meiliao://timing/tip")){
                    // The page reports a bad number entry, and the native side only shows a toast.
                    Toast.makeText(getActivity(), "请输入正确编号", Toast.LENGTH_SHORT).show();
                }else if(url.contains("meiliao://timing/add")){

                }else if(url.contains("meiliao://timing/open?id=")){
                    // Unlike the laiyu branch, the id stays a string and is sent to the server as
                    // it is.
                    String id = url.substring(url.indexOf("id=") + 3);
                    getOtherPwdInfo(id);
                }else if(url.contains("meiliao://yuanyu/open")) {
                    // The uid is the rest of the URL after the first "uid=".
                    String uid = url.substring(url.indexOf("uid=") + 4);
                    getPhotoList(uid);
                }else if(url.contains("meiliao://yuanyu/add")) {
                    // Clearing the field first stops a picture from an earlier post being sent
                    // with this one. The first listener submits the text and the second opens the
                    // picture picker.
                    temp_photo_url = "";
                    dialog.fabuMyMemoryDialog(new VestGameDialog.UpdateListener() {
                                @Override
                                public void getMessage(String content) {
                                    Log.e("fwj", "message:" + content);
                                    sendMyMemory(content, temp_photo_url);
                                }
                            },
                            new VestGameDialog.UpdateListener() {
                                @Override
                                public void getMessage(String msg) {
                                    selectPhoto();
                                }
                            }
                    );
                }else{
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The game restarts only when the fragment is visible, so a hidden fragment stays paused
        // across a resume, in step with onHiddenChanged.
        if(!isHidden()){
            wv_game_vest.evaluateJavascript("window.startGame()", null);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here, so no evaluateJavascript call may reach it after this
        // point.
        wv_game_vest.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The game is stopped on every pause, whether the fragment is hidden or not.
        wv_game_vest.evaluateJavascript("window.stopGame()", null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This fires when a fragment transaction shows or hides the fragment. Together with
        // onResume and onPause, it keeps the game running only while the fragment is both visible
        // and resumed.
        if(hidden){
            wv_game_vest.evaluateJavascript("window.stopGame()", null);
        }else{
            wv_game_vest.evaluateJavascript("window.startGame()", null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public void showLoadingDialog() {
        // The dialog is created lazily once and reused. show is skipped while it is already
        // showing, so repeated calls don't stack dialogs.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //获取信息
    final void getStarUserInfo(int cate_id){
        // Sends a GET request for a random user in the given category. On code "0" it shows the
        // profile dialog with cate_id-1 as its first argument, so id 3 gives 2. Confirming opens
        // the chat activity by class name, passing toUid and to_nickname. Failures are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", cate_id + "");

        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.e("fwj", "success:"+result);
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<RandomUserBean>>(){}.getType();
                // The result is cast to a String of JSON, and the code is compared as the string
                // "0", not as a number.
                BaseBean<RandomUserBean> baseBean = gson.fromJson((String)result, type);

                if("0".equals(baseBean.getCode())){
                    RandomUserBean randomUserBean = baseBean.getData();
                    dialog.showOtherStarDialog(cate_id-1, randomUserBean.getAvatar(), randomUserBean.getNickname(), randomUserBean.getSex(), randomUserBean.getContent(), randomUserBean.getAge(), randomUserBean.getUid(),
                            new VestGameDialog.UpdateListener() {
                                @Override
                                public void getMessage(String msg) {
                                    ComponentName componentName = new ComponentName(getActivity(), "com.melrivex.ka.activity.VestFriendChatActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("toUid", randomUserBean.getUid());
                                    intent.putExtra("to_nickname", randomUserBean.getNickname());
                                    getActivity().startActivity(intent);
                                }
                            }
                    );
                }
            }

            @Override
            public void onFail(Object reason) {
            }
        }, "get", params, "api/Third.Quliaoliao/getInfo");
    }

    //获取弹幕列表
    final void getUserInfo(String roomId, String title, String time){
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);

        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {

                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<BubblesBean>>(){}.getType();
                BaseListBean<BubblesBean> baseBean = gson.fromJson((String)result, type);

                if("0".equals(baseBean.getCode())){
                    List<BubblesBean> bubblesBeanList = baseBean.getData().getList();
                    dialog.showInfoDialog(roomId, title, Integer.parseInt(time), bubblesBeanList);
                }
            }

            @Override
            public void onFail(Object reason) {
            }
        }, "post", params, "api/Third.Xiuzi/barrage");
    }

    //上传选中的图片
    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {

        @Override
        public void callBack(ImageMultipleResultEvent event) {
            // Each selected item is uploaded, but selectPhoto caps the picker at one picture, so
            // there is normally a single upload. The loading dialog is shown once before the loop.
            List<MediaBean> mediaBeans = event.getResult();
            showLoadingDialog();
            boolean isOriginal = event.isOriginal();
            Log.d("callBack()", event.getResult().size() + "=event.getResult().size()");
            for (MediaBean info : mediaBeans) {
                // The original file is uploaded when the user chose original quality; otherwise
                // the large thumbnail is used.
                String path = isOriginal ? info.getOriginalPath() : info.getThumbnailBigPath();
                ossUtils.upload(path, new OssUploadCallback() {
                    @Override
                    public void onSuccess(Object o, Object o2, String objectKey) {
                        // getFullPath turns the OSS object key into a full URL. The field write
                        // and the Glide load are posted to the UI thread so they reach the
                        // dialog's ImageView there.
                        String fullPath = ossUtils.getFullPath(objectKey);
                        hideLoadingDialog();

                        VestHomeFragment.this.getActivity().runOnUiThread(() -> {
                            temp_photo_url = fullPath;
                            Glide.with(getActivity()).load(fullPath).into(dialog.getImageView());
                        });
                    }

                    @Override
                    public void onFailure(Object o, ClientException clientException, ServiceException serviceException) {
                        // On failure the dialog is only hidden, and temp_photo_url keeps its
                        // earlier value.
                        hideLoadingDialog();
                    }
                });
            }
        }
    };

    //选择图片
    final void selectPhoto(){
        // Storage permission is requested first, and the picker opens only on success, limited to
        // one image with results sent to callBack. A denial does nothing.
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                PicAndVideoUtils.getInstance().customMultiSelectPic(getActivity(),
                        1, callBack);
            }

            @Override
            public void fail() {

            }
        });
    }


    //发布原语
    final void sendMyMemory(String content, String photoUrl){
        // Content is checked first, then the photo, and each missing value shows a toast and
        // returns early. Here content and photoUrl are used only for these checks: on success the
        // dialog is dismissed and the page's window.send() is called, with no request made from
        // this method.
        if(TextUtils.isEmpty(content)){
            Toast.makeText(getActivity(), "请输入放飞的内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(photoUrl)){
            Toast.makeText(getActivity(), "请选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_LONG).show();
        dialog.dismissDialog();

        wv_game_vest.evaluateJavascript("window.send()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
            }
        });
    }

    //获取相册列表
    final void getPhotoList(String toUid){
        // Posts to_uid with request id "0" and 20 rows per page.
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        params.put("_request_id", "0");
        params.put("_rows", "20");

        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {

                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<MyPhotoItemBean>>(){}.getType();
                BaseListBean<MyPhotoItemBean> baseBean = gson.fromJson((String)result, type);

                if("0".equals(baseBean.getCode())){
                    // A missing data object or list ends the callback without any UI change.
                    if(baseBean.getData() == null || baseBean.getData().getList() == null){
                        return;
                    }

                    List<MyPhotoItemBean> photoList = baseBean.getData().getList();
                    if(photoList != null && photoList.size() > 0){
                        photoList.get(0).getImage_url();
                    }
                }
            }

            @Override
            public void onFail(Object reason) {
            }
        }, "post", params, "api/User.Album/lists");
    }

    //获取信息
    final void getOtherPwdInfo(String id){
        // Works like getStarUserInfo but sends a GET request to the timing endpoint and always
        // passes 0 as the dialog's first argument. Confirming the dialog opens the same chat
        // activity, and failures are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        Api.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.e("fwj", "result_ss123:"+result);

                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<RandomUserBean>>(){}.getType();
                BaseBean<RandomUserBean> baseBean = gson.fromJson((String)result, type);

                if("0".equals(baseBean.getCode())){
                    RandomUserBean randomUserBean = baseBean.getData();
                    dialog.showOtherStarDialog(0, randomUserBean.getAvatar(), randomUserBean.getNickname(), randomUserBean.getSex(), randomUserBean.getContent(), randomUserBean.getAge(), randomUserBean.getUid(),
                            new VestGameDialog.UpdateListener() {
                                @Override
                                public void getMessage(String msg) {
                                    ComponentName componentName = new ComponentName(getActivity(), "com.melrivex.ka.activity.VestFriendChatActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("toUid", randomUserBean.getUid());
                                    intent.putExtra("to_nickname", randomUserBean.getNickname());
                                    getActivity().startActivity(intent);
                                }
                            }
                    );
                }
            }

            @Override
            public void onFail(Object reason) {
            }
        }, "get", params, "api/Third.timing/getInfo");

    }


}
