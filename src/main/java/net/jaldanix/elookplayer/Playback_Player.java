/*
 * Plays back one recording that the launching Intent names by file name, start and end time and
 * size. onCreate wires the views, starts a mono AudioTrack, creates a player control whose index
 * nIndex goes to the button and touch calls, and, if the size passes, posts "OnPlay" so the
 * handler asks m_vPlayer to request the images from the server stored in Common.m_pSDK. drawImage,
 * drawText and drawTextWithImage paint frames and green status text letterboxed onto the
 * SurfaceView holder. Touches on the frame, progress bar and drag handle become seconds for the
 * player's jump and move calls. Worker threads run this Runnable, which branches on m_vActionType,
 * and report back only through the string-array messages that handler dispatches.
 */
package net.jaldanix.elookplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

import net.jaldanix.MediaAVCodec.MediaAVCodec;
import net.jaldanix.SDK.UniXML;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.eLookViewer.Custom_SimpleAdapter;
import net.jaldanix.eLookViewer.R;

public class Playback_Player extends Activity implements View.OnClickListener,
        View.OnLongClickListener, Runnable, View.OnTouchListener {
    private static String TAG = "Playback_Player";
    private Custom_SimpleAdapter custom_SimpleAdapter;
    /**
     * Message what codes. MSG_UI_CALLBACK carries a String[] whose first element names the action
     * the handler runs; MSG_SEARCH_RECORDING carries the server reply string from run().
     */
    private final int MSG_SEARCH_RECORDING = 10;
    private final int MSG_UI_CALLBACK = 20;
    /**
     * Created in onCreate with this activity. The touch code reads and writes its public fields
     * (m_bOnDrag, m_bDown, m_nLastX, m_nTotalSeconds and others) directly, so those fields are
     * shared state between this class and the player.
     */
    private MediaPlayer m_vPlayer = null;
    private ProgressDialog m_vDlg = null;
    private GridView m_grdResult_title;
    private ImageButton m_btnPlay = null;
    private ImageButton m_btnBackward = null;
    private ImageButton m_btnPause = null;
    private ImageButton m_btnFast = null;
    public AbsoluteLayout m_vFrame = null;
    public TextView m_txtProgress = null;
    public TextView m_txtDrag = null;
    private LinearLayout m_vControlLayout = null;
    private LinearLayout m_layoutTitle;
    public SurfaceView m_vSurfaceView = null;
    public SurfaceView m_vSurfaceViewHW = null;
    private SurfaceHolder m_vHolder;
    protected MediaAVCodec m_AVCodec = null;
    private Paint pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
    /**
     * Pixel size of the frame m_vBitmap was last allocated for; drawImage compares each incoming w
     * and h against these values.
     */
    private int m_nWidth = 0;
    private int m_nHeight = 0;
    /**
     * One RGB_565 bitmap reused for every frame of the current size and replaced only when the
     * size changes.
     */
    private Bitmap m_vBitmap = null;
    private ArrayList<String> m_aryOIDs = null;
    /**
     * Built in onCreate as file name + "@" + start time + end time; the OnPlay handler takes the
     * text before the first "@" as the file to request.
     */
    private String m_strCurRowId = "";
    private boolean m_bShowResult = false;
    private String m_strStartTime = "";
    private String m_strEndTime = "";
    /**
     * Control index returned by jniCreateControl, passed to the play, pause, jump, move and status
     * calls made from the buttons and touch handlers.
     */
    private int nIndex = 0;
    private int m_nPlayerHeight = 0;

    private int m_nCurrentPage = 0;
    private int m_nTopCount = 1000;
    private int m_nTotalPage = 0;
    private final int m_nRowsPerPage = 10;
    private long temptime = 0;

    private UniXML m_vXml = null;
    /**
     * Picks the command in run()'s default branch: ALL sends "LoadAllRecording", ALARM sends
     * "LoadAlarmRecording" and SCHEDULE sends "LoadSchdRecording".
     */
    private RECORDING_TYPE m_vRecordingType = RECORDING_TYPE.ALL;
    /**
     * Set on the UI thread just before a Thread is started on this Runnable; run() reads it at the
     * top to choose its branch, so the value at that moment decides what the thread does.
     */
    private ACTION_TYPE m_vActionType = ACTION_TYPE.SEARCH_RECORDING;
    public AudioTrack m_AudioTrack;
    /**
     * Interrupted when the progress dialog is cancelled. onConfigurationChanged and onLongClick
     * keep the threads they start in local variables of the same name, not in this field.
     */
    private Thread t = null;

    private enum ACTION_TYPE {
        SEARCH_RECORDING, ON_UI_CALLBACK, LONG_CLICK_PROGRESS, LONG_CLICK_DRAG
    }

    private enum RECORDING_TYPE {
        ALL, ALARM, SCHEDULE
    }

    private View Selected_View_On_Result = null;

    private Context m_context = null;
    private Tracker m_tracker = null;
    private double m_dSampleRate = 100;

    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    private ArrayList<String> m_aryOIDs_all = null;

    protected boolean m_isVisible = false;
    /**
     * Set false in onCreate before jniCreateControl; the handler's what == -1 branch hides the
     * SurfaceView when this is true and shows it otherwise.
     */
    protected boolean m_isHardWareCodec = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.playback_player);

        m_context = this;
        EasyTracker.getInstance().setContext(m_context);
        m_tracker = EasyTracker.getTracker();
        m_tracker.setSampleRate(m_dSampleRate);

        Intent srcIntent = getIntent();
        Uri intentUri = srcIntent.getData();
        if (intentUri != null) {
            // A campaign is taken from the whole URI when utm_source is present; the referrer
            // parameter is used only when utm_source is absent, so at most one of the two is
            // applied.
            if (intentUri.getQueryParameter("utm_source") != null) {
                EasyTracker.getTracker()
                        .setCampaign(intentUri.toString());
            } else if (intentUri.getQueryParameter("referrer") != null) {
                EasyTracker.getTracker()
                        .setReferrer(
                                intentUri.getQueryParameter("referrer"));
            }
        }

        Log.i(TAG, "Login OID:" + srcIntent.getIntExtra("OID", 0));
        m_vSurfaceView = (SurfaceView) findViewById(R.id.surPlayer);
        m_vSurfaceView.setOnClickListener(this);
        m_vHolder = m_vSurfaceView.getHolder();
        m_layoutTitle = (LinearLayout) findViewById(R.id.linearTitle);

        m_vFrame = (AbsoluteLayout) findViewById(R.id.layoutFrame);
        m_txtProgress = (TextView) findViewById(R.id.txtProgress);
        m_txtDrag = (TextView) findViewById(R.id.txtDrag);
        // The frame, progress bar and drag handle send their touches to onTouch, which passes them
        // to resetDrag.
        m_vFrame.setOnTouchListener(this);
        m_txtProgress.setOnTouchListener(this);
        m_txtDrag.setOnTouchListener(this);

        // Each button gets both a click and a touch listener; onTouch returns false for the
        // buttons, so the click listener still receives the tap.
        m_btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        m_btnPlay.setOnClickListener(this);
        m_btnPlay.setOnTouchListener(this);

        m_btnPause = (ImageButton) findViewById(R.id.btnPause);
        m_btnPause.setOnClickListener(this);
        m_btnPause.setOnTouchListener(this);

        m_btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        m_btnBackward.setOnClickListener(this);
        m_btnBackward.setOnTouchListener(this);

        m_btnFast = (ImageButton) findViewById(R.id.btnFast);
        m_btnFast.setOnClickListener(this);
        m_btnFast.setOnTouchListener(this);

        m_vControlLayout = (LinearLayout) findViewById(R.id.layoutControl);

        // Mono 16-bit PCM at 44100 Hz. The track is built in stream mode with exactly the minimum
        // buffer and started before any data is written, so samples written later through the
        // public m_AudioTrack field play as they arrive.
        int audioBuffSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        m_AudioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, 44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, audioBuffSize,
                AudioTrack.MODE_STREAM);

        m_AudioTrack.play();

        m_txtProgress.setVisibility(View.VISIBLE);
        m_txtProgress.bringToFront();
        m_txtDrag.bringToFront();

        m_vPlayer = new MediaPlayer(this);
        // Screen geometry is stored in Common only while screenTop is still 0. screenHeight holds
        // the bottom edge of the visible frame, not its height: a frame with top 50 and height
        // 1230 gives screenHeight 1280.
        if (Common.screenTop == 0) {
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            Common.screenTop = rect.top;
            Common.screenHeight = rect.top + rect.height();
            Common.screenWidth = rect.width();
        }
        // The flag is forced to false before the control is created, so the software path is used
        // and the SurfaceView stays visible.
        m_isHardWareCodec = false;
        nIndex = m_vPlayer.jniCreateControl(m_vPlayer, m_isHardWareCodec);
        Log.i(TAG, "jniCreateControl:" + nIndex);
        setPlayButtonEnabled(false);
        m_strCurRowId = srcIntent.getStringExtra("FileName");
        m_strStartTime = srcIntent.getStringExtra("StartTime");
        m_strEndTime = srcIntent.getStringExtra("EndTime");
        // A file "F" with start "S" and end "E" becomes "F@SE"; the times are concatenated with no
        // separator between them.
        m_strCurRowId = m_strCurRowId + "@" + m_strStartTime + m_strEndTime;

        String strFileSize = srcIntent.getStringExtra("FileSize");
        String strFileType = srcIntent.getStringExtra("Type");
        Log.i(TAG, "m_strCurRowId=" + m_strCurRowId + ", Time=" + m_strStartTime + "~"
                + m_strEndTime + ", size=" + strFileSize + ", type=" + strFileType);
        // An empty size, or any value below 10240 except exactly 1, shows a toast and nothing is
        // played: "5000" is rejected, while "1" and "20480" pass. A size that is not a number
        // makes Integer.valueOf throw NumberFormatException.
        if (strFileSize.isEmpty()
                || (Integer.valueOf(strFileSize).intValue() < 10240 && Integer.valueOf(strFileSize).intValue() != 1)) {
            Toast.makeText(this, R.string.filesize_zero, Toast.LENGTH_SHORT).show();
        } else {
            // Dashes, slashes and colons become spaces before the times reach RequestImage:
            // "10:20:30" turns into "10 20 30". m_strCurRowId keeps the original text.
            m_strStartTime = m_strStartTime.replace("-", " ");
            m_strStartTime = m_strStartTime.replace("/", " ");
            m_strStartTime = m_strStartTime.replace(":", " ");

            m_strEndTime = m_strEndTime.replace("-", " ");
            m_strEndTime = m_strEndTime.replace("/", " ");
            m_strEndTime = m_strEndTime.replace(":", " ");
            // The play request is queued instead of called, so it runs after onCreate returns. The
            // buttons are enabled at once, then disabled again when the OnPlay message is handled.
            String[] msgObj = new String[]{"OnPlay"};
            postMessage(msgObj);
            setPlayButtonEnabled(true);
        }
    }

    protected void onStart() {
        super.onStart();
        // activityStart here pairs with activityStop in onStop, so the analytics session covers
        // the visible lifetime.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_isVisible = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // whatever way the screen goes, its audio goes with it
        m_AudioTrack.release();

        // The codec is closed only when set, and nulled so that a later check sees it as gone.
        if (m_AVCodec != null) {
            m_AVCodec.Close();
            m_AVCodec = null;
        }
    }

    /**
     * Play and Fast both call jniPlay and differ only in the first argument (1 or 2). Pause hands
     * the player its current frame index. Each call targets control nIndex.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                m_vPlayer.jniPlay(1, nIndex);
                break;
            case R.id.btnBackward:
                m_vPlayer.jniPlayBack(nIndex);
                break;
            case R.id.btnFast:
                m_vPlayer.jniPlay(2, nIndex);
                break;
            case R.id.btnPause:
                m_vPlayer.jniPause(m_vPlayer.getFrameIndex(), nIndex);
                break;
        }
    }

    /**
     * For the four buttons idDrawable becomes non-zero, so false is returned and the touch is not
     * consumed, letting onClick fire. The frame, progress and drag views go to resetDrag and
     * return true. Any other id also returns true.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int idDrawable = 0;
        switch (v.getId()) {

            case R.id.btnPlay:
                idDrawable = R.drawable.btn_play_down;
                break;

            case R.id.btnPause:
                idDrawable = R.drawable.btn_pause_down;
                break;

            case R.id.btnBackward:
                idDrawable = R.drawable.btn_rewind_down;
                break;

            case R.id.btnFast:
                idDrawable = R.drawable.btn_forward_down;
                break;
            case R.id.txtDrag:
            case R.id.txtProgress:
            case R.id.layoutFrame:
                resetDrag(v.getId(), event);
                break;
        }
        return (idDrawable == 0);
    }

    /**
     * Back dismisses any dialog, pauses the player and releases everything; ReleaseResource ends
     * with finish(). The isFinishing() check keeps a second back press from releasing again, and
     * returning true stops the default back handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (m_vDlg != null)
                m_vDlg.dismiss();

            if (!isFinishing()) {
                m_vPlayer.jniPause(1, 0);
                ReleaseResource();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Landscape sizes the video from the visible screen height and hides the controls; portrait
     * gives the video 40% of the screen height at full width and shows them. Either way the
     * calling thread then sleeps 4 x 500 ms, posting "ConfigChanged" after each sleep.
     */
    private void configure_screen(int nOrientation) {
        ViewGroup.LayoutParams lParams;
        ViewGroup.LayoutParams lParamsVideo;

        if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "onConfigurationChanged - landscape");
            // The portrait surface height and the drag handle size are captured only once, on the
            // first landscape pass.
            if (m_nPlayerHeight == 0) {
                m_nPlayerHeight = m_vSurfaceView.getHeight();
            }
            if (Common.dragBarHeight == 0) {
                Common.dragBarHeight = m_txtDrag.getHeight();
                Common.dragBarWidth = m_txtDrag.getWidth();
            }

            lParamsVideo = m_vSurfaceView.getLayoutParams();
            int nTitleHeight = 0;
            int nFrameHeight = 0;
            Log.i("",
                    "m_layoutTitle.getHeight()=" + m_layoutTitle.getHeight() + ", m_vFrame.getHeight()=" + m_vFrame.getHeight());
            // A view that has not been laid out yet reports height 0, so fixed fallbacks of 90 for
            // the title and 20 for the frame are used instead.
            if (m_layoutTitle.getHeight() == 0)
                nTitleHeight = 90;
            else
                nTitleHeight = m_layoutTitle.getHeight();

            if (m_vFrame.getHeight() == 0)
                nFrameHeight = 20;
            else
                nFrameHeight = m_vFrame.getHeight();

            // With screenHeight 800, screenTop 40, title 90 and frame 20 the height is 650. The
            // compound *= 0.9 truncates back to int, giving 585, and the width becomes (int)(585 *
            // 1.4) = 819.
            lParamsVideo.height = Common.screenHeight - Common.screenTop
                    - nTitleHeight - nFrameHeight;
            lParamsVideo.height *= 0.9;
            lParamsVideo.width = (int) (lParamsVideo.height * 1.4);

            m_vSurfaceView.setLayoutParams(lParamsVideo);

            m_vControlLayout.setVisibility(View.GONE);
        } else {
            Log.i(TAG, "onConfigurationChanged - portrait");

            lParams = m_vSurfaceView.getLayoutParams();
            lParams.height = (int) (Common.screenHeight * 0.4);
            lParams.width = Common.screenWidth;
            m_vSurfaceView.setLayoutParams(lParams);

            m_vControlLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < 4; i++) {
            try {
                Thread.sleep(500);

                String[] msgObj = new String[]{"ConfigChanged"};
                postMessage(msgObj);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Common.ScreenOrientationChanged();

        m_vActionType = ACTION_TYPE.ON_UI_CALLBACK;
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * ON_UI_CALLBACK and the two long-click modes only sleep and post messages, so all their view
     * work happens on the handler's thread. Any other mode, including SEARCH_RECORDING, submits a
     * recording query and blocks this thread until the reply arrives.
     */
    public void run() {
        if (m_vActionType == ACTION_TYPE.ON_UI_CALLBACK) {
            // Posts "ConfigChanged" at about 0.5, 1.0, 1.5 and 2.0 s after the start; each post
            // runs against whatever sizes the views have by then.
            for (int i = 0; i < 4; i++) {
                try {
                    Thread.sleep(500);

                    String[] msgObj = new String[]{"ConfigChanged"};
                    postMessage(msgObj);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        if (m_vActionType == ACTION_TYPE.LONG_CLICK_DRAG) {
            // The second element tells the handler which reset to run: "Drag" calls
            // resetBuffering2, anything else calls resetBuffering.
            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(500);
                    String[] msgObj = new String[]{"LongClick", "Drag"};
                    postMessage(msgObj);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else if (m_vActionType == ACTION_TYPE.LONG_CLICK_PROGRESS) {
            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(500);
                    String[] msgObj = new String[]{"LongClick", "Progress"};
                    postMessage(msgObj);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String strRet = "";
            Message msg = new Message();
            String strCMD = "LoadAllRecording";
            if (m_vRecordingType == RECORDING_TYPE.ALARM)
                strCMD = "LoadAlarmRecording";
            else if (m_vRecordingType == RECORDING_TYPE.SCHEDULE)
                strCMD = "LoadSchdRecording";
            // The request goes out on this background thread, not the UI thread; the reply string
            // travels back as msg.obj under MSG_SEARCH_RECORDING.
            strRet = Common.m_vUniTask.SubmitRequest(strCMD, m_vXml.getXML());
            msg.obj = strRet;
            msg.what = MSG_SEARCH_RECORDING;
            handler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        // 當有訊息發送進來時，會執行這方法
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                if (m_isHardWareCodec) {
                    m_vSurfaceView.setVisibility(View.GONE);
                } else {
                    m_vSurfaceView.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 999) {
                // 重新登入
                UniXML mXml = new UniXML();

                try {
                    // Sends the stored user name and the MD5-encoded password, and keeps the
                    // encoded password in Common.encodePwd. The request runs on the UI thread, and
                    // both exits return before super.handleMessage.
                    mXml.addNode(null, "UserID", libUniTask.m_strUser);
                    Common.encodePwd = Common.m_vMD5
                            .TASKEncodeMD5(libUniTask.m_strPwd);
                    mXml.addNode(null, "Pwd", Common.encodePwd);
                    Common.m_vUniTask.SubmitRequest("Login", mXml.getXML());

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (msg.what == MSG_UI_CALLBACK) {
                // args[1] and, for OnTotalSeconds, args[2] are parsed as ints; a non-numeric value
                // throws NumberFormatException from inside the handler.
                String[] args = (String[]) msg.obj;
                if (args[0].equalsIgnoreCase("OnBuffering")) {
                    m_vPlayer.onBuffering(Integer.parseInt(args[1]));
                } else if (args[0].equalsIgnoreCase("OnDrag")) {
                    m_vPlayer.stepTo(Integer.parseInt(args[1]));
                } else if (args[0].equalsIgnoreCase("OnTotalSeconds")) {
                    m_vPlayer.onTotalSeconds(Integer.parseInt(args[1]),
                            Integer.parseInt(args[2]));
                } else if (args[0].equalsIgnoreCase("ConfigChanged")) {
                    // The last frame is redrawn with the player's tip text only when status 3 is
                    // reported. The seconds, interrupts and buffering display are refreshed on
                    // every ConfigChanged message.
                    if (m_vPlayer.jniGetMediaStatus(0) == 3) {
                        drawTextWithImage(m_vPlayer.jniGetTip(0));
                    }
                    m_vPlayer.setSeconds(m_vPlayer.m_nTotalSeconds);
                    m_vPlayer.resizeInterrupts();
                    m_vPlayer.resetBuffering();
                } else if (args[0].equalsIgnoreCase("LongClick")) {
                    if (args[1].equalsIgnoreCase("Drag")) {
                        m_vPlayer.resetBuffering2();
                    } else {
                        m_vPlayer.resetBuffering();
                    }
                } else if (args[0].equalsIgnoreCase("OnPlay")) {
                    // "F@SE" yields "F". The times sent are the space-separated forms built in
                    // onCreate, and the buttons stay disabled until an "EnableButton" message
                    // arrives.
                    int nPos = m_strCurRowId.indexOf("@");
                    String strFile = m_strCurRowId.substring(0, nPos);
                    m_vPlayer.RequestImage(Common.m_pSDK.m_szServerIP,
                            Common.m_pSDK.m_nServerPort,
                            Common.m_pSDK.m_szUserID,
                            Common.m_pSDK.m_szUserPwd, strFile,
                            m_strStartTime, m_strEndTime);
                    setPlayButtonEnabled(false);
                } else if (args[0].equalsIgnoreCase("EnableButton")) {
                    // Only "T", in any case, enables the buttons; any other value disables them.
                    setPlayButtonEnabled(args[1].equalsIgnoreCase("T"));
                }

                // Runs after every MSG_UI_CALLBACK message, including ones whose action name
                // matches no branch.
                m_vFrame.invalidate();
            }

            super.handleMessage(msg);
        }
    };

    private void showDialog(String strMsg) {
        // One ProgressDialog is created on first use and reused after that, with only its message
        // changing. Touching outside does not close it, but a cancel by back interrupts the thread
        // held in field t.
        if (m_vDlg == null) {
            m_vDlg = new ProgressDialog(this);
            m_vDlg.setProgressStyle(2);
            m_vDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (t != null) {
                        t.interrupt();
                    }
                }
            });
            m_vDlg.setCanceledOnTouchOutside(false);
            m_vDlg.setCancelable(true);
        }

        m_vDlg.setMessage(strMsg);
        m_vDlg.show();
    }

    public void setPlayButtonEnabled(boolean bEnabled) {
        // Enabled and focusable are switched together, so a disabled button cannot take focus
        // either.
        m_btnBackward.setEnabled(bEnabled);
        m_btnBackward.setFocusable(bEnabled);
        m_btnPlay.setEnabled(bEnabled);
        m_btnPlay.setFocusable(bEnabled);
        m_btnFast.setEnabled(bEnabled);
        m_btnFast.setFocusable(bEnabled);
        m_btnPause.setEnabled(bEnabled);
        m_btnPause.setFocusable(bEnabled);
    }

    public boolean onLongClick(View v) {
        // Only the drag handle selects drag mode; every other view selects progress mode.
        // Returning false leaves the long press unconsumed.
        if (v.getId() == R.id.txtDrag) {
            m_vActionType = ACTION_TYPE.LONG_CLICK_DRAG;
        } else {
            m_vActionType = ACTION_TYPE.LONG_CLICK_PROGRESS;
        }
        Thread t = new Thread(this);
        t.start();

        return false;
    }

    public void ReleaseResource() {
        // Order: show the surface, paint it black, raise the player's exit flag, unload the
        // player, then stop and release the audio. It then sleeps 1 s on the calling thread before
        // finish(); if that sleep is interrupted, finish() is skipped and the activity stays open.
        Log.i(TAG, "ReleaseResource()");
        m_vSurfaceView.setVisibility(View.VISIBLE);
        clearDraw();
        m_vPlayer.m_bExitThread = true;
        m_vPlayer.jniUnloadPlayer(0);
        Log.v(TAG, "NDK Stopping");
        m_vSurfaceView.destroyDrawingCache();
        m_AudioTrack.stop();
        m_AudioTrack.release();
        System.gc();
        try {
            Thread.sleep(1000);
            finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        m_vDlg = null;
        Log.i(TAG, "ReleaseResource() - done");
    }

    public void clearDraw() {
        // Paints the whole surface black. Any exception from locking or posting is caught and
        // printed, so ReleaseResource carries on.
        Log.i(TAG, "ClearDraw()");
        Canvas canvas = null;
        try {
            canvas = m_vHolder.lockCanvas(null);
            int nWidth = m_vSurfaceView.getWidth();
            int nHeight = m_vSurfaceView.getHeight();

            if (canvas != null) {
                Paint p = new Paint();
                p.setColor(0xFF000000);// 設置畫筆顏色
                p.setAntiAlias(true);// 設置這支畫筆是否有鋸齒
                canvas.drawRect(0, 0, nWidth, nHeight, p);
                canvas.save();
            }

            m_vHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called from any thread, because sendMessage only queues the message and handleMessage
     * runs it on the handler's looper.
     */
    public void postMessage(String[] args) {
        Message msg = new Message();
        msg.obj = args;
        msg.what = MSG_UI_CALLBACK;
        handler.sendMessage(msg);
    }

    /**
     * Text size is one twentieth of the surface height and the baseline sits a third of that size
     * above the bottom: a 600 px surface gives size 30 and baseline 590. The canvas is posted only
     * if it was locked.
     */
    public void drawText(String strMsg) {
        Canvas canvas = null;
        int nWidth = m_vSurfaceView.getWidth();
        int nHeight = m_vSurfaceView.getHeight();
        Rect dst = new Rect(0, 0, nWidth, nHeight);
        canvas = m_vHolder.lockCanvas(dst);

        if (canvas != null) {
            pTxt.setColor(0xFF00FF00);
            pTxt.setTextSize(nHeight / 20);
            Paint p = new Paint();
            p.setColor(0xFF000000);
            p.setAntiAlias(true);
            canvas.drawRect(dst, p);
            canvas.save();
            canvas.drawText(strMsg, 0, nHeight - pTxt.getTextSize() / 3, pTxt);

            m_vHolder.unlockCanvasAndPost(canvas);
        }
        System.gc();
    }

    /**
     * Redraws the cached bitmap letterboxed with the size stored by drawImage, then the tip text
     * at bottom left and the frame time at bottom right. The time's x is width minus length * size
     * / 2: with width 1000, size 30 and a 19-character time, x is 715.
     */
    public void drawTextWithImage(String strMsg) {
        Canvas canvas = null;
        int nWidth = m_vSurfaceView.getWidth();
        int nHeight = m_vSurfaceView.getHeight();
        int targetWidth = nWidth;
        int targetHeight = nHeight;
        int targetLeft = 0;
        int targetTop = 0;
        float w_ratio = (float) m_nWidth / nWidth;
        float h_ratio = (float) m_nHeight / nHeight;
        if (w_ratio > h_ratio) {
            targetHeight = (int) (m_nHeight / w_ratio);
            targetTop = (nHeight - targetHeight) / 2;
        } else {
            targetWidth = (int) (m_nWidth / h_ratio);
            targetLeft = (nWidth - targetWidth) / 2;
        }
        Rect dst = new Rect(0, 0, nWidth, nHeight);
        Rect src = new Rect(0, 0, m_nWidth, m_nHeight);
        Rect target = new Rect(targetLeft, targetTop, targetWidth + targetLeft, targetHeight + targetTop);
        canvas = m_vHolder.lockCanvas(dst);

        if (canvas != null) {
            Paint p = new Paint();
            p.setColor(0xFF000000);// 設置畫筆顏色
            p.setAntiAlias(true);// 設置這支畫筆是否有鋸齒
            canvas.drawRect(0, 0, nWidth, nHeight, p);
            canvas.save();
            if (m_vBitmap != null)
                canvas.drawBitmap(m_vBitmap, src, target, null);

            pTxt.setColor(0xFF00FF00);
            pTxt.setTextSize(nHeight / 20);
            canvas.drawText(strMsg, 0, nHeight - pTxt.getTextSize() / 3, pTxt);
            canvas.drawText(m_vPlayer.jniGetFrameTime(0),
                    nWidth - m_vPlayer.jniGetFrameTime(0).length()
                            * pTxt.getTextSize() / 2,
                    nHeight - pTxt.getTextSize() / 3, pTxt);
            canvas.restore();
            m_vHolder.unlockCanvasAndPost(canvas);
        }
        System.gc();
    }

    /**
     * buff must hold at least w * h * 2 bytes, since the bitmap is RGB_565. A frame whose size
     * differs from the stored one only reallocates the bitmap and is not drawn; painting resumes
     * with the next frame of that size.
     */
    public void drawImage(byte[] buff, int nSize, int w, int h) {
        if (m_nWidth == w && m_nHeight == h) {
            Canvas canvas = null;
            int nWidth = m_vSurfaceView.getWidth();
            int nHeight = m_vSurfaceView.getHeight();
            int targetWidth = nWidth;
            int targetHeight = nHeight;
            int targetLeft = 0;
            int targetTop = 0;
            float w_ratio = (float) w / nWidth;
            float h_ratio = (float) h / nHeight;
            // Letterboxing keeps the frame's aspect ratio. For a 640x480 frame on a 1000x500
            // surface, w_ratio is 0.64 and h_ratio is 0.96, so the else branch runs:
            // targetWidth = 640/0.96 = 666, targetLeft = (1000-666)/2 = 167, and the target is
            // (167,0,833,500).
            if (w_ratio > h_ratio) {
                targetHeight = (int) (h / w_ratio);
                targetTop = (nHeight - targetHeight) / 2;
            } else {
                targetWidth = (int) (w / h_ratio);
                targetLeft = (nWidth - targetWidth) / 2;
            }
            Rect dst = new Rect(0, 0, nWidth, nHeight);
            Rect src = new Rect(0, 0, w, h);
            Rect target = new Rect(targetLeft, targetTop, targetWidth + targetLeft, targetHeight + targetTop);
            canvas = m_vHolder.lockCanvas(dst);

            if (canvas != null) {
                Paint p = new Paint();
                p.setColor(0xFF000000);// 設置畫筆顏色
                p.setAntiAlias(true);// 設置這支畫筆是否有鋸齒
                canvas.drawRect(0, 0, nWidth, nHeight, p);
                canvas.save();
                m_vBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buff).position(
                        0));
                if (m_vBitmap != null)
                    canvas.drawBitmap(m_vBitmap, src, target, null);

                pTxt.setColor(0xFF00FF00);
                pTxt.setTextSize(nHeight / 20);
                // The location text is drawn at top left only when it contains "Audio".
                String strLocation = m_vPlayer.jniGetLocation(0);
                if (strLocation.indexOf("Audio") >= 0) {
                    canvas.drawText(strLocation, 0, pTxt.getTextSize(), pTxt);
                }

                canvas.drawText(m_vPlayer.jniGetTip(0), 0, nHeight
                        - pTxt.getTextSize() / 3, pTxt);
                canvas.drawText(m_vPlayer.jniGetFrameTime(0),
                        nWidth - m_vPlayer.jniGetFrameTime(0).length()
                                * pTxt.getTextSize() / 2,
                        nHeight - pTxt.getTextSize() / 3, pTxt);
                canvas.restore();
                m_vHolder.unlockCanvasAndPost(canvas);
            }
            System.gc();
        } else {
            // Stores the new size and recycles the old bitmap before replacing it, so the previous
            // bitmap is not kept alive alongside the new one.
            m_nWidth = w;
            m_nHeight = h;
            if (m_vBitmap != null && !m_vBitmap.isRecycled()) {
                m_vBitmap.recycle();
            }
            m_vBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }
    }

    /**
     * Maps a touch to seconds as x / (frameWidth - dragWidth) * totalSeconds. With a 1040 px
     * frame, a 40 px handle, 600 s total and x = 500, that gives 300 s. A seek is sent only when
     * the result is below the total, and m_bOnDrag is false while the finger is down and true
     * again on release.
     */
    private void resetDrag(int Id, MotionEvent e) {
        if (Id == R.id.layoutFrame) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (m_vPlayer.checkTouchEvent(e)) {
                    if (m_vPlayer.jniCheckFrame(nIndex)) {
                        // e.getX() is relative to the frame itself, so it is used without an
                        // offset; a touch at x = 1010 in the example above gives 606 s, so no jump
                        // is made but the handle still moves.
                        int l = (int) e.getX();
                        float nSecs = (float) ((l * 1.0)
                                / (m_vFrame.getWidth() - m_txtDrag.getWidth()) * (m_vPlayer.m_nTotalSeconds));
                        if (nSecs < m_vPlayer.m_nTotalSeconds) {
                            m_vPlayer.m_bOnDrag = false;
                            m_vPlayer.m_nBlankSeconds = (int) nSecs;
                            Log.i(TAG, "======> Jump to:"
                                    + m_vPlayer.m_nBlankSeconds);
                            m_vPlayer.jniJumpTo(nSecs, false, nIndex);
                        }

                        m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),
                                m_txtDrag.getHeight());
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // On release, nothing happens while recording or downloading or before the total
                // length is known. Otherwise playback resumes if status is 2 or the player is
                // playing; status 3 clears m_bInBuffer here, whereas a release on the progress bar
                // sets it.
                if (!m_vPlayer.m_bAVIRecording && !m_vPlayer.m_bDownloading) {
                    if (m_vPlayer.m_nTotalSeconds != 0) {
                        int nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
                        if (nMediaStatus == 2 || m_vPlayer.m_bPlaying == true) {
                            m_vPlayer.jniReplay(nIndex);
                        } else if (nMediaStatus == 3) {
                            m_vPlayer.m_bInBuffer = false;
                        }

                        m_vPlayer.m_bOnDrag = true;
                    }
                }
            }
        } else if (Id == R.id.txtProgress) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (m_vPlayer.checkTouchEvent(e)) {
                    if (m_vPlayer.jniCheckFrame(nIndex)) {
                        // The touch is relative to the progress bar, so its left edge is added to
                        // bring x into frame coordinates before the seconds are computed.
                        int l = m_txtProgress.getLeft() + (int) e.getX();
                        float nSecs = (float) ((l * 1.0)
                                / (m_vFrame.getWidth() - m_txtDrag.getWidth()) * (m_vPlayer.m_nTotalSeconds));
                        if (nSecs < m_vPlayer.m_nTotalSeconds) {
                            m_vPlayer.m_bOnDrag = false;
                            m_vPlayer.jniJumpTo(nSecs, true, nIndex);
                            m_vPlayer.m_nPlaySeconds = (int) nSecs;
                        }

                        m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),
                                m_txtDrag.getHeight());
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                m_vPlayer.m_bDown = false;
                if (!m_vPlayer.m_bAVIRecording && !m_vPlayer.m_bDownloading) {
                    if (m_vPlayer.m_nTotalSeconds != 0) {
                        int nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
                        if (nMediaStatus == 2 || m_vPlayer.m_bPlaying == true) {
                            m_vPlayer.jniReplay(nIndex);
                        } else if (nMediaStatus == 3) {
                            m_vPlayer.m_bInBuffer = true;
                        }

                        m_vPlayer.m_bOnDrag = true;
                    }
                }
            }
        } else if (Id == R.id.txtDrag) {
            // A press records the start x only if no drag is already in progress, so repeated down
            // events do not reset m_nLastX.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (m_vPlayer.checkTouchEvent(e)) {
                    if (!m_vPlayer.m_bDown) {
                        m_vPlayer.m_bOnDrag = false;
                        m_vPlayer.m_bDown = true;
                        m_vPlayer.m_nLastX = (int) e.getX();
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // On release, playback resumes if status is 2 or the player is playing; otherwise
                // the player moves to the time under the handle.
                m_vPlayer.m_bDown = false;
                int nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
                if (nMediaStatus == 2 || m_vPlayer.m_bPlaying == true) {
                    m_vPlayer.jniReplay(nIndex);
                } else {
                    if (m_vPlayer.jniCheckFrame(nIndex)) {
                        float nSecs = (float) ((m_txtDrag.getLeft() * 1.0)
                                / (m_vFrame.getWidth() - m_txtDrag.getWidth()) * (float) (m_vPlayer.m_nTotalSeconds));
                        if (nSecs < m_vPlayer.m_nTotalSeconds) {
                            // The second argument to jniMoveTo is true when the handle's left edge
                            // lies within the progress bar's horizontal span, false otherwise;
                            // with status 3, m_bInBuffer follows that same choice.
                            if (m_txtDrag.getLeft() >= m_txtProgress.getLeft()
                                    && m_txtDrag.getLeft() <= m_txtProgress
                                    .getLeft()
                                    + m_txtProgress.getWidth()) {
                                m_vPlayer.jniMoveTo(nSecs, true,
                                        m_vPlayer.m_bDown, nIndex);
                                if (nMediaStatus == 3) {
                                    m_vPlayer.m_bInBuffer = true;
                                }
                            } else {
                                m_vPlayer.jniMoveTo(nSecs, false,
                                        m_vPlayer.m_bDown, nIndex);
                                if (nMediaStatus == 3) {
                                    m_vPlayer.m_bInBuffer = false;
                                }
                            }
                        }
                    }
                }

                m_vPlayer.m_bOnDrag = true;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (m_vPlayer.m_bDown) {
                    // Moves of under 5 px from the last accepted x are ignored without updating
                    // m_nLastX, so small moves add up until they reach 5 px.
                    if (Math.abs(e.getX() - m_vPlayer.m_nLastX) < 5) {
                        return;
                    }

                    // Centres the handle under the finger, since e.getX() is relative to the
                    // handle: left 200, width 40 and x 30 give 200 + 30 - 20 = 210.
                    int l = m_txtDrag.getLeft()
                            + ((int) e.getX() - m_txtDrag.getWidth() / 2);
                    // The handle is clamped to [0, frameWidth - dragWidth], the same span used as
                    // the divisor for seconds, so its right end maps to exactly the total length.
                    if (l < 0) {
                        l = 0;
                    } else if (l > (m_vFrame.getWidth() - m_txtDrag.getWidth())) {
                        l = m_vFrame.getWidth() - m_txtDrag.getWidth();
                    }

                    m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),
                            m_txtDrag.getHeight());
                    m_vPlayer.m_nLastX = (int) e.getX();

                    if (m_vPlayer.jniCheckFrame(nIndex)) {
                        float nSecs = (float) ((m_txtDrag.getLeft() * 1.0)
                                / (m_vFrame.getWidth() - m_txtDrag.getWidth()) * (float) (m_vPlayer.m_nTotalSeconds));
                        if (nSecs < m_vPlayer.m_nTotalSeconds) {
                            if (m_txtDrag.getLeft() >= m_txtProgress.getLeft()
                                    && m_txtDrag.getLeft() <= m_txtProgress
                                    .getLeft()
                                    + m_txtProgress.getWidth()) {
                                m_vPlayer.jniMoveTo(nSecs, true,
                                        m_vPlayer.m_bDown, nIndex);
                            } else {
                                m_vPlayer.jniMoveTo(nSecs, false,
                                        m_vPlayer.m_bDown, nIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts message 999, which makes the handler submit a new Login request on the UI thread.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 999;
            handler.sendMessage(message);
        }
    };

    /**
     * Hides the soft keyboard 100 ms later, on the caller view's message queue and using that
     * view's window token.
     */
    public static void closeInput(final View caller) {
        caller.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) caller.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(caller.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }
}
