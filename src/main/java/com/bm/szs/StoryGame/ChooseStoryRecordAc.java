/*
 * Shows a list of themed stories fetched from the server and up to two of the child's own works,
 * plays a preview of any of them, and submits a chosen work as a competition entry. Taps on a list
 * row or a work icon set netFile, release the old MediaPlayer and start a MyThread that builds and
 * prepares a new one. MyThread's callbacks post to musicHandler, which restores the play icons on
 * the main thread. The fields mediaPlayer, netFile and myThread are shared by the click handlers,
 * the player thread, the handler and the phone listener. An entry is sent by getStoryUpload,
 * either directly from the confirm dialog or after getUpToken has uploaded the voice and image
 * files and reported progress in the dialog from showJinduDialog.
 */
package com.bm.szs.StoryGame;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.SmallAdapter;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.ServiceCallback2;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.MyListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity screen. onCreate must run initView, initData and initListener in that order, because
 * each step uses fields set by the one before.
 */
public class ChooseStoryRecordAc extends BaseActivity2 {
    private ImageView back;
    private MyListView list1;
    private LinearLayout yuan1;
    private LinearLayout yuan2;
    private ImageView picture1;
    private ImageView bofang1;
    private ImageView picture2;
    private ImageView bofang2;
    private TextView name1;
    private TextView luzhi1;
    private TextView name2;
    private TextView luzhi2;
    private ImageView beijing1;
    private ImageView beijing2;
    private TextView tvNew;
    private TextView tvYuan;
    private LinearLayout linView;
    /**
     * Source of the player now loaded. Taps compare a file against it to choose between
     * pause/resume and a fresh load. musicHandler sets it to null after a failed load, so the next
     * tap on that file loads it again.
     */
    private String netFile = "";
    private StoryRecordAdapter adapter;
    private String gametitle;
    private String img;
    /**
     * Theme stories shown by the adapter. Rows are indexed by position into this list, so it must
     * be the same list the adapter was last given.
     */
    private List<StoryGameListResult.ThemeListBean> date = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    int clickPosition;
    private MyThread myThread;
    SmallAdapter adapter2;
    Dialog dialogJinDu;
    TextView textView;
    private View theView;
    /**
     * The child's works from the server. Only indexes 0 and 1 are shown and used by the luzhi and
     * bofang listeners.
     */
    List<StoryGameListResult.WorksListBean> worksListBeans= new ArrayList<>();
    private ProDialoging proDialoging;
    /**
     * Created on the main thread, so both messages update views there. 0 arrives when the player
     * is prepared and closes the loading dialog. 1 arrives on completion and resets every play
     * icon and highlight to the idle state. 2 arrives when the source fails to load, and then
     * does the same.
     */
    Handler musicHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    proDialoging.dismiss();

                    break;
                case 2:
                    // The source could not be loaded. Unless a later tap has replaced this player,
                    // the loading dialog closes, and the next tap on the file loads it anew.
                    if (msg.obj != mediaPlayer) {
                        break;
                    }
                    proDialoging.dismiss();
                    netFile = null;
                    // Falls through: the icons reset as on completion.
                case 1:
                    adapter.setCurrent(-1);
                    bofang1.setImageResource(R.drawable.luzhizanting);
                    bofang2.setImageResource(R.drawable.luzhizanting);
                    beijing1.setVisibility(View.GONE);
                    beijing2.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };
    private List<String> date2 = new ArrayList<>();
    /**
     * Pauses and resumes the shared player on call-state changes. It is registered in initListener
     * and unregistered in onDestroy.
     */
    private MyPhoneListener phoneListener = new MyPhoneListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        destory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_choosestoryrecord);
        // Views must exist before initData binds the adapter to list1, and the adapter must exist
        // before initListener sets its click listener.
        initView();
        initData();
        initListener();
    }

    /**
     * The query carries the stored playId only when it is non-empty, and the childId only when a
     * child is selected. Either one may be left out.
     */
    private void getGameList() {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getString("playId"))) {
            map.put("id", SharedPreferencesHelper.getString("playId"));
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        AsyncHttpHelp.httpGet(this, "https://www.story.example/app/persimmonStory/getThematicStory.do", map, new ServiceCallback<CommonResult<StoryGameListResult>>() {
            @Override
            public void done(int arg0, CommonResult<StoryGameListResult> arg1) {

                // Replaces date with the server's list, so positions passed to BoFang and LuZhi
                // index this new list.
                date = arg1.data.getThemeList();
                adapter.setData(date);
                adapter.notifyDataSetChanged();
                //个人作品
                worksListBeans = arg1.data.getWorksList();
                // Two or more works fill both slots with the first two titles and images, and any
                // further works are not shown. Exactly one work hides the second slot and theView.
                // No works hides the whole section. A blank image URL leaves that picture
                // unchanged.
                if (worksListBeans.size() >= 2) {
                    tvNew.setVisibility(View.VISIBLE);
                    tvYuan.setVisibility(View.VISIBLE);
                    linView.setVisibility(View.VISIBLE);
                    yuan1.setVisibility(View.VISIBLE);
                    yuan2.setVisibility(View.VISIBLE);
                    name1.setText(worksListBeans.get(0).getTitle());
                    name2.setText(worksListBeans.get(1).getTitle());
                    theView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(worksListBeans.get(0).getImage())) {
                        Picasso.with(ChooseStoryRecordAc.this).load(worksListBeans.get(0).getImage())
                            .into(picture1);
                    }
                    if (!TextUtils.isEmpty(worksListBeans.get(1).getImage())) {
                        Picasso.with(ChooseStoryRecordAc.this).load(worksListBeans.get(1).getImage())
                            .into(picture2);
                    }

                } else if (worksListBeans.size() == 1) {
                    tvNew.setVisibility(View.VISIBLE);
                    tvYuan.setVisibility(View.VISIBLE);
                    linView.setVisibility(View.VISIBLE);
                    yuan1.setVisibility(View.VISIBLE);
                    yuan2.setVisibility(View.GONE);
                    theView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(worksListBeans.get(0).getImage())) {
                        Picasso.with(ChooseStoryRecordAc.this).load(worksListBeans.get(0).getImage())
                            .into(picture1);
                    }

                    name1.setText(worksListBeans.get(0).getTitle());
                } else {
                    linView.setVisibility(View.GONE);
                }

            }

            @Override
            public void error(String arg0) {

            }
        });
    }

    /**
     * 故事精灵上传录制的故事
     */
    final void getStoryUpload(String voicePath, String imgePath, String storyTitle) {
        // voicePath and imgePath are cut down to the part from their last "storage" onward before
        // sending. This method needs a logged-in user and a selected child, because it reads from
        // both.
        HashMap<String, String> map = new HashMap<>();
        map.put("title", storyTitle);
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("childId", App.getInstance().getChild().id);
        map.put("userLevel", App.getInstance().getLoginUser().userLevel);
        // Unlike getGameList, this checks only for null, so an empty stored playId is still sent
        // as activityId.
        if (SharedPreferencesHelper.getString("playId") != null) {
            map.put("activityId", SharedPreferencesHelper.getString("playId"));
        }

        // Example: "/a/storage/x.mp3" gives i = 3, and voice becomes "storage/x.mp3". A path
        // without "storage" gives i = -1, and substring then throws
        // StringIndexOutOfBoundsException.
        int i = voicePath.lastIndexOf("storage");
        String voice = voicePath.substring(i, voicePath.length());

        // Example: "/a/storage/p.jpg?v=2" has "?" at index 16 and "storage" at 3, so image becomes
        // "storage/p.jpg". With no "?", queryStart is -1 and the whole tail from "storage" is
        // kept.
        int queryStart = imgePath.lastIndexOf("?");

        int storageStart = imgePath.lastIndexOf("storage");
        String image;
        if (queryStart > 0) {
            image = imgePath.substring(storageStart, queryStart);
        } else {
            image = imgePath.substring(storageStart, imgePath.length());
        }
        map.put("voices", voice);
        map.put("images", image);
        AsyncHttpHelp.httpGet2(this, "https://www.story.example/app/persimmonStory/uploadCompetitionWorks.do", map, new ServiceCallback2<StringResult>() {
            @Override
            public void done(int arg0, StringResult arg1) {
                // On success the screen closes, which also removes any progress dialog still
                // showing.
                App.toast("上传成功");
                finish();
            }

            @Override
            public void error(String arg0) {
                // The progress dialog exists only on the getUpToken path, so it is closed only if
                // it was created and is showing.
                if (dialogJinDu != null && dialogJinDu.isShowing()) {
                    dialogJinDu.dismiss();
                }
                App.toast(arg0);
            }

            @Override
            public void progress(long arg0, long arg1) {
            }
        });
    }

    private void initData() {
        // Built before getGameList, and the player taps later show it while a source loads. Case 0
        // and the failure case of musicHandler dismiss it.
        proDialoging = new ProDialoging(ChooseStoryRecordAc.this);

        img = getIntent().getStringExtra("imgPath");
        gametitle = getIntent().getStringExtra("gametitle");


        // Starts with the empty date list. getGameList later hands the adapter the server list
        // through setData.
        adapter = new StoryRecordAdapter(this, date);
        list1.setAdapter(adapter);

        getGameList();

    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setMyOnClickListener(new StoryRecordAdapter.MyOnClickListener() {
            @Override
            public void BoFang(View view, int position) {
                // A tap on the row already loaded toggles pause/resume on the same player and
                // moves the highlight. A tap on any other row loads a new source.
                clickPosition = position;
                if (date.get(position).getFile().equals(netFile)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        adapter.setCurrent(-1);
                    } else {
                        mediaPlayer.start();
                        adapter.setCurrent(position);
                    }
                } else {
                    proDialoging.show();
                    // netFile must be set before the thread starts, because run() reads it as the
                    // data source. destory() must come before new MyThread(), because the thread's
                    // field initializer stores the new player in mediaPlayer and destory() would
                    // otherwise release it.
                    netFile = date.get(position).getFile();
                    destory();
                    myThread = new MyThread();
                    myThread.start();
                    // The row is highlighted right away, while the source is still loading.
                    // musicHandler clears it on completion or failure.
                    adapter.setCurrent(position);

                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void LuZhi(View view, int i) {
                Intent intent = new Intent(ChooseStoryRecordAc.this, StoryGameJoin.class);
                // Passes the chosen theme's content, image and title to StoryGameJoin, then closes
                // this screen.
                intent.putExtra("content", date.get(i).getContent());
                intent.putExtra("storyimage", date.get(i).getImage());
                intent.putExtra("gametitle", date.get(i).getTitle());
                startActivity(intent);
                finish();
            }
        });
        // Confirms entry of the first work, passing its file as the voice path and its image as
        // the image path to showChooseStory.
        luzhi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseStory(worksListBeans.get(0).getTitle(), worksListBeans.get(0).getImage(), worksListBeans.get(0).getFile());
            }
        });
        luzhi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseStory(worksListBeans.get(1).getTitle(), worksListBeans.get(1).getImage(), worksListBeans.get(1).getFile());
            }
        });

        bofang1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors BoFang for the first work. The list highlight is cleared in every branch
                // because a work, not a list row, is playing, and beijing1 marks the work as
                // active.
                if (worksListBeans.get(0).getFile().equals(netFile)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        adapter.setCurrent(-1);
                        beijing1.setVisibility(View.GONE);
                        beijing2.setVisibility(View.GONE);
                        bofang1.setImageResource(R.drawable.luzhizanting);
                    } else {
                        mediaPlayer.start();
                        adapter.setCurrent(-1);
                        beijing1.setVisibility(View.VISIBLE);
                        beijing2.setVisibility(View.GONE);
                        bofang1.setImageResource(R.drawable.luzhi_jixu);
                    }
                } else {
                    // Loading a new work follows the same order as BoFang: set netFile, release
                    // the old player, then start the thread. It also resets bofang2 in case the
                    // second work was the one playing.
                    proDialoging.show();
                    netFile = worksListBeans.get(0).getFile();
                    destory();
                    myThread = new MyThread();
                    myThread.start();
                    adapter.setCurrent(-1);
                    beijing1.setVisibility(View.VISIBLE);
                    beijing2.setVisibility(View.GONE);
                    bofang1.setImageResource(R.drawable.luzhi_jixu);
                    bofang2.setImageResource(R.drawable.luzhizanting);
                }


            }
        });

        bofang2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first work's handler, with the slots swapped: beijing2 and bofang2
                // show activity, and bofang1 is reset on a fresh load.
                if (worksListBeans.get(1).getFile().equals(netFile)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        adapter.setCurrent(-1);
                        beijing1.setVisibility(View.GONE);
                        beijing2.setVisibility(View.GONE);
                        bofang2.setImageResource(R.drawable.luzhizanting);
                    } else {
                        mediaPlayer.start();
                        adapter.setCurrent(-1);
                        beijing1.setVisibility(View.GONE);
                        beijing2.setVisibility(View.VISIBLE);
                        bofang2.setImageResource(R.drawable.luzhi_jixu);
                    }
                } else {
                    proDialoging.show();
                    netFile = worksListBeans.get(1).getFile();
                    destory();
                    myThread = new MyThread();
                    myThread.start();
                    adapter.setCurrent(-1);
                    beijing1.setVisibility(View.GONE);
                    beijing2.setVisibility(View.VISIBLE);
                    bofang2.setImageResource(R.drawable.luzhi_jixu);
                    bofang1.setImageResource(R.drawable.luzhizanting);


                }
            }
        });
        // Registered after the listeners so call states can pause a player started from any of
        // them. onDestroy removes it with LISTEN_NONE.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        list1 = (MyListView) findViewById(R.id.list1);
        yuan1 = (LinearLayout) findViewById(R.id.yuan1);
        yuan2 = (LinearLayout) findViewById(R.id.yuan2);
        picture1 = (ImageView) findViewById(R.id.picture1);
        bofang1 = (ImageView) findViewById(R.id.bofang1);
        picture2 = (ImageView) findViewById(R.id.picture2);
        bofang2 = (ImageView) findViewById(R.id.bofang2);
        name1 = (TextView) findViewById(R.id.name1);
        luzhi1 = (TextView) findViewById(R.id.luzhi1);
        name2 = (TextView) findViewById(R.id.name2);
        luzhi2 = (TextView) findViewById(R.id.luzhi2);
        beijing1 = (ImageView) findViewById(R.id.beijing1);
        beijing2 = (ImageView) findViewById(R.id.beijing2);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tvYuan = (TextView) findViewById(R.id.tv_yuan);
        linView = (LinearLayout) findViewById(R.id.lin_view);
        theView = findViewById(R.id.theview);

    }

    /**
     * Copies ins to file in 8192-byte chunks and closes both streams after the copy finishes. Any
     * exception is printed and swallowed, so a caller cannot tell whether the file is complete.
     */
    public static void inputstreamtofile(InputStream ins, File file) {
        try {
            OutputStream os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.close();
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses on ringing and calls start() on idle. Off-hook is not handled, so a call that is
     * answered stays paused until it ends. Both branches skip the call when no player exists.
     */
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle also arrives for call-state changes that did not follow a ringing
                    // state, and start() is then called whatever the player was doing before.
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    break;
            }
        }

    }

    class MyThread extends Thread implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
        // Built on the UI thread with the thread, so the next preview's destory() releases this
        // player, and run() keeps to it. A call on it after that release throws
        // IllegalStateException, which ends the run.
        private final MediaPlayer player = mediaPlayer = new MediaPlayer();

        @Override
        public void run() {
            super.run();
            // MediaPlayer delivers its callbacks on the looper of the thread that built it, here the
            // main one. The handler messages then reach the UI in order.
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnBufferingUpdateListener(this);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.reset();
                player.setDataSource(netFile);

                //同步
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                musicHandler.obtainMessage(2, player).sendToTarget();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        //准备完成
        public void onPrepared(MediaPlayer mp) {
            //播放音频
            musicHandler.sendEmptyMessage(0);
            mp.start();
        }

        //播放完成
        public void onCompletion(MediaPlayer mp) {
            musicHandler.sendEmptyMessage(1);

        }
    }

    /**
     * Releases the current player and clears both references. A running MyThread is not stopped;
     * per its own comment, it ends on the IllegalStateException it meets on the released player.
     */
    public void destory() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (myThread != null) {
            myThread = null;
        }

    }

    /**
     * Rounds to the nearest pixel. Example: at density 2.0, 270 dp gives 540.5, cast to 540.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds a confirm dialog for one work. Its confirm button closes the dialog and calls
     * getStoryUpload with the file, image and title in that order.
     */
    private void showChooseStory( String thetitle,  String theimg,  String myfile) {
        Dialog tpDialog = new Dialog(this, R.style.mydailog);
        tpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_toupiao, null);
        Button toupiao = (Button) dialog.findViewById(R.id.bt_toupiao);
        Button fanhui = (Button) dialog.findViewById(R.id.bt_fanhui);
        toupiao.setText("确定");
        toupiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tpDialog.dismiss();
                getStoryUpload(myfile, theimg, thetitle);

            }
        });
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tpDialog.dismiss();
            }
        });
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView number = (TextView) dialog.findViewById(R.id.number);
        TextView name = (TextView) dialog.findViewById(R.id.name);
        number.setVisibility(View.INVISIBLE);
        title.setText("确定选择《" + (thetitle) + "》");
        name.setText("参加比赛");
        tpDialog.setTitle(null);
        tpDialog.show();
        // The custom view is set on the window after show(), and the size is applied last, so the
        // layout parameters override the window's defaults.
        Window dialogWindow = tpDialog.getWindow();
        dialogWindow.setContentView(dialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // The width is the smaller of 270 dp and three quarters of the screen width. Example: a
        // 1080 px screen at density 2.0 gives 810 > 540, so the width is 540 px. A 600 px screen
        // gives 450, which is used as it is.
        if ((d.getWidth() * 0.75) > dp2px(this, 270)) {
            lp.width = dp2px(this, 270); // 宽度使用绝对单位
        } else {
            lp.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        }
        // The height is fixed at 185 dp, whatever the screen size.
        lp.height = dp2px(this, 185);
        dialogWindow.setAttributes(lp);
    }


    /**
     * Creates the upload progress dialog and stores its TextView and adapter in textView and
     * adapter2, where the upload callbacks in getUpToken update them after checking for null.
     */
    final void showJinduDialog() {
        dialogJinDu = new Dialog(ChooseStoryRecordAc.this, R.style.MyDialog);
        dialogJinDu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(ChooseStoryRecordAc.this).inflate(R.layout.dialog_dindu, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle1);
        textView = (TextView) view.findViewById(R.id.text);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);

        // Each call appends 25 more "1" entries to the shared date2 list before handing it to
        // SmallAdapter.
        int count = 25;
        for (int i = 0; i < count; i++) {
            date2.add("1");
        }

        adapter2 = new SmallAdapter(this, date2);
        recyclerView.setAdapter(adapter2);
        dialogJinDu.setContentView(view);
        dialogJinDu.setTitle(null);
        dialogJinDu.show();
    }

    /**
     * Reads the response one byte at a time and prints each byte as its decimal int value, with no
     * separators.
     */
    public static void test3() throws IOException {
        URL url = new URL("http://www.download.example/down/soft/45.htm");

        URLConnection urlConnection = url.openConnection();
        InputStream in = urlConnection.getInputStream();

        int c;
        while ((c = in.read()) != -1) {
            System.out.print(c);
        }

        in.close();
    }

    //下载文件
    public static void writeToLocal(String destination, InputStream input) throws IOException {
        // Copies input to the destination path in 1024-byte chunks, flushing after every chunk.
        // IOExceptions reach the caller.
        int index;
        byte[] bytes = new byte[1024];
        // The nested finally blocks close the output file first and then the input stream, even
        // when a read or write fails.
        try {
            FileOutputStream downloadFile = new FileOutputStream(destination);
            try {
                while ((index = input.read(bytes)) != -1) {
                    downloadFile.write(bytes, 0, index);
                    downloadFile.flush();
                }
            } finally {
                downloadFile.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Requests an upload token plus one voice key and one image key, since images and voices are
     * each 1. The work at position is uploaded in two chained steps before getStoryUpload is
     * called with the keys in place of local paths.
     */
    private void getUpToken(String title, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneType", "A");
        map.put("resourceType", "5");
        map.put("images", 1 + "");
        map.put("voices", 1 + "");

        AsyncHttpHelp.httpGet(this, "https://www.story.example/app/qiniu/getUpToken.do", map, new ServiceCallback<CommonResult<MyTokenResult>>() {
            @Override
            public void done(int arg0, CommonResult<MyTokenResult> arg1) {
                // Takes the first entry of each key list. An empty list from the server would
                // throw here before any upload starts.
                String token = arg1.data.getToken();
                String getVoiceList = arg1.data.getVoiceList().get(0);
                String getImageList = arg1.data.getImageList().get(0);

                showJinduDialog();

                // The voice file is uploaded first. Only if that succeeds does the image upload
                // start, so a failure at either step closes the dialog and nothing is sent to
                // getStoryUpload.
                UserManager.getInstance().setCon(new File(worksListBeans.get(position).getFile()), getVoiceList, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            if (adapter2 != null) {
                                // The progress numbers line up with the text for the 25 cells made
                                // in showJinduDialog: 15/25 is 60%, and 20/25 below is 80%.
                                adapter2.setNumber(15);
                                adapter2.notifyDataSetChanged();
                            }
                            if (textView != null) {
                                textView.setText("60%");
                            }
                            UserManager.getInstance().setCon(new File(worksListBeans.get(position).getImage()), getImageList, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        if (adapter2 != null) {
                                            adapter2.setNumber(20);
                                            adapter2.notifyDataSetChanged();
                                        }
                                        if (textView != null) {
                                            textView.setText("80%");
                                        }
                                        // The key strings go through getStoryUpload's "storage"
                                        // trimming like any local path, and its success callback
                                        // closes the screen.
                                        getStoryUpload(getVoiceList, getImageList, title);
                                    } else {
                                        App.toast("上传失败");
                                        if (dialogJinDu != null) {
                                            dialogJinDu.dismiss();
                                        }
                                    }

                                }
                            });
                        } else {
                            App.toast("上传失败");
                            if (dialogJinDu != null) {
                                dialogJinDu.dismiss();
                            }
                        }

                    }
                });
            }

            @Override
            public void error(String message) {
                App.toast(message);
            }
        });
    }
}
