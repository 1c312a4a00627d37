/*
 * Shows an agent's share picture fetched from the server when the static level code is above 1,
 * and otherwise a prompt panel whose button asks the host HomeActivity to switch fragments.
 * initView inflates the layout, builds the title bar with a save icon and calls initFindViewId,
 * which picks the panel from lvCode and starts the first initData request. initData asks the
 * server for the picture URL, keeps it in photoUrl and loads it into the image view with Glide.
 * The save icon passes photoUrl to DownloadImageAsyncTask, which writes the image under
 * DCIM/QingChaCui, asks the media scanner to index it and re-enables the icon.
 */
package belvavia.com.qingchacui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseApi;
import belvavia.com.qingchacui.base.BaseFragment;
import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.db.DbUtil;
import belvavia.com.qingchacui.login.UserInfo;
import belvavia.com.qingchacui.utils.Constant;
import belvavia.com.qingchacui.utils.NetWorkUtils;
import belvavia.com.qingchacui.utils.TitleUtil;
import belvavia.com.qingchacui.utils.ToastUtils;
import belvavia.com.qingchacui.utils.UserManager;
import belvavia.com.qingchacui.weight.LoadingDailog;

/*
 * 二维码共享商家
 * */
public class QRCodeFragment extends BaseFragment {

    /**
     * Query parameters for the picture request; each initData call puts the same two keys again,
     * so repeated refreshes overwrite the values instead of adding entries.
     */
    Map<String, String[]> parameter = new HashMap<String, String[]>();
    /**
     * Static and shared by every instance. It is read once when the view is built, which picks the
     * panel, and again on each save click, where it must be above 1.
     */
    public static int lvCode = 0;
    HomeActivity homeActivity;
    UserInfo info;
    private TextView btn_online;
    private ImageView iv_shoper;
    private LinearLayout ll_erLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set from each successful response; optString gives an empty string when the key is absent,
     * so this can be empty as well as null.
     */
    String photoUrl;
    TitleUtil title;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout parameters are not applied until
        // the base class attaches the view.
        view = inflater.inflate(R.layout.activity_qrcode, null);
        homeActivity = (HomeActivity) getActivity();
        initTitle();
        initFindViewId();
        info = DbUtil.findByID(activity, UserInfo.class, UserManager.getUserID());
        return view;
    }

    private void initTitle() {
        title = new TitleUtil(view);
        title.tv_title.setText("邀请会员");
        title.iv_right.setVisibility(View.VISIBLE);
        title.iv_right.setImageResource(R.drawable.save);
        title.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is allowed only for the same levels that show the picture panel. The icon
                // is disabled until onPostExecute runs, so a second tap cannot start a parallel
                // download.
                if (lvCode > 1) {
                    LoadingDailog.show(activity, "正在保存中...", false);
                    title.iv_right.setEnabled(false);
                    new DownloadImageAsyncTask(activity).execute(photoUrl);
                }
            }
        });
    }

    /**
     * 享会员控制
     *
     * @param lv
     */
    public static void setLvCode(int lv) {
        // Only views built after this call pick their panel from the new value, since
        // initFindViewId reads it once; the save click reads the current value each time.
        lvCode = lv;
    }

    /*
    * 初始化
    * */
    private void initFindViewId() {
        btn_online = (Button) view.findViewById(R.id.btn_online);
        ll_erLayout = (LinearLayout) view.findViewById(R.id.ll_erLayout);
        iv_shoper = (ImageView) view.findViewById(R.id.iv_shoper);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorMainBg, R.color.colorAccent, R.color.colorMainBg);
        // Posted so the spinner is set after the layout is attached. It is switched off here only
        // when offline; otherwise the initData callback switches it off.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (!NetWorkUtils.isConnectInternet(activity)) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Moves the spinner's end position down by 24 dp converted to pixels, for example 48 px on
        // a display with density 2.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Above level 1 the picture panel is shown and pull-to-refresh repeats the same request;
        // at level 1 or below no request is made at all.
        if (lvCode > 1) {
            ll_erLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            initData();
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    initData();
                }
            });
        } else {
            // 默认引导用户注册成为其他会员
            ll_erLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

        //点击逛商城,切换Fragment
        btn_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host must be a HomeActivity, as the cast in initView already requires.
                homeActivity.changeFragment();
            }
        });
    }

    private void initData() {
        // Offline: the request is skipped, a toast is shown and the spinner is stopped so it does
        // not keep turning.
        if (!NetWorkUtils.isConnectInternet(activity)) {
            ToastUtils.showShort(getResources().getString(R.string.network_not_connected));
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            parameter.put("agentId", new String[]{UserManager.getUserID()});
            parameter.put("type", new String[]{"agentBusinessCard"});
            // The endpoint path depends on the user's mall type, then the parameters are added by
            // Constant.getUrl.
            String url = Constant.NetworkRequest(UserManager.getMallType(), "GetSharePicture");
            BaseApi.api(Constant.getUrl(url, parameter), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponce responce = BaseResponce.getBaseResponse(responseInfo.result);
                    // An unsuccessful response leaves the current panel and photoUrl unchanged;
                    // only the spinner is stopped below.
                    if (responce.getSuccess()) {
                        try {
                            JSONObject info = new JSONObject(responce.getdata());
                            photoUrl = info.optString("url");
                            // A response with an empty url switches back to the prompt panel, so a
                            // later save click passes an empty URL to the task.
                            if (photoUrl != null && photoUrl.length() > 0) {
                                ll_erLayout.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                Glide.with(activity).load(photoUrl).crossFade().placeholder(R.drawable.imagecache).into(iv_shoper);
                            } else {
                                ll_erLayout.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Outside the try so the spinner stops even when the data cannot be parsed as
                    // JSON.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure only stops the spinner; the panels and photoUrl keep their
                    // previous state.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Inner class so onPostExecute can re-enable the outer title bar's save icon.
     */
    public class DownloadImageAsyncTask extends AsyncTask<String, Integer, String> {

        private String localFilePath;
        private File localFile = null;
        private Activity activity;

        public DownloadImageAsyncTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... str) {

            URL fileUrl = null;
            try {
                // A malformed URL leaves fileUrl null, so nothing is downloaded and localFile
                // stays null, which suppresses the success toast.
                fileUrl = new URL(str[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (fileUrl != null) {
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    //开始建立URL连接
                    conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    // Returns -1 when the server sends no length, which the progress check below
                    // relies on.
                    int lengthOfFile = conn.getContentLength();
                    File mfile = null;

                    //如果SD卡存在，就将文件下载到SD卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        // localFile and localFilePath are set only when external storage is
                        // mounted, and localFile is cleared again if the download fails, so the
                        // gallery scan and success toast depend on both.
                        File mdir = new File(Environment.getExternalStorageDirectory(), "DCIM/QingChaCui");
                        if (!mdir.exists()) {
                            mdir.mkdirs();
                        }
                        // A random UUID name means each save creates a new file and never
                        // overwrites an earlier picture.
                        mfile = new File(Environment.getExternalStorageDirectory(), "DCIM/QingChaCui/" + UUID.randomUUID().toString() + ".jpg");//设置下载文件名及格式
                        if (!mfile.exists()) {
                            mfile.createNewFile();
                        }
                        localFilePath = mfile.getPath();
                        localFile = mfile;
                    } else {
                        // Without external storage there is nowhere to save, so nothing is written.
                        return null;
                    }

                    //将文件下载到SD卡中
                    fos = new FileOutputStream(mfile);
                    //通过InputStream流读取文件
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    long total = 0;

                    // Reads in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) > 0) {
                        total += len;
                        // 长度未知时不计算进度
                        if (lengthOfFile > 0) {
                            // total is a long so total * 100 cannot overflow int; for example
                            // 51200 bytes read of 102400 gives progress 50.
                            int progress = (int) (total * 100 / lengthOfFile);
                            publishProgress(progress);
                        }
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    is.close();
                    return null;

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed download leaves no file behind, and no gallery scan or success toast.
                    if (localFile != null) {
                        localFile.delete();
                        localFile = null;
                    }
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // localFile is non-null only when the file was created on mounted storage and the copy
            // loop finished without an IOException.
            if (localFile != null) {
                //通知图库更新
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(localFile);
                scannerIntent.setData(uri);
                // Sent so the gallery indexes the new file without waiting for a rescan.
                activity.sendBroadcast(scannerIntent);
                ToastUtils.showShort("保存二维码成功", Gravity.CENTER);
            }
            // Runs whether or not the save worked, so the loading dialog is always closed and the
            // icon enabled again.
            LoadingDailog.dismiss();
            title.iv_right.setEnabled(true);
        }
    }
}
