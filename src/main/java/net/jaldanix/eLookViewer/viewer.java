/*
 * Runs the live camera viewer: it binds four grid surfaces and one full-screen surface, each as a
 * software/hardware pair, to the shared SDK in Common.m_pSDK, then loads the device list on a
 * ChildThread. When loading ends, the thread posts total=1 to handler, which builds the channel
 * buttons and starts playback through Play. A one-second Timer posts what=1 to the same handler
 * for FPS checks. Shared touch and click listeners turn taps into focus, single/multi view
 * changes, swipes between the control pad, DO and DI pages, and PTZ commands. SDK callbacks update
 * the PTZ buttons, the device-list flag and the DO/DI pages, billing restores the no-ads purchase
 * state, and ReleaseResource tears everything down before finishing.
 */
package net.jaldanix.eLookViewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdView;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;
import net.jaldanix.SDK.CallBackFun;
import net.jaldanix.SDK.DI_entity;
import net.jaldanix.SDK.DeviceDetailInfo;
import net.jaldanix.SDK.IO_entity;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.elookplayer.AlarmItem;
import net.jaldanix.elookplayer.AlarmList;
import net.jaldanix.elookplayer.AlarmList_Adapter;
import net.jaldanix.elookplayer.Common;
import net.jaldanix.elookplayer.DOList;
import net.jaldanix.elookplayer.DO_Adapter;
import net.jaldanix.elookplayer.Playback_new;

/**
 * The SDK is given this activity as its CallBackFun in onCreate through SetCallBack, which is how
 * OnFocusPlayView, OnGetDeviceList and OnGetIOList reach it; OnGetIOList routes its view changes
 * through runOnUiThread.
 */
public class viewer extends Activity implements CallBackFun {
    // AdView
    public static AdView m_advView = null;
    public String tag = "VIEWER_ACT";
    public String tag1 = "OTHER";
    public boolean m_bViaIP = true;
    public String HERMES = "HERMES";
    public int MAX_DEVICE = 4;
    String strDeviceIP = "10.128.10.159";
    int nDevicePort = 80;
    int nDeviceCH = 1;
    String strDeviceNodeKey = "1";
    int nDeviceID = 1;
    int nDeviceTypeID = 392;
    String strDeviceUser = "admin";
    String strDevicePass = "admin";
    String strDeviceLib = "di_CTCUCam";
    String strConnParam = "";
    String m_strDomeType = "100";
    Matrix matrix = new Matrix();
    byte[] mPixel = null;
    boolean m_bFullscreen = false;
    public String m_strTextInfo = "";
    public boolean isBACKPressed = false;
    public boolean isHOMEPressed = false;
    public boolean isSettingPressed = false;
    public int m_nPrevCHClick = 0;
    private int m_nOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean m_bPTZ = false;
    private long m_nPrevClick = 0;
    private long m_nNextClick = 0;
    private int m_nFreqClick = 0;
    /**
     * Holds, as text, the 0-based channel index last started by Play in grid mode; Play parses it
     * to spot a repeat click. The initial "16" is outside the indexes 0–15 that 16 channel buttons
     * produce, so the first click is never taken for a repeat.
     */
    private String nLastClickCh = "16";
    private boolean m_bOpenQueue = true;
    /**
     * Two taps count as a double tap when their times differ by at most this much; for example
     * taps at 1000 ms and 1650 ms qualify (650), while 1000 ms and 1800 ms do not (800).
     */
    private static final long DOUBLE_CLICK_MAXDELAY = 700; // ms.
    /**
     * Name of the preferences file holding billing state; TRANSACTION keys the time of the last
     * restore request and FREE_AD keys whether the no-ads item was found purchased.
     */
    private String PREF_TRANS = new String("PREF_TRANS");
    private String TRANSACTION = new String("TRANSATION");
    private String FREE_AD = new String("FREE_AD");
    private long firstTapTime = 0; // ms.
    private long secondTapTime = 0;
    /**
     * Shared by every video surface: true means the next ACTION_DOWN starts a tap pair, false
     * means it may complete a double tap with m_firstTapTime.
     */
    private boolean m_bFirstTap = true;
    DeviceDetailInfo m_Device;
    private Socket clientSocket;

    private long m_loginNow = -1;
    /**
     * Filled by getLocationOnScreen so view_x and view_y hold the control panel's screen position;
     * with view_w and view_h they form the rectangle ACTION_UP tests a release against.
     */
    private int[] location = new int[2];
    private int view_x;
    private int view_y;
    private int view_w;
    private int view_h;
    /**
     * Minimum horizontal finger travel, in raw pixels, for a release to count as a swipe;
     * onWindowFocusChanged sets it to a third of the panel width.
     */
    private int threshold_W;
    /**
     * Index of the page shown in the control frame: 0 control pad, 1 DO list, 2 DI alarm list; the
     * swipe handler and the two arrow buttons move it.
     */
    private int currentView = 0;
    private static ListView DO_list;
    private static ListView DI_list;
    /**
     * Both flags start false and are set in OnGetIOList; they decide which pages a swipe may reach
     * and whether viewALLvisible shows the page-dot frame.
     */
    private boolean DO_control = false;
    private boolean DI_received = false;
    private String m_xmlSessionID = "";
    private String m_doSessionID = "";
    private String m_diSessionID = "";
    private boolean xml_login = false;
    private boolean do_login = false;
    private boolean di_login = false;
    private String m_strInBuffer = "";
    private String m_strInbufferTmp = "";
    private String m_strDISignal = "";
    private String m_DOret = null;
    /**
     * Guards the one-time initial Play calls in handler; cleared before those calls so a later
     * total=1 message does not replay.
     */
    private boolean m_bFirstPlay = true;
    public ArrayList m_lstSurfaceView = new ArrayList();
    public ArrayList m_lstSurfaceViewHW = new ArrayList();
    public SurfaceView m_pFullVideoSurface = null;
    public SurfaceView m_pFullVideoSurfaceHW = null;
    // Control
    private LinearLayout linearAd_Info;
    private LinearLayout m_layoutControl;
    private LinearLayout m_layoutControl_forFullScreen;
    private LinearLayout layout_control;
    private Button m_btnControlFull;
    private Button m_btnControlFull_forFullScreen;
    private Button m_btnCh1, m_btnCh2, m_btnCh3, m_btnCh4, m_btnCh5, m_btnCh6,
            m_btnCh7, m_btnCh8, m_btnCh9, m_btnCh10, m_btnCh11, m_btnCh12,
            m_btnCh13, m_btnCh14, m_btnCh15, m_btnCh16;
    private Button m_btnCh1_forFullScreen, m_btnCh2_forFullScreen,
            m_btnCh3_forFullScreen, m_btnCh4_forFullScreen,
            m_btnCh5_forFullScreen, m_btnCh6_forFullScreen,
            m_btnCh7_forFullScreen, m_btnCh8_forFullScreen,
            m_btnCh9_forFullScreen, m_btnCh10_forFullScreen,
            m_btnCh11_forFullScreen, m_btnCh12_forFullScreen,
            m_btnCh13_forFullScreen, m_btnCh14_forFullScreen,
            m_btnCh15_forFullScreen, m_btnCh16_forFullScreen;

    private Button m_btnUp, m_btnDown, m_btnLeft, m_btnRight, m_btnZoomIn,
            m_btnZoomOut;
    private Button m_btnBuy;
    private TextView m_txtvInfo;
    public Button m_btnAlarm;
    public Button m_btnDO;
    private static final String PUBLIC_KEY = new String("YOUR_LICENSE_PUBLIC_KEY");
    private static final byte[] obfused_bytes = {
            (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5,
            (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10,
            (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15,
            (byte) 16, (byte) 17, (byte) 18, (byte) 19, (byte) 20};
    /**
     * Action names sent with the global sendBroadcast: the first after any purchase state change,
     * the second with the item id and response code as extras.
     */
    public static final String BillingStateChnage = new String(
            "net.jaldanix.elookherculesviewer.billing_state_change");
    public static final String BillingRequestResponse = new String(
            "net.jaldanix.elookherculesviewer.billing_request_response");
    /**
     * Button states kept as view tags; the listeners compare tags with ==, which works because
     * each enum constant is a single instance.
     */
    public enum btnDraw {
        active, focus, disable, pressed
    }

    /**
     * Short aliases so the listeners can write active, disable and pressed when setting or
     * comparing tags.
     */
    private static final btnDraw active = btnDraw.active;
    private static final btnDraw disable = btnDraw.disable;
    private static final btnDraw pressed = btnDraw.pressed;
    /**
     * Returns the same array onCreate hands to BillingController as its salt; the array itself is
     * returned, not a copy.
     */
    public static byte[] getObfused_bytes() {
        return obfused_bytes;
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    private SharedPreferences sharePrefer;
    private long transactionTime;
    /**
     * True when no restore time was stored or the stored one is older than sync_transation_time;
     * restoreTransactions then asks the billing service again even after an earlier restore.
     */
    private boolean transaction_flag;
    private boolean free_ad_tag;
    private boolean isNetwork;
    /**
     * Lets anonymous listeners reach the activity, as the playback button does when it calls
     * finish.
     */
    private viewer m_pThis = this;
    // Layout
    private LinearLayout m_layoutall;
    private RelativeLayout m_linearTitle;
    private LinearLayout m_layoutBanner1;
    private LinearLayout m_layoutBanner2;
    private LinearLayout m_linearlayoutView;
    private FrameLayout frame_layoutVideoMiddle;
    private RelativeLayout m_adlayout;
    private LinearLayout surfaceViewHW_BackLayout;
    boolean m_bMultiViewFullDecode = true;
    boolean m_bSingleViewFullDecode = true;
    long m_firstTapTime = 0;
    long m_secondTapTime = 0;
    // false : MultiView, true : singleview
    boolean m_bSingleView = false; // false when the view just created or
    // switched
    // from single to multiview
    // TextView
    private TextView txt_limit;
    // Ch Button
    private Button m_tempBtnCh;
    // Threading
    private ChildThread m_chldThread;
    private TimerThread m_timerThread;

    private LinearLayout m_pImageView = null;
    /**
     * Scheduled once in onCreate and cancelled in ReleaseResource and onDestroy; a cancelled
     * java.util.Timer cannot be scheduled again, so the activity never restarts it.
     */
    private Timer m_pTimer = new Timer();
    TimerTask m_pTimerTask = null;
    // Alarm
    private AlarmList m_pAlarmList;
    public AlarmList_Adapter Alarm_adapter;
    public List<AlarmItem> Alarm_List;
    private DOList m_pDOList;
    private DO_Adapter.DOHolder do_holder;
    private static DO_Adapter do_Adapter;
    private static DI_Adapter di_Adapter;
    /**
     * Accumulates the non-null DO entries from OnGetIOList; it backs do_Adapter and is the list
     * GetUBoxStatus writes states into.
     */
    public ArrayList<IO_entity> DO_List = new ArrayList<IO_entity>();
    // Login Status
    private boolean m_bGetDeviceList = false;
    /**
     * When true, every channel plays in surface slot 0 in single view; onCreate sets it false, so
     * channels spread over the four grid slots by Channel % 4.
     */
    private boolean just_used_one_view = true;
    // Check IP or ID Server
    String m_strServerIP;
    String m_strServerPort;
    // Login ID
    public String m_strHermesID;
    public String m_strHermesPwd;
    public String m_strOwnerID;
    public String m_strHermesDeviceName;
    public String m_strIP;
    public String m_strPort;
    public String m_strUserID;
    public String m_strUserPwd;
    public String m_strRoleID;
    /**
     * Channel label per grid slot, written by Play at index Channel % 4 and read by the touch
     * listener to build m_strTextInfo for the tapped slot.
     */
    private String[] channelString = new String[4];
    /**
     * False once the initial Play round in handler has finished; until then Play skips both the
     * repeat-click toggle and the yellow slot highlight.
     */
    private boolean m_FirstPlay = true;
    private boolean focus_from_handle = false;
    /**
     * True while the title, banners and control panel show; when false the full-screen control row
     * is toggled by taps and direction keys instead.
     */
    private boolean isControlPanelShow = true;
    /**
     * Frames around the four grid surfaces, in slot order; their background colour serves as a
     * selection border, yellow for the focused slot and black for the rest.
     */
    private ArrayList<LinearLayout> surfaceView_layout = new ArrayList<LinearLayout>();
    // For UI
    TextView m_changeScreen;
    private Button btn_full;
    private Button btn_normal;
    private Button btn_playback;
    private int screenWidth;
    TextView m_tag1;
    TextView m_tag2;
    TextView m_tag3;
    LinearLayout m_frameTag;
    LinearLayout m_lyZoomInOut;
    int m_nWidth;
    int m_nHeight;
    RelativeLayout m_tlPanTilt;
    private ImageButton m_btnLeft_frametag;
    private ImageButton m_btnRight_frametag;
    private Button m_butBack1;
    private Button m_butBack2;
    private ProgressDialog progDialog;
    private SurfaceView nowfocusView;
    private Button soundButton;
    private boolean isSoundon;
    // Google Analytic
    private Context m_context = null;
    private Tracker m_tracker = null;
    /**
     * Percentage passed to the analytics tracker's setSampleRate; 100 keeps every hit.
     */
    private double m_dSampleRate = 100;

    /**
     * Builds the whole screen and starts the work: SDK setup, surface binding, listeners, billing,
     * the device-loading ChildThread and audio preference; later methods assume every field
     * assigned here is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Product versions containing "-JZ" get the JZ layout and, through jz_version, no ad view
        // and no alarm-button tag handling.
        if (Common.m_strProductVer.contains("-JZ")) {
            jz_version = true;
            setContentView(R.layout.jz_activity_viewer);
        } else {
            setContentView(R.layout.activity_viewer);
        }
        // Google Analytic
        m_context = this;
        EasyTracker.getInstance().setContext(m_context);
        m_tracker = EasyTracker.getTracker();
        m_tracker.setSampleRate(m_dSampleRate);
        // Reads analytics attribution from the launch URI: a utm_source parameter records the
        // whole URI as a campaign, otherwise a referrer parameter is recorded alone.
        Intent launchIntent = this.getIntent();
        Uri uri = launchIntent.getData();
        if (uri != null) {
            if (uri.getQueryParameter("utm_source") != null) {
                EasyTracker.getTracker().setCampaign(uri.toString());
            } else if (uri.getQueryParameter("referrer") != null) {
                EasyTracker.getTracker().setReferrer(
                        uri.getQueryParameter("referrer"));
            }
        }
        just_used_one_view = false;

        // The SDK must be initialised and given its callback before any surface or decode call
        // below, since those calls go to the same shared object.
        Common.m_pSDK.InitSDK();
        Common.m_pSDK.SetCallBack((CallBackFun) this);
        m_pImageView = (LinearLayout) findViewById(R.id.layoutVideoAll);
        Common.m_pSDK.IsShowFPS(false);
        Common.m_pSDK.EnableAudio(true);
        // TimerTask runs on the Timer's own thread, so it only posts a what=1 message and lets
        // handler do the work on the UI thread.
        m_pTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        };
        // First run after 10 ms, then every 1000 ms until ReleaseResource or onDestroy cancels the
        // timer.
        m_pTimer.schedule(m_pTimerTask, 10, 1000);
        // The same "preferences" file also holds the "Sound" flag read near the end of onCreate.
        SharedPreferences share = getSharedPreferences("preferences",
                MODE_PRIVATE);
        m_strID = share.getString("USERID", "");
        m_strPassword = share.getString("USERPWD", "");
        Log.d("viewer", " user ID = " + m_strID);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // All Layout
        m_layoutall = (LinearLayout) findViewById(R.id.layoutAll);
        m_layoutall.setOnTouchListener(touchViewListener);
        linearAd_Info = (LinearLayout)findViewById(R.id.linearAd_Info);
        if (!jz_version) {
            // The ad view is created in code and added to linearAd_Info only for non-JZ builds.
            m_advView = new AdView(this);
            linearAd_Info.addView(m_advView);
        }
        // Info Text View
        m_txtvInfo = (TextView) findViewById(R.id.txtInfo);
        txt_limit = (TextView) findViewById(R.id.txtlimit);
        // MulitView SurfaceView
        SurfaceView pVideoSurface1 = (SurfaceView) findViewById(R.id.surfaceView1);
        SurfaceView pVideoSurface1HW = (SurfaceView) findViewById(R.id.surfaceView1HW);
        // Surfaces are registered in pairs, soft and HW, and the list order fixes slot indexes
        // 0–3; Play and the touch listener index m_lstSurfaceView, m_lstSurfaceViewHW and
        // surfaceView_layout by that same slot number.
        Common.m_pSDK.SetPlayView(pVideoSurface1, pVideoSurface1HW);
        m_lstSurfaceView.add(pVideoSurface1); // Add First Collection
        m_lstSurfaceViewHW.add(pVideoSurface1HW);
        SurfaceView pVideoSurface2 = (SurfaceView) findViewById(R.id.surfaceView2);
        SurfaceView pVideoSurface2HW = (SurfaceView) findViewById(R.id.surfaceView2HW);
        Common.m_pSDK.SetPlayView(pVideoSurface2, pVideoSurface2HW);
        m_lstSurfaceView.add(pVideoSurface2);
        m_lstSurfaceViewHW.add(pVideoSurface2HW);
        SurfaceView pVideoSurface3 = (SurfaceView) findViewById(R.id.surfaceView3);
        SurfaceView pVideoSurface3HW = (SurfaceView) findViewById(R.id.surfaceView3HW);
        Common.m_pSDK.SetPlayView(pVideoSurface3, pVideoSurface3HW);
        m_lstSurfaceView.add(pVideoSurface3);
        m_lstSurfaceViewHW.add(pVideoSurface3HW);
        SurfaceView pVideoSurface4 = (SurfaceView) findViewById(R.id.surfaceView4);
        SurfaceView pVideoSurface4HW = (SurfaceView) findViewById(R.id.surfaceView4HW);
        Common.m_pSDK.SetPlayView(pVideoSurface4, pVideoSurface4HW);
        m_lstSurfaceView.add(pVideoSurface4);
        m_lstSurfaceViewHW.add(pVideoSurface4HW);
        // Full Screen SurfaceView
        SurfaceView pVideoSurfaceFull = (SurfaceView) findViewById(R.id.surfaceViewFullScreen);
        SurfaceView pVideoSurfaceFullHW = (SurfaceView) findViewById(R.id.surfaceViewFullScreenHW);
        // The full-screen pair is registered separately and kept in fields so the touch listener
        // can recognise it by identity.
        Common.m_pSDK.SetFullSurfaceView(pVideoSurfaceFull,pVideoSurfaceFullHW);
        m_pFullVideoSurface = pVideoSurfaceFull;
        m_pFullVideoSurfaceHW = pVideoSurfaceFullHW;
        // All ten surfaces share one listener, which tells them apart by comparing the touched
        // view with these references.
        pVideoSurface1.setOnTouchListener(touchViewListener);
        pVideoSurface2.setOnTouchListener(touchViewListener);
        pVideoSurface3.setOnTouchListener(touchViewListener);
        pVideoSurface4.setOnTouchListener(touchViewListener);
        pVideoSurface1HW.setOnTouchListener(touchViewListener);
        pVideoSurface2HW.setOnTouchListener(touchViewListener);
        pVideoSurface3HW.setOnTouchListener(touchViewListener);
        pVideoSurface4HW.setOnTouchListener(touchViewListener);
        m_pFullVideoSurface.setOnTouchListener(touchViewListener);
        m_pFullVideoSurfaceHW.setOnTouchListener(touchViewListener);
        LinearLayout surfaceView1_layout = (LinearLayout) findViewById(R.id.surfaceView1_layout);
        LinearLayout surfaceView2_layout = (LinearLayout) findViewById(R.id.surfaceView2_layout);
        LinearLayout surfaceView3_layout = (LinearLayout) findViewById(R.id.surfaceView3_layout);
        LinearLayout surfaceView4_layout = (LinearLayout) findViewById(R.id.surfaceView4_layout);
        surfaceView_layout.add(surfaceView1_layout);
        surfaceView_layout.add(surfaceView2_layout);
        surfaceView_layout.add(surfaceView3_layout);
        surfaceView_layout.add(surfaceView4_layout);
        surfaceViewHW_BackLayout = (LinearLayout) findViewById(R.id.surHW_Backlayout);
        surfaceViewHW_BackLayout.setBackgroundColor(Color.BLACK);
        surfaceViewHW_BackLayout.setVisibility(View.GONE);
        frame_layoutVideoMiddle = (FrameLayout) findViewById(R.id.layoutVideoMiddle);
        ViewTreeObserver vto = frame_layoutVideoMiddle.getViewTreeObserver();
        // Runs on every layout pass of the middle frame, so the SDK's viewer_width and
        // viewer_height follow its measured size after rotations and panel changes.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Log.d(tag, "onGlobalLayout");
                Common.m_pSDK.viewer_width = frame_layoutVideoMiddle.getMeasuredWidth();
                Common.m_pSDK.viewer_height = frame_layoutVideoMiddle.getMeasuredHeight();
            }

        });
        m_lyZoomInOut = (LinearLayout) findViewById(R.id.lyPanelZ);
        m_tlPanTilt = (RelativeLayout) findViewById(R.id.rlPanelPT);
        m_btnControlFull = (Button) findViewById(R.id.btnControlFull);
        // set Device with ethernet
        Common.set_CPU_ethernet();
        if (!Common.Device_with_ethernet)
            m_btnControlFull.setVisibility(View.GONE);

        m_btnCh1 = (Button) findViewById(R.id.Ch1);
        m_btnCh2 = (Button) findViewById(R.id.Ch2);
        m_btnCh3 = (Button) findViewById(R.id.Ch3);
        m_btnCh4 = (Button) findViewById(R.id.Ch4);
        m_btnCh5 = (Button) findViewById(R.id.Ch5);
        m_btnCh6 = (Button) findViewById(R.id.Ch6);
        m_btnCh7 = (Button) findViewById(R.id.Ch7);
        m_btnCh8 = (Button) findViewById(R.id.Ch8);
        m_btnCh9 = (Button) findViewById(R.id.Ch9);
        m_btnCh10 = (Button) findViewById(R.id.Ch10);
        m_btnCh11 = (Button) findViewById(R.id.Ch11);
        m_btnCh12 = (Button) findViewById(R.id.Ch12);
        m_btnCh13 = (Button) findViewById(R.id.Ch13);
        m_btnCh14 = (Button) findViewById(R.id.Ch14);
        m_btnCh15 = (Button) findViewById(R.id.Ch15);
        m_btnCh16 = (Button) findViewById(R.id.Ch16);
        m_btnUp = (Button) findViewById(R.id.btnUp);
        m_btnDown = (Button) findViewById(R.id.btnDown);
        m_btnLeft = (Button) findViewById(R.id.btnLeft);
        m_btnRight = (Button) findViewById(R.id.btnRight);
        m_btnZoomIn = (Button) findViewById(R.id.btnZoomIn);
        m_btnZoomOut = (Button) findViewById(R.id.btnZoomOut);
        m_btnControlFull_forFullScreen = (Button) findViewById(R.id.btnControlFull_for_fullscreen);
        if (!Common.Device_with_ethernet)
            m_btnControlFull_forFullScreen.setVisibility(View.GONE);
        m_btnCh1_forFullScreen = (Button) findViewById(R.id.Ch1_for_fullscreen);
        m_btnCh2_forFullScreen = (Button) findViewById(R.id.Ch2_for_fullscreen);
        m_btnCh3_forFullScreen = (Button) findViewById(R.id.Ch3_for_fullscreen);
        m_btnCh4_forFullScreen = (Button) findViewById(R.id.Ch4_for_fullscreen);
        m_btnCh5_forFullScreen = (Button) findViewById(R.id.Ch5_for_fullscreen);
        m_btnCh6_forFullScreen = (Button) findViewById(R.id.Ch6_for_fullscreen);
        m_btnCh7_forFullScreen = (Button) findViewById(R.id.Ch7_for_fullscreen);
        m_btnCh8_forFullScreen = (Button) findViewById(R.id.Ch8_for_fullscreen);
        m_btnCh9_forFullScreen = (Button) findViewById(R.id.Ch9_for_fullscreen);
        m_btnCh10_forFullScreen = (Button) findViewById(R.id.Ch10_for_fullscreen);
        m_btnCh11_forFullScreen = (Button) findViewById(R.id.Ch11_for_fullscreen);
        m_btnCh12_forFullScreen = (Button) findViewById(R.id.Ch12_for_fullscreen);
        m_btnCh13_forFullScreen = (Button) findViewById(R.id.Ch13_for_fullscreen);
        m_btnCh14_forFullScreen = (Button) findViewById(R.id.Ch14_for_fullscreen);
        m_btnCh15_forFullScreen = (Button) findViewById(R.id.Ch15_for_fullscreen);
        m_btnCh16_forFullScreen = (Button) findViewById(R.id.Ch16_for_fullscreen);

        // Control for softdecode
        Common.m_pSDK.SetMultiViewDecodeStatus(true);
        Common.m_pSDK.SetSingleViewDecodeStatus(true);

        // Hidden from the start; its listener is ClickListener, which releases resources and kills
        // the process.
        m_btnBuy = (Button) findViewById(R.id.button_NoAds);
        m_btnBuy.setOnClickListener(ClickListener);
        m_btnBuy.setVisibility(View.GONE);

        // Set the resize button
        btn_full = (Button) findViewById(R.id.btnFull);
        btn_normal = (Button) findViewById(R.id.btnNormal);
        btn_full.setBackgroundResource(R.drawable.btnfull_disable);
        btn_normal.setBackgroundResource(R.drawable.btnnormal_disable);
        btn_full.setTag(disable);
        btn_normal.setTag(disable);
        btn_full.setEnabled(false);
        btn_normal.setEnabled(false);
        btn_full.setFocusable(false);
        btn_normal.setFocusable(false);
        // Intent
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            m_strUserID = bundle.getString("USERID");
            m_strUserPwd = bundle.getString("USERPWD");
            m_strHermesID = bundle.getString("HERMESID");
            m_strHermesPwd = bundle.getString("HERMESPWD");
            m_strHermesDeviceName = bundle.getString("HERMESDEVICENAME");
            m_strIP = bundle.getString("SERVERIP");
            m_strPort = bundle.getString("SERVERPORT");
            m_bViaIP = bundle.getBoolean("VIAIP");
            m_strOwnerID = bundle.getString("OWNERID");
            m_DOret = bundle.getString("DOMSG");
        }
        // Set image button
        m_img_back = (ImageView) findViewById(R.id.img_back);
        m_img_back.setOnClickListener(ClickListener);
        // find Back Button
        m_butBack1 = (Button) findViewById(R.id.butBack1);
        // Both back buttons release everything and then kill the process, so no later lifecycle
        // callback of this activity runs.
        m_butBack1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ReleaseResource();
                int nPid = android.os.Process.myPid();
                android.os.Process.killProcess(nPid);
            }
        });
        m_butBack2 = (Button) findViewById(R.id.butBack2);
        m_butBack2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ReleaseResource();
                int nPid = android.os.Process.myPid();
                android.os.Process.killProcess(nPid);
            }
        });
        // Google Analytic
        m_context = this;
        EasyTracker.getInstance().setContext(m_context);
        EasyTracker.getInstance().activityStart(this);
        m_tracker = EasyTracker.getTracker();
        m_tracker.setSampleRate(m_dSampleRate);
        TelephonyManager manager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = manager.getNetworkOperatorName();
        // Set Loading Progress Dialog.
        progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setMessage(getString(R.string.lblConnectingCamera) + "...");

        /** BILLING START **/
        long time = System.currentTimeMillis();
        sharePrefer = getSharedPreferences(PREF_TRANS, 0);
        transactionTime = sharePrefer.getLong(TRANSACTION, 0);
        free_ad_tag = sharePrefer.getBoolean(FREE_AD, false);
        Log.d("Viewer billing", "current time is: " + time
                + "transaction time is: " + transactionTime);
        if (transactionTime == 0) {
            transaction_flag = true;
            transactionTime = time;
            sharePrefer.edit().putLong(TRANSACTION, time).commit();
        } else if (time - transactionTime > sync_transation_time) {
            transaction_flag = true;
            transactionTime = time;
            sharePrefer.edit().putLong(TRANSACTION, time).commit();
        } else {
            transaction_flag = false;
        }
        // With no connected network the observer is never registered and the free-ad state is read
        // from the transactions BillingController already stores.
        isNetwork = isNetworkAvailable(getApplicationContext());
        BillingController.setDebug(false);
        BillingController
                .setConfiguration(new BillingController.IConfiguration() {

                    public String getPublicKey() {
                        return PUBLIC_KEY;
                    }

                    public byte[] getObfuscationSalt() {
                        return obfused_bytes;
                    }
                });
        // Each observer callback forwards to the activity method of the same name, keeping billing
        // logic in the activity.
        mBillingObserver = new AbstractBillingObserver(this) {

            @Override
            public void onBillingChecked(boolean supported) {
                viewer.this.onBillingChecked(supported);

            }

            @Override
            public void onPurchaseStateChanged(String itemId,
                    Transaction.PurchaseState state) {
                viewer.this.onPurchaseStateChanged(itemId, state);

            }

            @Override
            public void onRequestPurchaseResponse(String itemId,
                    BillingRequest.ResponseCode response) {
                viewer.this.onRequestPurchaseResponse(itemId, response);

            }

            @Override
            public void onSubscriptionChecked(boolean supported) {
                viewer.this.onSubscriptionChecked(supported);

            }

        };

        Log.d("Viewer billing", "isNetwork :" + isNetwork);
        if (isNetwork) {
            BillingController.registerObserver(mBillingObserver);
            BillingController.checkBillingSupported(this);
            BillingController.checkSubscriptionSupported(this);
        } else {
            checkBillingState();
        }
        /** BILLING END **/

        //find layout
        m_linearTitle = (RelativeLayout) findViewById(R.id.linearTitle);
        m_layoutBanner1 = (LinearLayout) findViewById(R.id.line1);
        m_layoutBanner2 = (LinearLayout) findViewById(R.id.layoutBanner2);
        m_layoutControl = (LinearLayout)findViewById(R.id.layoutControl);
        m_layoutControl_forFullScreen = (LinearLayout)findViewById(R.id.layoutControl_for_fullscreen);
        // isControlPanelShow starts true, so the full-screen control row is hidden until the panel
        // is collapsed.
        if(isControlPanelShow)
        	m_layoutControl_forFullScreen.setVisibility(View.GONE);
        layout_control = (LinearLayout) findViewById(R.id.layoutControl2);
        layout_control.setOnTouchListener(touchViewListener);
        //Text
        m_txtDI = (TextView)findViewById(R.id.txtdi);
        m_txtDI.setVisibility(View.GONE);
        // Start on page 0, the control pad, matching the DO and DI lists hidden just below.
        currentView = 0;
        //listview
        DO_list = (ListView) findViewById(R.id.DOControl);
        DO_list.setVisibility(View.GONE);
        DO_list.setOnTouchListener(touchViewListener);
        DI_list = (ListView) findViewById(R.id.DIReceive);
        DI_list.setVisibility(View.GONE);
        DI_list.setOnTouchListener(touchViewListener);
        //button
        m_btnUp.setOnTouchListener(touchViewListener);
        m_btnDown.setOnTouchListener(touchViewListener);
        m_btnLeft.setOnTouchListener(touchViewListener);
        m_btnRight.setOnTouchListener(touchViewListener);
        m_btnZoomIn.setOnTouchListener(touchViewListener);
        m_btnZoomOut.setOnTouchListener(touchViewListener);
        btn_full.setOnTouchListener(touchViewListener);
        btn_normal.setOnTouchListener(touchViewListener);
        m_btnUp.setTag(disable);
        m_btnDown.setTag(disable);
        m_btnLeft.setTag(disable);
        m_btnRight.setTag(disable);
        m_btnZoomIn.setTag(disable);
        m_btnZoomOut.setTag(disable);
        m_btnUp.setEnabled(false);
        m_btnDown.setEnabled(false);
        m_btnLeft.setEnabled(false);
        m_btnRight.setEnabled(false);
        m_btnZoomIn.setEnabled(false);
        m_btnZoomOut.setEnabled(false);
        m_btnUp.setFocusable(false);
        m_btnDown.setFocusable(false);
        m_btnLeft.setFocusable(false);
        m_btnRight.setFocusable(false);
        m_btnZoomIn.setFocusable(false);
        m_btnZoomOut.setFocusable(false);
        m_btnAlarm = (Button)findViewById(R.id.btnAlarm);
        m_btnDO = (Button)findViewById(R.id.btnDO);
        if(!jz_version)
        {
        // Tag 1 marks the alarm button's normal state; onAlarmClick sets 2 and onResume resets 2
        // back to 1.
        m_btnAlarm.setTag(1);
        }
        // The alarm list and the ALARM_RECEIVE receiver exist only when the SDK reports alarm
        // events; AlarmReceiver then fills Alarm_List.
        if(Common.m_pSDK.m_bHaveAlarmEvent)
        {
        m_pAlarmList = new AlarmList();
        LocalBroadcastManager.getInstance(getApplicationContext())
        .registerReceiver(AlarmReceiver, new IntentFilter("ALARM_RECEIVE"));
        }
        // In non-JZ builds both the alarm and DO buttons are hidden; alarms then surface only
        // through the DI text and page.
        if(!jz_version)
        {
        m_btnAlarm.setVisibility(View.GONE);
        m_btnDO.setVisibility(View.GONE);
        }
        //control frame
        m_frameTag = (LinearLayout)findViewById(R.id.frametag);
        m_tag1  = (TextView)findViewById(R.id.tag1);
        m_tag2  = (TextView)findViewById(R.id.tag2);
        m_tag3  = (TextView)findViewById(R.id.tag3);
        m_changeScreen = (TextView)findViewById(R.id.txtscreen);
        //change view button
        m_frameTag.setVisibility(View.GONE);
        m_btnLeft_frametag = (ImageButton)findViewById(R.id.btnLeft_frametag);
        // The left arrow repeats the swipe-left paging of the touch listener: DO goes back to the
        // pad, DI goes to DO when DO_control is set, otherwise straight to the pad.
        m_btnLeft_frametag.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Log.d("onTouch", "scroll left.");
				if (currentView == 0);
				else if (currentView == 1) {
					// switch from DO CONTROL to CONTROLPAD
					// currentView = 0: CONTROLPAD
					// currentView = 1: DO CONTROL
					// currentView = 2: DI EVENT
					currentView--;
					m_btnLeft_frametag.setVisibility(View.INVISIBLE);
					m_btnRight_frametag.setVisibility(View.VISIBLE);
					m_btnRight_frametag.requestFocus();
					DO_list.setVisibility(View.GONE);
					layout_control.setVisibility(View.VISIBLE);
					m_tag2.setText(getString(R.string.dot_white));
					m_tag1.setText(getString(R.string.dot_black));
				} else if (currentView == 2) {
					// switch from DI EVENT to DO CONTROL or CONTROLPAD
					if (DO_control == true) {
						// if device with DO and DI
						// switch from DI EVENT to DO CONTROL
						currentView--;
						m_btnRight_frametag.setVisibility(View.VISIBLE);
						DI_list.setVisibility(View.GONE);
						DO_list.setVisibility(View.VISIBLE);
						m_tag3.setText(getString(R.string.dot_white));
						m_tag2.setText(getString(R.string.dot_black));
					} else {
						// switch from DI EVENT to CONTROLPAD
						currentView = 0;
						m_btnLeft_frametag.setVisibility(View.INVISIBLE);
						m_btnRight_frametag.setVisibility(View.VISIBLE);
						m_btnRight_frametag.requestFocus();
						DI_list.setVisibility(View.GONE);
						layout_control.setVisibility(View.VISIBLE);
						m_tag3.setText(getString(R.string.dot_white));
						m_tag1.setText(getString(R.string.dot_black));
					}
				}
			}
        });
        m_btnRight_frametag = (ImageButton)findViewById(R.id.btnRight_frametag);
        // The right arrow repeats the swipe-right paging: from the pad to DO if present, else to
        // DI if alarms arrived; from DO to DI only when DI_received is set.
        m_btnRight_frametag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("onTouch", "scroll right.");
                if (currentView == 0) {
                    if (DO_control == true) {
                        currentView++;
                        m_btnLeft_frametag.setVisibility(View.VISIBLE);
                        if (DI_received)
                            m_btnRight_frametag.setVisibility(View.VISIBLE);
                        else
                            m_btnRight_frametag.setVisibility(View.INVISIBLE);
                        layout_control.setVisibility(View.GONE);
                        DO_list.setVisibility(View.VISIBLE);
                        m_tag1.setText(getString(R.string.dot_white));
                        m_tag2.setText(getString(R.string.dot_black));
                    } else {
                        if (DI_received) {
                            currentView = 2;
                            m_btnRight_frametag.setVisibility(View.INVISIBLE);
                            m_btnLeft_frametag.setVisibility(View.VISIBLE);
                            m_btnLeft_frametag.requestFocus();
                            layout_control.setVisibility(View.GONE);
                            DI_list.setVisibility(View.VISIBLE);
                            m_tag1.setText(getString(R.string.dot_white));
                            m_tag3.setText(getString(R.string.dot_black));
                        }
                    }
                } else if (currentView == 1) {
                    if (DI_received) {
                        currentView++;
                        m_btnRight_frametag.setVisibility(View.INVISIBLE);
                        m_btnLeft_frametag.setVisibility(View.VISIBLE);
                        m_btnLeft_frametag.requestFocus();
                        DO_list.setVisibility(View.GONE);
                        DI_list.setVisibility(View.VISIBLE);
                        m_tag2.setText(getString(R.string.dot_white));
                        m_tag3.setText(getString(R.string.dot_black));
                    }
                }
            }
        });
        //load device list
        if (m_chldThread != null && m_chldThread.isAlive()) {
            m_chldThread.stop();
            m_chldThread = null;
        }
        m_chldThread = new ChildThread(handler);
        m_chldThread.setState(ChildThread.RUNNING);
        m_chldThread.setType(ChildThread.LOADDEVICE);
        m_chldThread.start();
        progDialog.show();

        // Sound on/off settings.
        isSoundon = share.getBoolean("Sound", false);
        Common.m_pSDK.EnableAudio(isSoundon);
        soundButton = (Button) findViewById(R.id.button_Sound);
        if (isSoundon)
            soundButton.setBackgroundResource(R.drawable.but_sound_on);
        else
            soundButton.setBackgroundResource(R.drawable.but_sound_off);
        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isSoundon) {
                    isSoundon = false;
                    SharedPreferences.Editor editor = share.edit();
                    editor.putBoolean("Sound", isSoundon);
                    editor.commit();
                    soundButton
                            .setBackgroundResource(R.drawable.but_sound_off);
                } else {
                    isSoundon = true;
                    SharedPreferences.Editor editor = share.edit();
                    editor.putBoolean("Sound", isSoundon);
                    editor.commit();
                    soundButton.setBackgroundResource(R.drawable.but_sound_on);
                }
                Common.m_pSDK.EnableAudio(isSoundon);
                if (nowfocusView != null)
                    Common.m_pSDK.FocesView(nowfocusView);
            }
        });
        // Hardware volume keys control the system stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_SYSTEM);

        if(!jz_version)
        {
        btn_playback = (Button) findViewById(R.id.button_playback);
        //if device has no alarm event, hide playback button
		if(!Common.m_pSDK.m_bHaveAlarmEvent)
		{
		btn_playback.setVisibility(View.GONE);
		}
        // Opening playback releases the SDK and timer first and finishes this activity, so the
        // playback screen starts without live streams running.
        btn_playback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//stop timer and resource then goto playback_new.java
            	btn_playback.setEnabled(false);
            	ReleaseResource();
            	m_pThis.finish();
                Intent intent = new Intent(viewer.this,
                		Playback_new.class);
                intent.putExtra("OID", 888);
                startActivity(intent);
            }
        });
        }
        // The codec is set up last and released in ReleaseResource.
        Common.m_pSDK.Init_MediaAVCodec();
    }
    
    /**
     * Caches the control panel's screen rectangle and sets the swipe threshold to a third of its
     * width, e.g. 600 px wide gives 200 px; on gaining focus it returns the SDK to multi view and
     * replays channel 0 in one-view mode.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        layout_control.getLocationOnScreen(location);
        view_x = location[0];
        view_y = location[1];
        view_w = layout_control.getRight() - layout_control.getLeft();
        view_h = layout_control.getBottom() - layout_control.getTop();
        threshold_W = view_w / 3;
        surfaceViewHW_BackLayout.setVisibility(View.GONE);
        if (hasFocus) {
            if (Common.m_pSDK != null) {
                Common.m_pSDK.SetMultiViewMode();
                m_bSingleView = false;
                if(just_used_one_view)
                   Play(0);
            }
        }
    }

    /**
     * Tag 2 tells onResume that the user came back from the alarm list.
     */
    public void onAlarmClick(View v) {
        Log.d(tag, "Alarm Click");
        m_btnAlarm.setBackgroundResource(R.drawable.btn_alarm_active);
        m_btnAlarm.setTag(2); // 2 : Alarm List
        Intent intent = new Intent(this, AlarmList.class);
        startActivity(intent);
    }
    
    /**
     * A DOList instance is created only to name the activity class for the intent.
     */
    public void onDOClick(View v) {
        Log.d(tag, "Alarm Click");
        m_pDOList = new DOList();
        Intent intent = new Intent(this, m_pDOList.getClass());
        startActivity(intent);
    }
    
    
    /**
     * Channel buttons carry their 1-based number as the tag, so tag "7" plays index 6; the resize
     * buttons are then disabled until videohandler enables them again.
     */
    public void onChannelClick(View v) {
        m_nNextClick = System.currentTimeMillis();
        Log.d(tag, v.getTag().toString() + " Play");
        int nNumber = Integer.parseInt(v.getTag().toString()) - 1;
        Play(nNumber);
        btn_full.setTag(disable);
        btn_normal.setTag(disable);
        btn_full.setEnabled(false);
        btn_normal.setEnabled(false);
        btn_full.setFocusable(false);
        btn_normal.setFocusable(false);
    }

    /**
     * Full and normal only set the SDK's full-screen flag and the local copy; both panel-toggle
     * buttons flip between the collapsed and expanded layouts.
     */
    public void onResizeClick(View v) {
        String szResize = ((Button) v).getText().toString();
        Log.d(tag, "Resize : " + szResize + "Clicked");
        switch (v.getId()) {
            case R.id.btnFull:
                Common.m_pSDK.isFullScreenMode = true;
                m_bFullscreen = true;
                break;
            case R.id.btnNormal:
                Common.m_pSDK.isFullScreenMode = false;
                m_bFullscreen = false;
                break;
            case R.id.btnControlFull:
                if(isControlPanelShow)
                	viewALLgone();
                else
                	viewALLvisible();
                break;
            case R.id.btnControlFull_for_fullscreen:
            	if(isControlPanelShow)
                	viewALLgone();
                else
                	viewALLvisible();
                break;
            default:
                break;
        }
    }

    public void onPTZClick(View v) {
        // PTZ steps are signed strings. Pan and tilt move by 3, zoom by 5, and positive means up,
        // right or zoom in. Clicks are ignored unless OnFocusPlayView enabled PTZ for the focused
        // device.
        if (m_bPTZ) {
            String szPTZ = ((Button) v).getText().toString();
            Log.d(tag, "PTZ :" + szPTZ + " Clicked");
            switch (v.getId()) {
                case R.id.btnZoomIn:
                    Common.m_pSDK.DoPTZ("5", "Rzoom");
                    break;
                case R.id.btnZoomOut:
                    Common.m_pSDK.DoPTZ("-5", "Rzoom");
                    break;
                case R.id.btnUp:
                    Common.m_pSDK.DoPTZ("3", "Rtilt");
                    break;
                case R.id.btnLeft:
                    Common.m_pSDK.DoPTZ("-3", "Rpan");
                    break;
                case R.id.btnRight:
                    Common.m_pSDK.DoPTZ("3", "Rpan");
                    break;
                case R.id.btnDown:
                    Common.m_pSDK.DoPTZ("-3", "Rtilt");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Back releases everything and kills the process; Enter and the D-pad keys reopen and focus
     * the full-screen control row when the panel is collapsed. Returning false lets the system
     * handle every key as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(tag, "KeyDown BACK");
            ReleaseResource();
            int nPid = android.os.Process.myPid();
            android.os.Process.killProcess(nPid);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(!isControlPanelShow)
            	if(m_layoutControl_forFullScreen.getVisibility() == View.GONE)
            	{
            		m_layoutControl_forFullScreen.setVisibility(View.VISIBLE);
            		m_btnControlFull_forFullScreen.requestFocus();
            	}
        }

        return false;
    }

    /**
     * Stops the timer first so no FPS message reaches a cleared SDK, then clears the SDK and the
     * UniTask, releases the alarm task on its own thread, and releases the codec. The one-second
     * sleep runs on the calling thread and gives the alarm release time before Common.m_vAlarm is
     * set to null and the activity finishes.
     */
    public void ReleaseResource() {
        // SDK Release
        m_pTimer.cancel();
        m_pTimerTask.cancel();
        Common.m_pSDK.ClearSDK();
        Log.v(tag, "Release UniTask");
        Common.m_vUniTask.TASKRelease();
        Log.v(tag, "After Release UniTask");
        Common.m_vUniTask = null;
        if (Common.m_vAlarm != null) {
            Thread releaseAlarm = new Thread(new Runnable() {
                public void run() {
                    Common.m_vAlarm.ALARMRelease();
                    Log.v(tag, "After Release Alarm");
                }
            });
            releaseAlarm.start();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(AlarmReceiver);
        Common.m_pSDK.Release_MediaAVCodec();
        System.gc();
        try {
            Thread.sleep(1000);
            Common.m_vAlarm = null;
            finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the ChildThread, so the SDK load blocks that thread and not the UI.
     */
    public void LoadDeviceList() {
        Common.m_pSDK.LoadDeviceList();
    }

    public void LoadIOList() {
        Common.m_pSDK.LoadIOList();
    }

    /**
     * Channel button k is enabled, white and visible when the device count is at least k,
     * otherwise grey and gone; with 5 devices Ch1–Ch5 show and Ch6–Ch16 are hidden. The
     * full-screen row below gets the same treatment, and devices beyond 16 get no button.
     */
    public void SettingUI() {
        int nWhite = 0xffffffff;
        int nDKGray = 0xff444444;
        // If Device Num > ?, Button enable and color
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 0) {
            m_btnCh1.setEnabled(true);
            m_btnCh1.setTextColor(nWhite);
            m_btnCh1.setFocusable(true);
            m_btnCh1.setVisibility(View.VISIBLE);
        } else {
            m_btnCh1.setEnabled(false);
            m_btnCh1.setTextColor(nDKGray);
            m_btnCh1.setFocusable(false);
            m_btnCh1.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 1) {
            m_btnCh2.setEnabled(true);
            m_btnCh2.setTextColor(nWhite);
            m_btnCh2.setFocusable(true);
            m_btnCh2.setVisibility(View.VISIBLE);
        } else {
            m_btnCh2.setEnabled(false);
            m_btnCh2.setTextColor(nDKGray);
            m_btnCh2.setFocusable(false);
            m_btnCh2.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 2) {
            m_btnCh3.setEnabled(true);
            m_btnCh3.setTextColor(nWhite);
            m_btnCh3.setFocusable(true);
            m_btnCh3.setVisibility(View.VISIBLE);
        } else {
            m_btnCh3.setEnabled(false);
            m_btnCh3.setTextColor(nDKGray);
            m_btnCh3.setFocusable(false);
            m_btnCh3.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 3) {
            m_btnCh4.setEnabled(true);
            m_btnCh4.setTextColor(nWhite);
            m_btnCh4.setFocusable(true);
            m_btnCh4.setVisibility(View.VISIBLE);
        } else {
            m_btnCh4.setEnabled(false);
            m_btnCh4.setTextColor(nDKGray);
            m_btnCh4.setFocusable(false);
            m_btnCh4.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 4) {
            m_btnCh5.setEnabled(true);
            m_btnCh5.setTextColor(nWhite);
            m_btnCh5.setFocusable(true);
            m_btnCh5.setVisibility(View.VISIBLE);
        } else {
            m_btnCh5.setEnabled(false);
            m_btnCh5.setTextColor(nDKGray);
            m_btnCh5.setFocusable(false);
            m_btnCh5.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 5) {
            m_btnCh6.setEnabled(true);
            m_btnCh6.setTextColor(nWhite);
            m_btnCh6.setFocusable(true);
            m_btnCh6.setVisibility(View.VISIBLE);
        } else {
            m_btnCh6.setEnabled(false);
            m_btnCh6.setTextColor(nDKGray);
            m_btnCh6.setFocusable(false);
            m_btnCh6.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 6) {
            m_btnCh7.setEnabled(true);
            m_btnCh7.setTextColor(nWhite);
            m_btnCh7.setFocusable(true);
            m_btnCh7.setVisibility(View.VISIBLE);
        } else {
            m_btnCh7.setEnabled(false);
            m_btnCh7.setTextColor(nDKGray);
            m_btnCh7.setFocusable(false);
            m_btnCh7.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 7) {
            m_btnCh8.setEnabled(true);
            m_btnCh8.setTextColor(nWhite);
            m_btnCh8.setFocusable(true);
            m_btnCh8.setVisibility(View.VISIBLE);
        } else {
            m_btnCh8.setEnabled(false);
            m_btnCh8.setTextColor(nDKGray);
            m_btnCh8.setFocusable(false);
            m_btnCh8.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 8) {
            m_btnCh9.setEnabled(true);
            m_btnCh9.setTextColor(nWhite);
            m_btnCh9.setFocusable(true);
            m_btnCh9.setVisibility(View.VISIBLE);
        } else {
            m_btnCh9.setEnabled(false);
            m_btnCh9.setTextColor(nDKGray);
            m_btnCh9.setFocusable(false);
            m_btnCh9.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 9) {
            m_btnCh10.setEnabled(true);
            m_btnCh10.setTextColor(nWhite);
            m_btnCh10.setFocusable(true);
            m_btnCh10.setVisibility(View.VISIBLE);
        } else {
            m_btnCh10.setEnabled(false);
            m_btnCh10.setTextColor(nDKGray);
            m_btnCh10.setFocusable(false);
            m_btnCh10.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 10) {
            m_btnCh11.setEnabled(true);
            m_btnCh11.setTextColor(nWhite);
            m_btnCh11.setFocusable(true);
            m_btnCh11.setVisibility(View.VISIBLE);
        } else {
            m_btnCh11.setEnabled(false);
            m_btnCh11.setTextColor(nDKGray);
            m_btnCh11.setFocusable(false);
            m_btnCh11.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 11) {
            m_btnCh12.setEnabled(true);
            m_btnCh12.setTextColor(nWhite);
            m_btnCh12.setFocusable(true);
            m_btnCh12.setVisibility(View.VISIBLE);
        } else {
            m_btnCh12.setEnabled(false);
            m_btnCh12.setTextColor(nDKGray);
            m_btnCh12.setFocusable(false);
            m_btnCh12.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 12) {
            m_btnCh13.setEnabled(true);
            m_btnCh13.setTextColor(nWhite);
            m_btnCh13.setFocusable(true);
            m_btnCh13.setVisibility(View.VISIBLE);
        } else {
            m_btnCh13.setEnabled(false);
            m_btnCh13.setTextColor(nDKGray);
            m_btnCh13.setFocusable(false);
            m_btnCh13.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 13) {
            m_btnCh14.setEnabled(true);
            m_btnCh14.setTextColor(nWhite);
            m_btnCh14.setFocusable(true);
            m_btnCh14.setVisibility(View.VISIBLE);
        } else {
            m_btnCh14.setEnabled(false);
            m_btnCh14.setTextColor(nDKGray);
            m_btnCh14.setFocusable(false);
            m_btnCh14.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 14) {
            m_btnCh15.setEnabled(true);
            m_btnCh15.setTextColor(nWhite);
            m_btnCh15.setFocusable(true);
            m_btnCh15.setVisibility(View.VISIBLE);
        } else {
            m_btnCh15.setEnabled(false);
            m_btnCh15.setTextColor(nDKGray);
            m_btnCh15.setFocusable(false);
            m_btnCh15.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 15) {
            m_btnCh16.setEnabled(true);
            m_btnCh16.setTextColor(nWhite);
            m_btnCh16.setFocusable(true);
            m_btnCh16.setVisibility(View.VISIBLE);
        } else {
            m_btnCh16.setEnabled(false);
            m_btnCh16.setTextColor(nDKGray);
            m_btnCh16.setFocusable(false);
            m_btnCh16.setVisibility(View.GONE);
        }
        // The same counts drive the full-screen button row, so both rows always show the same
        // channels.
        Log.i("", "channel button configured.");
        // If Device Num > ?, Button enable and color
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 0) {
            m_btnCh1_forFullScreen.setEnabled(true);
            m_btnCh1_forFullScreen.setTextColor(nWhite);
            m_btnCh1_forFullScreen.setFocusable(true);
            m_btnCh1_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh1_forFullScreen.setEnabled(false);
            m_btnCh1_forFullScreen.setTextColor(nDKGray);
            m_btnCh1_forFullScreen.setFocusable(false);
            m_btnCh1_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 1) {
            m_btnCh2_forFullScreen.setEnabled(true);
            m_btnCh2_forFullScreen.setTextColor(nWhite);
            m_btnCh2_forFullScreen.setFocusable(true);
            m_btnCh2_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh2_forFullScreen.setEnabled(false);
            m_btnCh2_forFullScreen.setTextColor(nDKGray);
            m_btnCh2_forFullScreen.setFocusable(false);
            m_btnCh2_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 2) {
            m_btnCh3_forFullScreen.setEnabled(true);
            m_btnCh3_forFullScreen.setTextColor(nWhite);
            m_btnCh3_forFullScreen.setFocusable(true);
            m_btnCh3_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh3_forFullScreen.setEnabled(false);
            m_btnCh3_forFullScreen.setTextColor(nDKGray);
            m_btnCh3_forFullScreen.setFocusable(false);
            m_btnCh3_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 3) {
            m_btnCh4_forFullScreen.setEnabled(true);
            m_btnCh4_forFullScreen.setTextColor(nWhite);
            m_btnCh4_forFullScreen.setFocusable(true);
            m_btnCh4_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh4_forFullScreen.setEnabled(false);
            m_btnCh4_forFullScreen.setTextColor(nDKGray);
            m_btnCh4_forFullScreen.setFocusable(false);
            m_btnCh4_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 4) {
            m_btnCh5_forFullScreen.setEnabled(true);
            m_btnCh5_forFullScreen.setTextColor(nWhite);
            m_btnCh5_forFullScreen.setFocusable(true);
            m_btnCh5_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh5_forFullScreen.setEnabled(false);
            m_btnCh5_forFullScreen.setTextColor(nDKGray);
            m_btnCh5_forFullScreen.setFocusable(false);
            m_btnCh5_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 5) {
            m_btnCh6_forFullScreen.setEnabled(true);
            m_btnCh6_forFullScreen.setTextColor(nWhite);
            m_btnCh6_forFullScreen.setFocusable(true);
            m_btnCh6_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh6_forFullScreen.setEnabled(false);
            m_btnCh6_forFullScreen.setTextColor(nDKGray);
            m_btnCh6_forFullScreen.setFocusable(false);
            m_btnCh6_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 6) {
            m_btnCh7_forFullScreen.setEnabled(true);
            m_btnCh7_forFullScreen.setTextColor(nWhite);
            m_btnCh7_forFullScreen.setFocusable(true);
            m_btnCh7_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh7_forFullScreen.setEnabled(false);
            m_btnCh7_forFullScreen.setTextColor(nDKGray);
            m_btnCh7_forFullScreen.setFocusable(false);
            m_btnCh7_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 7) {
            m_btnCh8_forFullScreen.setEnabled(true);
            m_btnCh8_forFullScreen.setTextColor(nWhite);
            m_btnCh8_forFullScreen.setFocusable(true);
            m_btnCh8_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh8_forFullScreen.setEnabled(false);
            m_btnCh8_forFullScreen.setTextColor(nDKGray);
            m_btnCh8_forFullScreen.setFocusable(false);
            m_btnCh8_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 8) {
            m_btnCh9_forFullScreen.setEnabled(true);
            m_btnCh9_forFullScreen.setTextColor(nWhite);
            m_btnCh9_forFullScreen.setFocusable(true);
            m_btnCh9_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh9_forFullScreen.setEnabled(false);
            m_btnCh9_forFullScreen.setTextColor(nDKGray);
            m_btnCh9_forFullScreen.setFocusable(false);
            m_btnCh9_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 9) {
            m_btnCh10_forFullScreen.setEnabled(true);
            m_btnCh10_forFullScreen.setTextColor(nWhite);
            m_btnCh10_forFullScreen.setFocusable(true);
            m_btnCh10_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh10_forFullScreen.setEnabled(false);
            m_btnCh10_forFullScreen.setTextColor(nDKGray);
            m_btnCh10_forFullScreen.setFocusable(false);
            m_btnCh10_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 10) {
            m_btnCh11_forFullScreen.setEnabled(true);
            m_btnCh11_forFullScreen.setTextColor(nWhite);
            m_btnCh11_forFullScreen.setFocusable(true);
            m_btnCh11_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh11_forFullScreen.setEnabled(false);
            m_btnCh11_forFullScreen.setTextColor(nDKGray);
            m_btnCh11_forFullScreen.setFocusable(false);
            m_btnCh11_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 11) {
            m_btnCh12_forFullScreen.setEnabled(true);
            m_btnCh12_forFullScreen.setTextColor(nWhite);
            m_btnCh12_forFullScreen.setFocusable(true);
            m_btnCh12_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh12_forFullScreen.setEnabled(false);
            m_btnCh12_forFullScreen.setTextColor(nDKGray);
            m_btnCh12_forFullScreen.setFocusable(false);
            m_btnCh12_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 12) {
            m_btnCh13_forFullScreen.setEnabled(true);
            m_btnCh13_forFullScreen.setTextColor(nWhite);
            m_btnCh13_forFullScreen.setFocusable(true);
            m_btnCh13_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh13_forFullScreen.setEnabled(false);
            m_btnCh13_forFullScreen.setTextColor(nDKGray);
            m_btnCh13_forFullScreen.setFocusable(false);
            m_btnCh13_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 13) {
            m_btnCh14_forFullScreen.setEnabled(true);
            m_btnCh14_forFullScreen.setTextColor(nWhite);
            m_btnCh14_forFullScreen.setFocusable(true);
            m_btnCh14_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh14_forFullScreen.setEnabled(false);
            m_btnCh14_forFullScreen.setTextColor(nDKGray);
            m_btnCh14_forFullScreen.setFocusable(false);
            m_btnCh14_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 14) {
            m_btnCh15_forFullScreen.setEnabled(true);
            m_btnCh15_forFullScreen.setTextColor(nWhite);
            m_btnCh15_forFullScreen.setFocusable(true);
            m_btnCh15_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh15_forFullScreen.setEnabled(false);
            m_btnCh15_forFullScreen.setTextColor(nDKGray);
            m_btnCh15_forFullScreen.setFocusable(false);
            m_btnCh15_forFullScreen.setVisibility(View.GONE);
        }
        if (Common.m_pSDK.m_DeviceDetailArray.size() > 15) {
            m_btnCh16_forFullScreen.setEnabled(true);
            m_btnCh16_forFullScreen.setTextColor(nWhite);
            m_btnCh16_forFullScreen.setFocusable(true);
            m_btnCh16_forFullScreen.setVisibility(View.VISIBLE);
        } else {
            m_btnCh16_forFullScreen.setEnabled(false);
            m_btnCh16_forFullScreen.setTextColor(nDKGray);
            m_btnCh16_forFullScreen.setFocusable(false);
            m_btnCh16_forFullScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the loading spinner and starts channel Channel, an index into the SDK device
     * array. One-view mode always uses slot 0; grid mode uses slot Channel % 4 and may instead
     * toggle single/multi view on a repeat click.
     */
    private void Play(int Channel) {
        if (progDialog != null && progDialog.isShowing()) {
            Log.d(tag, "--Dismiss loading progress--");
            progDialog.dismiss();
        }
        // For One View
        if (just_used_one_view) {
            channelString[0] = String.valueOf(Channel + 1);
            m_strTextInfo = "Channel" + channelString[0];
			SurfaceView surface = (SurfaceView) m_lstSurfaceView.get(0);
    		Common.m_pSDK.FocesView(surface);
    		surfaceViewHW_BackLayout.setVisibility(View.VISIBLE);
    		Common.m_pSDK.SetSingleViewMode(surface);
    		Common.m_pSDK.Play(Channel, 0);
    		Common.m_pSDK.FocesView(surface);
            if (m_bSingleView == false) {
                m_bSingleView = true;
                Common.m_pSDK.FocesView(surface);
                surfaceViewHW_BackLayout.setVisibility(View.VISIBLE);
                Common.m_pSDK.SetSingleViewMode(surface);
            }
        } else {
            // For CH4 or CH16
            Log.d(tag, "Start to Play Channel " + String.valueOf(Channel + 1)
                    + ".");
            // Slot and label come from the channel index: Channel 5 fills slot 1 and is labelled
            // "Channel6"; Channel 9 also lands in slot 1, replacing it.
            channelString[Channel % 4] = String.valueOf(Channel + 1);
            m_strTextInfo = "Channel" + channelString[Channel % 4];
            // same channel clicked again: toggle single/multi view
            if (!m_FirstPlay
                    && (Integer.valueOf(nLastClickCh).intValue() == Channel)) {
                if (m_bSingleView) {
                    surfaceViewHW_BackLayout.setVisibility(View.GONE);
                    Common.m_pSDK.SetMultiViewMode();
                    m_bSingleView = false; // Go from SINGLE to MULTI.
                } else {
                    SurfaceView surface = (SurfaceView) m_lstSurfaceView
                            .get(Channel % 4);
                    surfaceViewHW_BackLayout.setVisibility(View.VISIBLE);
                    Common.m_pSDK.SetSingleViewMode(surface);
                    m_bSingleView = true; // Go from MULTI to SINGLE.
                }
            } else {
                // A new channel while in single view moves the single view to that channel's slot
                // before playing, so the enlarged surface shows the new stream.
                if (m_bSingleView) {
                    SurfaceView surface = (SurfaceView) m_lstSurfaceView
                            .get(Channel % 4);
                    Common.m_pSDK.FocesView(surface);
                    surfaceViewHW_BackLayout.setVisibility(View.VISIBLE);
                    Common.m_pSDK.SetSingleViewMode(surface);
                }
                // Plays into slot Channel % 4 and records the channel for the repeat-click check.
                Common.m_pSDK.Play(Channel, Channel % 4);
                nLastClickCh = String.valueOf(Channel);
                // After the initial round, the played slot gets focus and the yellow border while
                // the other three go black.
                if (!m_FirstPlay) {
                    SurfaceView surface = (SurfaceView) m_lstSurfaceView
                            .get(Channel % 4);
                    Common.m_pSDK.FocesView(surface);
                    for (int i = 0; i < 4; i++)
                        surfaceView_layout.get(i).setBackgroundColor(
                                Color.BLACK);
                    surfaceView_layout.get(Channel % 4).setBackgroundColor(
                            Color.YELLOW);
                }
            }
        }
    }

    /**
     * Resets the back and setting flags each time the activity becomes visible.
     */
    @Override
    public void onStart() {
        Log.d(tag, "onStart");
        EasyTracker.getInstance().activityStart(this);
        isBACKPressed = false;
        isSettingPressed = false;
        super.onStart();
    }

    /**
     * Tells the SDK the screen is visible again, resumes ads, and collapses the panels unless the
     * orientation is portrait (value 1).
     */
    @Override
    public void onResume() {
        Common.m_pSDK.isScreenMinimized = false;
        Log.d(tag, "onResume");
        m_nPrevClick = System.currentTimeMillis();
        super.onResume();
        if (!Common.m_strProductVer.contains("-JZ") && m_advView != null)
            m_advView.resume();
        firstTimeOpenView = false;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int Orientation = getResources().getConfiguration().orientation;
        if (Orientation != 1) {
            viewALLgone();
        }
        Log.d("viewer", "Orientation:" + Orientation);
        if(!jz_version)
        {
        // An alarm-button tag of 2 means the user returns from the alarm list, so the tag goes
        // back to 1.
        if ((Integer) m_btnAlarm.getTag() == 2) {
            Log.d(tag, "BACK from UIAlarmList");
            m_btnAlarm.setBackgroundResource(R.drawable.btn_alarm_active);
            m_btnAlarm.setTag(1);
        }
        }
    }

    /**
     * True for the large screen-size class and for the extra-large value 4.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Flags the SDK as minimised and pauses ads while the activity is hidden.
     */
    @Override
    public void onPause() {
        Common.m_pSDK.isScreenMinimized = true;
        Log.d(tag, "onPause");
        if (!Common.m_strProductVer.contains("-JZ") && m_advView != null)
            m_advView.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(tag, "onStop");
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Cancels the timer and unregisters the alarm receiver, then drops references to the dialog
     * and threads without stopping them.
     */
    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        m_pTimer.cancel();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(AlarmReceiver);
        progDialog = null;
        m_chldThread = null;
        m_timerThread = null;
        Log.d(tag, "VIDEO THREAD STOP");
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        Log.d(tag, "onRestart");
        super.onRestart();
    }

    /**
     * Adds one item with id 2, the About entry.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            isSettingPressed = false;
            menu.add(0, 2, 0, getString(R.string.lblAbout)).setIcon(
                    android.R.drawable.ic_menu_info_details);
        } catch (Exception e) {
            Log.e(tag, "create menu failed: " + e.getMessage());
        }

        return true;
    }

    /**
     * Ids 1 and 2 open the About dialog; id 3 stores a logout flag in "eLookVue_preferences" and
     * releases everything; any other id returns false so the system handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case 1:
            case 2:
                showDialog(3);
                break;
            case 3:
                Log.d(tag, "LOGOUT clicked");
                isBACKPressed = true;
                Common.isBACKPressed = isBACKPressed;
                Common.m_bUserLogout = true;
                SharedPreferences share = getSharedPreferences(
                        "eLookVue_preferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                editor.putBoolean("LOGOUT", Common.m_bUserLogout);
                editor.commit();
                ReleaseResource();
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Builds only dialog 3, the About box with product version; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        AlertDialog.Builder AboutDialog = null;
        switch (id) {
            case 3: // about dialog
                AboutDialog = new AlertDialog.Builder(this);
                AboutDialog.setIcon(R.drawable.ic_elook);
                AboutDialog.setTitle(getString(R.string.app_name));
                AboutDialog.setMessage(getString(R.string.lblVersion) + " "
                        + Common.m_strProductVer + "\n\n"
                        + getString(R.string.lblCopyRights));
                AboutDialog.setNeutralButton(R.string.cOK, null);
                dialog = AboutDialog.create();
                break;
        }

        return dialog;
    }

    /**
     * Hides the title, banners, control panel and page-dot frame and records that the panel is
     * collapsed, which the key and touch handlers check.
     */
    private void viewALLgone() {
        m_linearTitle.setVisibility(View.GONE);
        m_layoutBanner1.setVisibility(View.GONE);
        m_layoutBanner2.setVisibility(View.GONE);
        m_layoutControl.setVisibility(View.GONE);
        m_frameTag.setVisibility(View.GONE);
        isControlPanelShow = false;
    }

    /**
     * Restores the panels, but shows the page-dot frame only when a DO or DI page exists, and
     * hides the full-screen control row since the full panel is back.
     */
    private void viewALLvisible() {
        m_linearTitle.setVisibility(View.VISIBLE);
        m_layoutBanner1.setVisibility(View.VISIBLE);
        m_layoutBanner2.setVisibility(View.VISIBLE);
        m_layoutControl.setVisibility(View.VISIBLE);
        if (DI_received || DO_control)
            m_frameTag.setVisibility(View.VISIBLE);
        if (m_bFullscreen)
            m_changeScreen.setVisibility(View.GONE);
        m_layoutControl_forFullScreen.setVisibility(View.GONE);
        isControlPanelShow = true;
    }

    /**
     * Listen rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation collapses the panels in landscape and restores them in portrait, and only while
        // m_nOrientation is unspecified.
        if (m_nOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                viewALLgone();
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                viewALLvisible();
            }
        }
    }

    /**
     * Check Network status.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                // Returns true as soon as any network reports CONNECTED; a missing service or list
                // yields false.
                for (NetworkInfo ni : infos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the last opening tag and the last closing tag: for "<A>1</A><A>2</A>" and field "A" it
     * returns "2". A missing opening tag returns "", and a missing or misplaced closing tag makes
     * substring throw, which is logged and also returns "".
     */
    static private String getXmlValue(String v_strIn, String v_strFieldName) {
        String strRet = "";
        if (v_strIn.lastIndexOf("<" + v_strFieldName + ">") == -1) {
            return "";
        } else {
            try {
                strRet = v_strIn.substring(v_strIn.lastIndexOf("<"
                        + v_strFieldName + ">")
                        + ("<" + v_strFieldName + ">").length(), v_strIn
                        .lastIndexOf("</" + v_strFieldName + ">"));
            } catch (Exception e) {
                Log.e("getXmlValue", "v_strIn=" + v_strIn
                        + ", v_strFieldName=" + v_strFieldName);
                return "";
            }
        }
        return strRet;
    }

    /**
     * Background loader driven by mState and mType; run does work only when the state is RUNNING
     * and the type is LOADDEVICE, and it reports completion by sending total=1 to the handler it
     * was built with.
     */
    private class ChildThread extends Thread {
        static final int LOADDEVICE = 0;
        static final int LOADVIDEO = 1;
        static final int LOADDO = 2;
        static final int LOADDI = 3;
        // 辅助线程所处的状态
        static final int DONE = 0;
        static final int RUNNING = 1;
        // Handler
        Handler mHandler;
        // 设置当前线程所属的状态，初始值为DONE
        int mState;
        int mType;
        int total;

        // 定义构造方法，在当前线程中保存handler的引用
        ChildThread(Handler h) {
            mHandler = h;
        }

        /**
         * Loads devices, waits 3 s, then unless Common._CVC is set and when alarm events exist
         * loads the IO list, creates the alarm task once, logs in and starts alarm delivery; the
         * completion message is sent in every RUNNING LOADDEVICE run.
         */
        public void run() {
            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            if (mState == RUNNING && mType == LOADDEVICE) {
                Log.d(tag, "--Load Device START--");
                LoadDeviceList();
                Log.d(tag, "--Load Device END--");
               // Three-second pause between the device load and the IO and alarm steps; an
               // interrupt only ends the wait early.
               try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
               if (!Common._CVC)
               {
               if(Common.m_pSDK.m_bHaveAlarmEvent)
               {
                Log.d(tag, "--Load IO START--");
                LoadIOList();
                Log.d(tag, "--Load IO END--");
               }
                Log.d(tag, "--STARTALARM --");
               if(Common.m_pSDK.m_bHaveAlarmEvent)
               {
                // The alarm task, queue, list and adapter are created only when no alarm task
                // exists yet; the adapter is attached to DI_list on the UI thread because views
                // may only be touched there.
                if(Common.m_vAlarm == null)
                {
                Common.m_vAlarm = new libUniTask();
                Common.m_vAlarm.CreateUniTask(1);
                Common.m_vAlarm.SetContext(getApplicationContext());
                Common.m_AlarmQueue.clear();
                if(Alarm_List == null)
                	Alarm_List = new ArrayList<AlarmItem>();
                else
                    Alarm_List.clear();
                Alarm_adapter = new AlarmList_Adapter(
                		viewer.this, R.layout.item_alarm,
                		Alarm_List);
                runOnUiThread(new Runnable() {
                    public void run() {
                    	DI_list.setAdapter(Alarm_adapter);
                    }
                });
                }
                String szMsg = "";
                String szReturn = "";
                // The alarm login sends the MD5 of the SDK password; the later GetAlarm request is
                // composed from the plain password.
                String szPwdMD5 = Common.m_vMD5.TASKEncodeMD5(Common.m_pSDK.m_szUserPwd);
                szMsg = Common.m_pSDK.m_pCompose.Login_Alarm(Common.m_pSDK.m_szUserID, szPwdMD5);
                Log.e(tag, "Use HermesDDS: " + Common.m_bUseHermesDDS + " " + Common.m_pSDK.m_szServerIP + " : " + String.valueOf(Common.m_pSDK.m_nServerPort));
                // The alarm login goes straight to the server IP and port, or through the Hermes
                // relay with the stored Hermes credentials when Common.m_bUseHermesDDS is set.
                if(!Common.m_bUseHermesDDS)
                	szReturn = Common.m_vAlarm.ALARMSubmit(Common.m_pSDK.m_szServerIP, szMsg, Common.m_pSDK.m_nServerPort);
                else
                	szReturn = Common.m_vAlarm.ALARMSubmitHermes("HERMES", szMsg, 0,  Common.m_pSDK.g_strHermesID, Common.m_pSDK.g_strHermesPwdMD5,
                	Common.m_pSDK.g_strOwnerID, Common.m_pSDK.g_strDeviceName, Common.m_pSDK.m_szLocalProxyPort);
                String szLoginState = Common.m_pSDK.getXMLValueByTag(szReturn, "LOGIN");
                // Alarm delivery starts only when the reply's LOGIN value equals "OK" in any
                // letter case; otherwise the error is just logged.
                if(szLoginState.toUpperCase().compareTo("OK") == 0)
                {
                Log.e(tag, "<--" + szReturn);
                szMsg = Common.m_pSDK.m_pCompose.GetAlarm(Common.m_pSDK.m_szUserID, Common.m_pSDK.m_szUserPwd);
                Common.m_vAlarm.ALARMStart(szMsg);
                }
                else
                {
                Log.e(tag, "Alarm Login ERROR");
                }
               }
               }/*Common._CVC*/

                // Sends total=1, which makes handler stop the thread, build the channel buttons
                // and run the first Play round.
                total = 1;
                data.putInt("total", total);
                msg = mHandler.obtainMessage();
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }

        // 实现 set 方法，根据参数改变线程所处的状态
        public void setState(int state) {
            mState = state;
        }

        // 实现 set 方法，根据参数改变线程操作内容
        public void setType(int type) {
            mType = type;
        }

        // 返回 myThreadHandler 的引用
        public Handler getHandler() {
            return myThreadHandler;
        }

        // 当收到 MAIN_INTERRUPT 消息时停止该子线程
        private Handler myThreadHandler = new Handler() {
            public void handleMessage(Message msg) {
                // The Handler is created while ChildThread is being constructed, so it binds to
                // the constructing thread's looper and runs there; a what=0 message interrupts the
                // child, and a missing MAIN_INTERRUPT extra counts as true.
                if (msg.what == 0) {
                    boolean isInterrupt = msg.getData().getBoolean(
                            "MAIN_INTERRUPT", true);
                    if (isInterrupt) {
                        interrupt();
                    }
                }
            }
        };
    }

    /**
     * Refreshes DO states for entries whose parent key is "601": for each run of entries sharing
     * an m_ioDevOID it loads one status string and hands its characters out in order. With OID 5
     * entries A, B, C and reply "101", A gets "1", B "0", C "1". An empty reply stops the whole
     * scan.
     */
    public void GetUBoxStatus() {
        Log.d(tag, "GetUBoxStatus");
        int index = 0;
        int nParentOID = 0;
        for (IO_entity obj : DO_List) {
            if (obj.m_ioParentDevKey.compareTo("601") == 0) {
                // nParentOID starts at 0, so an entry whose m_ioDevOID is "0" never triggers a
                // load. A non-numeric OID throws NumberFormatException.
                if (nParentOID != Integer.valueOf(obj.m_ioDevOID).intValue()) {
                    nParentOID = Integer.valueOf(obj.m_ioDevOID).intValue();
                    index = 0;
                    String szRet = "";
                    szRet = Common.m_pSDK.LoadUBoxStatus(obj);
                    Log.e(tag, "DOStatus " + szRet);
                    if (szRet.compareTo("") == 0) {
                        Log.e(tag, "DOStatus is EMPTY");
                        break;
                    } else {
                        for (IO_entity tmpIO : DO_List) {
                            if (tmpIO.m_ioParentDevKey.compareTo("601") == 0) {
                                // same parent device
                                if (nParentOID == Integer
                                        .valueOf(tmpIO.m_ioDevOID).intValue()) {
                                    // Extra entries beyond the reply's length keep their old
                                    // state, because the inner loop stops once index reaches the
                                    // string length.
                                    if (index > DO_List.size()) {
                                        break;
                                    }
                                    if (index >= szRet.length()) {
                                        break;
                                    }
                                    tmpIO.m_ioState = String.valueOf(szRet
                                            .charAt(index));
                                    index++;
                                    Log.e(tag, tmpIO.m_ioDevOID + "-"
                                            + tmpIO.m_ioDevNode
                                            + tmpIO.m_ioDevName + " "
                                            + tmpIO.m_ioState);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 30 minutes: the shortest gap between forced transaction restores.
     */
    private static final long sync_transation_time = 1800000;// 1000 * 30 * 60 ms
    AbstractBillingObserver mBillingObserver;

    /**
     * Restores transactions only when the billing service is supported; otherwise the stored
     * free-ad state stays as it is.
     */
    protected void onBillingChecked(boolean supported) {
        Log.i("Viewer billing", "onBillingChecked() supported: " + supported);
        if (supported == true) {
            restoreTransactions();
        }

    }

    /**
     * Every purchase change is broadcast and then re-scanned into FREE_AD.
     */
    public void onPurchaseStateChanged(String itemId,
                                       Transaction.PurchaseState state) {
        Log.i("Viewer billing", "onPurchaseStateChanged() itemId: " + itemId);
        sendBroadcast(new Intent(BillingStateChnage));
        checkBillingState();
    }

    /**
     * Passes the item id and the response code's text on to any listener of
     * BillingRequestResponse.
     */
    public void onRequestPurchaseResponse(String itemId,
                                          BillingRequest.ResponseCode response) {
        Log.i("Viewer billing",
                "onRequestPurchaseResponse() itemId: " + itemId
                        + " ResponseCode:" + response.toString());
        sendBroadcast(new Intent(BillingRequestResponse).putExtra("itemID",
                itemId).putExtra("ResponseCode", response.toString()));
    }

    public void onSubscriptionChecked(boolean supported) {
        Log.i("Viewer billing", "onSubscriptionChecked() supported: "
                + supported);

    }

    /**
     * Restores when the observer has never restored, or again when transaction_flag says the
     * 30-minute interval has passed; it then marks the restore done and recomputes the free-ad
     * state from the stored transactions.
     */
    private void restoreTransactions() {
        if (!mBillingObserver.isTransactionsRestored()) {
            BillingController.restoreTransactions(this);
        } else {
            Log.d("Viewer billing", "transaction_flag: " + transaction_flag);
            if (transaction_flag)
                BillingController.restoreTransactions(this);
        }
        mBillingObserver.onTransactionsRestored();
        checkBillingState();

    }

    /**
     * free_ad ends true if any stored transaction for the no_ads product is PURCHASED, and false
     * otherwise, including when there are no transactions; the result is saved under FREE_AD.
     */
    private void checkBillingState() {

        List<Transaction> transactions = BillingController
                .getTransactions(this);
        boolean free_ad = false;
        for (Transaction t : transactions) {
            if (t.productId.equals("net.jaldanix.elookviewerforue.no_ads")) {
                if (t.purchaseState == Transaction.PurchaseState.PURCHASED)
                    free_ad = true;
            }
        }
        free_ad_tag = free_ad;
        sharePrefer.edit().putBoolean(FREE_AD, free_ad).commit();
        Log.d("Viewer billing", "free ad :" + free_ad);
    }
    /** BILLING END **/

    private class TimerThread extends Thread {
        // 辅助线程所处的状态
        static final int DONE = 0;
        static final int RUNNING = 1;
        // Handler
        Handler mHandler;
        // 设置当前线程所属的状态，初始值为DONE
        int mState;
        int total;
        long start = 0;
        long end = 0;
        int nSec = 0;

        // 定义构造方法，在当前线程中保存handler的引用
        TimerThread(Handler h) {
            mHandler = h;
        }

        /**
         * With end starting at 0 the first gap is negative, then each loop sleeps 2 s and measures
         * again: after 2 s the gap gives 2, not above 2, and after about 4 s it gives 4, so the
         * thread sends total=-1 after roughly 4 seconds.
         */
        public void run() {
            Message msg = mHandler.obtainMessage();
            Bundle data = new Bundle();
            if (mState == RUNNING) {
                start = System.currentTimeMillis();
                try {
                    while (true) {
                        nSec = (int) (end - start) / (int) 1000;
                        if (nSec > 2)
                            break;
                        Thread.sleep(2000);
                        end = System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                start = 0;
                end = 0;
                Log.d(tag, "TIMER FINISH");
                total = -1;
                data.putInt("total", total);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }

        // 实现 set 方法，根据参数改变线程所处的状态
        public void setState(int state) {
            mState = state;
        }

        public int getStateTimer() {
            return mState;
        }

    }

    //get from CallBackFun
    public void OnFocusPlayView(DeviceDetailInfo pDevice) {
        // A null device clears the info text. Otherwise the focused device's dome type decides
        // PTZ: "101" enables the pan and tilt buttons and m_bPTZ, while "100" disables all six; a
        // non-numeric type makes parseInt throw.
        if (pDevice == null) {
            m_txtvInfo.setText("");
        } else {
            m_txtvInfo.setText(m_strTextInfo + ":" + pDevice.m_szDevName);
            // m_bPTZ gates onPTZClick, and the active tag lets the touch listener move these
            // buttons to pressed and send DoPTZ on release.
            if (Integer.parseInt(pDevice.m_szDomeType) > 100) {
                Log.i("play", "enable ptz button");
                m_bPTZ = true;
                m_btnUp.setTag(active);
                m_btnDown.setTag(active);
                m_btnLeft.setTag(active);
                m_btnRight.setTag(active);
                m_btnUp.setEnabled(true);
                m_btnDown.setEnabled(true);
                m_btnLeft.setEnabled(true);
                m_btnRight.setEnabled(true);
                m_btnUp.setFocusable(true);
                m_btnDown.setFocusable(true);
                m_btnLeft.setFocusable(true);
                m_btnRight.setFocusable(true);

                // Zoom is enabled only when m_ZoomEnabled is "Y", in any letter case, and
                // disabled otherwise.
                if (pDevice.m_ZoomEnabled.equalsIgnoreCase("Y")) {
                    m_btnZoomIn.setTag(active);
                    m_btnZoomOut.setTag(active);
                    m_btnZoomIn.setEnabled(true);
                    m_btnZoomOut.setEnabled(true);
                    m_btnZoomIn.setFocusable(true);
                    m_btnZoomOut.setFocusable(true);
                } else {
                    m_btnZoomIn.setTag(disable);
                    m_btnZoomOut.setTag(disable);
                    m_btnZoomIn.setEnabled(false);
                    m_btnZoomOut.setEnabled(false);
                    m_btnZoomIn.setFocusable(false);
                    m_btnZoomOut.setFocusable(false);
                }

            } else {
                Log.i("play", "disable ptz button");
                m_bPTZ = false;
                m_btnUp.setTag(disable);
                m_btnDown.setTag(disable);
                m_btnLeft.setTag(disable);
                m_btnRight.setTag(disable);
                m_btnZoomIn.setTag(disable);
                m_btnZoomOut.setTag(disable);
                m_btnUp.setEnabled(false);
                m_btnDown.setEnabled(false);
                m_btnLeft.setEnabled(false);
                m_btnRight.setEnabled(false);
                m_btnZoomIn.setEnabled(false);
                m_btnZoomOut.setEnabled(false);
                m_btnUp.setFocusable(false);
                m_btnDown.setFocusable(false);
                m_btnLeft.setFocusable(false);
                m_btnRight.setFocusable(false);
                m_btnZoomIn.setFocusable(false);
                m_btnZoomOut.setFocusable(false);
            }
        }
    }

    /**
     * Sets the flag handler checks before starting the first Play round; an empty device list is
     * only logged.
     */
    public void OnGetDeviceList() {
        m_bGetDeviceList = true;
        if (Common.m_pSDK.m_DeviceDetailArray.size() <= 0) {
            Log.d(tag, "no cameras get from Server!");
        }
    }

    /**
     * Logs both IO lists, then turns on the DI and DO pages for whichever lists are non-empty;
     * view changes go through runOnUiThread, and the page-dot frame is shown only in portrait
     * (orientation 1).
     */
    public void OnGetIOList() {
        Log.d(tag, "DI List: " + Integer.toString(Common.m_pSDK.di_list.size()));
        Log.d(tag, "DO List: " + Integer.toString(Common.m_pSDK.do_list.size()));
        for (int i = 0; i < Common.m_pSDK.di_list.size(); i++) {
            DI_entity diEntity = Common.m_pSDK.di_list.get(i);
            if (diEntity != null) {
                Log.d("DI name", diEntity.m_istrName);
                Log.d("DI pos", String.valueOf(diEntity.m_iPos));
            }
        }
        for (int i = 0; i < Common.m_pSDK.do_list.size(); i++) {
            IO_entity ioEntity = Common.m_pSDK.do_list.get(i);
            if (ioEntity != null) {
                Log.d("DO name", ioEntity.m_ioDevName);
                Log.d("DO DeviceOid", ioEntity.m_ioDevOID);
                Log.d("DO DeviceNode", ioEntity.m_ioDevNode);
            }
        }
        if (Common.m_pSDK.di_list.size() > 0) {
            DI_received = true;
            runOnUiThread(new Runnable() {
                public void run() {
                    m_tag3.setVisibility(View.VISIBLE);
                    if (m_layoutall.getResources().getConfiguration().orientation == 1)
                        m_frameTag.setVisibility(View.VISIBLE);
                }
            });
        }
        // Non-null DO entries are appended to DO_List and a new adapter is built on it; in
        // portrait GetUBoxStatus then runs on the UI thread to fill in current states.
        if (Common.m_pSDK.do_list.size() > 0) {
            for (int i = 0; i < Common.m_pSDK.do_list.size(); i++) {
                IO_entity ioEntity = Common.m_pSDK.do_list.get(i);
                if (ioEntity != null) {
                    DO_List.add(ioEntity);
                }
            }
            int layout = R.layout.do_unit;
            if (Common.m_strProductVer.contains("-JZ"))
                layout = R.layout.jz_do_unit;
            do_Adapter = new DO_Adapter(viewer.this, layout,
                    DO_List);
            DO_control = true;
            runOnUiThread(new Runnable() {
                public void run() {
                    DO_list.setAdapter(do_Adapter);
                    m_tag2.setVisibility(View.VISIBLE);
                    if (m_layoutall.getResources().getConfiguration().orientation == 1) {
                        m_frameTag.setVisibility(View.VISIBLE);
                        GetUBoxStatus();
                   }
                }
            });
        }

    }

    /**
     * Posted 20 s after an alarm is shown; it hides the DI text and clears the stored signal.
     */
    private Handler dIAlarm_Timeup = new Handler() {
        public void handleMessage(Message msg) {
            // 更新UI
            m_txtDI.setVisibility(View.GONE);
            m_strDISignal = "";
            super.handleMessage(msg);
        }

    };

    /**
     * Created in a field initializer, so it runs on the UI thread. A what=1 message from the timer
     * runs the FPS check and carries no data, so its total reads 0 and nothing else happens; the
     * ChildThread's total=1 message does the post-load setup.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Common.m_pSDK.CheckFPS();
                boolean status = false;
                for (int stream_index = 0; stream_index < Common.m_pSDK.m_allFPS.length; stream_index++) {
                    if (Common.m_pSDK.m_allFPS[stream_index] > 10) {
                        status = true;
                        break;
                    }
                }
                if (!status) {
                    boolean isHWCodecDecode = Common.m_pSDK.isHWCodecDecode;
                }
            }
            // Get a data from another ChildThread
            int total = msg.getData().getInt("total");

            // For OneView
            if (total == 1 && m_chldThread != null) {
                // The loader is marked DONE and interrupted before the channel buttons are built
                // from the loaded device count.
                m_chldThread.setState(ChildThread.DONE);
                m_chldThread.interrupt();
                Log.d(tag, "THREAD STOP");
                SettingUI();
                if (Common.m_pSDK.m_DeviceDetailArray.size() == 0) {
                    if (Common.Device_with_ethernet && !isControlPanelShow)
                        //for configuration
                        m_layoutControl_forFullScreen.setVisibility(View.VISIBLE);
                }
                Log.d(tag, "DeviceNum :"
                        + String.valueOf(Common.m_pSDK.m_DeviceDetailArray.size()));
                // The first round runs only after OnGetDeviceList has set m_bGetDeviceList and
                // only once; in grid mode channels 0–3 fill slots 0–3 while m_FirstPlay is still
                // true, so none of them is taken for a repeat click.
                if (m_bGetDeviceList) {
						if (m_bFirstPlay) {
                        m_bFirstPlay = false;
        				Play(0);
        				//if not just_used_one_view, open all 4 views
            			if (!just_used_one_view) {
                    	  Play(1);
                          Play(2);
                          Play(3);
	    				}
    					m_FirstPlay = false;
        				Common.m_pSDK.SetMultiViewDecodeStatus(true);
        				Common.m_pSDK.SetSingleViewDecodeStatus(true);
                       }
                }
            }
        }
    };

    /**
     * Interprets total as a command: -2 enables the resize buttons and screen text, -3 disables
     * them, and any other value becomes the progress dialog's progress.
     */
    final Handler videohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Get a data from another ChildThread
            int total = msg.getData().getInt("total");
            msg.getData().getBoolean("show", false);
            if (total == -2) {
                btn_full.setTag(active);
                btn_normal.setTag(active);
                m_changeScreen.setVisibility(View.VISIBLE);
                btn_full.setEnabled(true);
                btn_normal.setEnabled(true);
                btn_full.setFocusable(true);
                btn_normal.setFocusable(true);
            } else if (total == -3) // Close
            {
                m_changeScreen.setVisibility(View.GONE);
                btn_full.setTag(disable);
                btn_normal.setTag(disable);
                btn_full.setEnabled(false);
                btn_normal.setEnabled(false);
                btn_full.setFocusable(false);
                btn_normal.setFocusable(false);
            } else {
                progDialog.setProgress(total);
                if (total <= 0) {
                    Log.d(tag, "VIDEO THREAD STOP");
                }
            }
        }

    };

    /**
     * Passes the on/off request for one DO entry to the SDK.
     */
    private void sendDO(IO_entity io, boolean bStartDO) {
        Common.m_pSDK.SetDO(io, bStartDO);
    }

    /**
     * A "second" string shows as the countdown in txt_limit; a message without it releases all
     * resources and hides the countdown.
     */
    final Handler coldhandler = new Handler() {
        public void handleMessage(Message msg) {
            String second = msg.getData().getString("second");
            if (second != null) {
                txt_limit.setText(second);
                txt_limit.setVisibility(View.VISIBLE);
            } else {
                ReleaseResource();
                txt_limit.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Parses each ALARM_RECEIVE broadcast into an AlarmItem, adds it to the shared queue, copies
     * new items into Alarm_List, and shows the alarm text for 20 s; registration happens in
     * onCreate only when the device has alarm events.
     */
    BroadcastReceiver AlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String szContent = intent.getStringExtra("ALARM_CONTENT");
            if(!jz_version)
            {
            m_btnAlarm.setBackgroundResource(R.drawable.btn_alarm_active_red);
            }
            AlarmItem nItem = Common.ParseAlarmInfo(context, szContent);
            // The shared queue is capped at Common.alrm_ListSize. When it is full, the queue is
            // emptied and the arriving item becomes its first entry. Example: with a limit of 50,
            // the 51st alarm clears the queue and is then its only entry.
            if(Common.m_AlarmQueue.size() >= Common.alrm_ListSize)
            {
                Common.m_alrmLock = true;
                Common.m_AlarmQueue.clear();
                Common.m_alrmLock = false;
            }
            Common.m_AlarmQueue.add(nItem);
            // m_alrmLock is set only while the queue is cleared above, so by this point it is
            // false and the list update runs.
            if(!Common.m_alrmLock)
            { 
            	if (Common.m_AlarmQueue.size() > 0)
            	{
            		Log.e(tag, "AlarmList Size " + String.valueOf(Alarm_List.size()) + " of " + Common.m_AlarmQueue.size());
            		// Alarm_List is emptied at the same cap as the queue, then refilled from the
            		// whole queue, so the two stay the same length.
            		if(Alarm_List.size() >= Common.alrm_ListSize)
            			Alarm_List.clear();
            		boolean bUpdate = false;
            		if(Alarm_List.size() == 0)
            		{
            			bUpdate = true;
            			for(AlarmItem oItem : Common.m_AlarmQueue)
            			{
            				Alarm_List.add(oItem);
            			}	
            		}
            		else if (Alarm_List.size() !=  Common.m_AlarmQueue.size())
            		{
            			// When the list already holds earlier items, only the newest queue entry
            			// is appended, e.g. a queue of 4 and a list of 3 gains its fourth item.
            			bUpdate = true;
            			AlarmItem mItem  = Common.m_AlarmQueue.get(Common.m_AlarmQueue.size() -1);
            			Alarm_List.add(mItem);
            		}
            		if(bUpdate)
            		{
            			Alarm_adapter.notifyDataSetChanged();
            			m_strDISignal = nItem.getText();
            			m_txtDI.setText(m_strDISignal);
            			m_txtDI.setVisibility(View.VISIBLE);
            			//20 sec 
            			Thread thread = new Thread(){
            				  public void run(){
            					    super.run();
            					    try {
            					    	Thread.sleep(20000);//ms
            					    	Message msg = new Message();
            					    	msg.obj = m_strDISignal;
            					    	dIAlarm_Timeup.sendMessage(msg);
            					    } catch (Exception e) {
            					    	Log.e("DI", "timer exception.");
            					    	e.printStackTrace();
            					    }
            				  }          			
            			};
            			thread.start();
            		}
            	}
            }
        }
    };

    /**
     * Shared by the buy button and the back image: releases everything and kills the process.
     */
    private View.OnClickListener ClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ReleaseResource();
            int nPid = android.os.Process.myPid();
            android.os.Process.killProcess(nPid);
        }
    };

    //touch action
       private View.OnTouchListener touchViewListener = new View.OnTouchListener() {
		// One listener for surfaces, PTZ and resize buttons, DO rows and the panel. ACTION_DOWN
		// records the start point, marks buttons pressed and handles taps on video; ACTION_UP
		// inside the panel decides between swipe and click.
		public boolean onTouch(View view, MotionEvent event) {
            Button btn_on = null;
            Button btn_off = null;
            DO_Adapter.DOHolder holder = null;
            // On the DO page the touched view's tag may be a DO row holder, whose on/off buttons
            // are compared with the view at release.
            if (currentView == 1) {
                holder = (DO_Adapter.DOHolder) view.getTag();
                if (holder != null) {
                    btn_on = holder.btnOn;
                    btn_off = holder.btnOff;
                }
            }
            //click event
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("onTouch", "Down (" + event.getRawX() + ","
                            + event.getRawY() + ")");
                    // The horizontal start point is what ACTION_UP measures swipe distance from.
                    m_fx0 = event.getRawX();
                    m_fy0 = event.getRawX();
                    Log.i("onTouch", "Down tag is " + view.getTag());
                    // With the panel collapsed, every press toggles the full-screen control row.
                    if(!isControlPanelShow)
                    	if(m_layoutControl_forFullScreen.getVisibility() == View.GONE)
                    		m_layoutControl_forFullScreen.setVisibility(View.VISIBLE);
                    	else
                    		m_layoutControl_forFullScreen.setVisibility(View.GONE);
                    // Only buttons tagged active become pressed, so disabled buttons never send a
                    // command on release.
                    if (view == m_btnUp) {
                        if (m_btnUp.getTag() == active) {
                            m_btnUp.setTag(pressed);
                        }
                    } else if (view == m_btnDown) {
                        if (m_btnDown.getTag() == active) {
                            m_btnDown.setTag(pressed);
                        }
                    } else if (view == m_btnLeft) {
                        if (m_btnLeft.getTag() == active) {
                            m_btnLeft.setTag(pressed);
                        }
                    } else if (view == m_btnRight) {
                        if (m_btnRight.getTag() == active) {
                            m_btnRight.setTag(pressed);
                        }
                    } else if (view == m_btnZoomIn) {
                        if (m_btnZoomIn.getTag() == active) {
                            m_btnZoomIn.setTag(pressed);
                        }
                    } else if (view == m_btnZoomOut) {
                        if (m_btnZoomOut.getTag() == active) {
                            m_btnZoomOut.setTag(pressed);
                        }
                    } else if (view == btn_full) {
                        if (btn_full.getTag() == active) {
                            btn_full.setTag(pressed);
                        }
                    } else if (view == btn_normal) {
                        if (btn_normal.getTag() == active) {
                            btn_normal.setTag(pressed);
                        }
                    } else if (view == m_pFullVideoSurface || view == m_pFullVideoSurfaceHW) {
                    	 if (m_bFirstTap) {
                             m_firstTapTime = System.currentTimeMillis();
                             if (m_secondTapTime < m_firstTapTime
                                     && (m_firstTapTime - m_secondTapTime) <= DOUBLE_CLICK_MAXDELAY) {
                                 Log.d("onTouch", "double tap");
                                 m_firstTapTime = 0;
                                 m_secondTapTime = 0;
                                 m_bFirstTap = true;
                             } else
                                 m_bFirstTap = false;
                         } else {
                             m_secondTapTime = System.currentTimeMillis();
                             if (m_secondTapTime > m_firstTapTime
                                     && (m_secondTapTime - m_firstTapTime) <= DOUBLE_CLICK_MAXDELAY) {
                                 // singleview -> multiview
                                 surfaceViewHW_BackLayout.setVisibility(View.GONE);
                                 Common.m_pSDK.SetMultiViewMode();
                                 m_bSingleView = false; // Go from SINGLE to MULTI.
                             }
                             m_bFirstTap = true;
                         }
                    }
                    else
                    {
                        // Each grid slot is checked by identity against both its soft and HW
                        // surface; the touched slot is focused or enlarged, the others get a black
                        // border.
                        for(int i = 0; i < m_lstSurfaceView.size(); i++)
             			{
             				SurfaceView surface = (SurfaceView)m_lstSurfaceView.get(i);
             				SurfaceView surfaceHW = (SurfaceView)m_lstSurfaceViewHW.get(i);
             				if(surface!=null)
             				{
             					if(view == surface || view == surfaceHW){
             						// First tap of a pair: if it follows a recorded second tap
             						// within 700 ms it enlarges the slot, otherwise it selects and
             						// focuses the slot and waits for a second tap.
             						if(m_bFirstTap){
                                        m_firstTapTime = System.currentTimeMillis();
                                        //if double tap,then enlarge chosed channel
                                        if(m_secondTapTime < m_firstTapTime && (m_firstTapTime - m_secondTapTime) <=DOUBLE_CLICK_MAXDELAY){
                                        	m_strTextInfo = "Channel"+ channelString[i%4];
                                            surfaceViewHW_BackLayout.setVisibility(View.VISIBLE);
                                            Common.m_pSDK.SetSingleViewMode(surface);
                                            m_bFirstTap = true;
                                            m_bSingleView = true;
                                            m_bFirstTap = true;
                                            nowfocusView = surface;
                                            m_strTextInfo = "Channel"+ channelString[i%4];
                                        }else{
                                        	//or single click to select channel
                                            m_strTextInfo = "Channel"+ channelString[i%4];
                                            surfaceView_layout.get(i).setBackgroundColor(Color.YELLOW);
                                            nowfocusView = surface;
                                            Common.m_pSDK.FocesView(surface);
                                       	    m_bFirstTap = false;
                                        }
                                        
             						}else{
                                        // Second tap of a pair: on the same view within 700 ms it
                                        // enlarges that slot, e.g. taps at 1000 ms and 1500 ms; on
                                        // a different view it only selects the new slot. Either
                                        // way the next tap starts a new pair.
                                        if(pre_view == view){
                                        	m_secondTapTime = System.currentTimeMillis();
                                        	//if double tap,then enlarge chosed channel
                                            if((m_secondTapTime > m_firstTapTime) && (m_secondTapTime - m_firstTapTime <=DOUBLE_CLICK_MAXDELAY)){
                                            	m_strTextInfo = "Channel" + channelString[i%4];
                                                surfaceViewHW_BackLayout.setVisibility(View.VISIBLE);
                                                Common.m_pSDK.SetSingleViewMode(surface);
                                                m_bSingleView = true;
                                                nowfocusView = surface;
                                            }
                                        }else{
                                            m_strTextInfo = "Channel" + channelString[i%4];
                                            surfaceView_layout.get(i).setBackgroundColor(Color.YELLOW);
                                            nowfocusView = surface;
                                            Common.m_pSDK.FocesView(surface);
                                        }
                                        m_bFirstTap = true;
             						}
             					}else{
             						surfaceView_layout.get(i).setBackgroundColor(Color.BLACK);
             					}
             				}
             			}
                        // Keeps the ad area drawn above the video surfaces after the borders
                        // change.
                        linearAd_Info.bringToFront();
                    } 
                    //record the touched view
                    pre_view = view;
                    // Consuming ACTION_DOWN makes the same view receive the matching ACTION_UP.
                    return true;
                case MotionEvent.ACTION_UP:
                    float x = event.getRawX();
                    float y = event.getRawY();

                    // If focus has not yet measured the panel, the rectangle is measured here and
                    // the threshold becomes a quarter of the width.
                    if (view_w == 0 || view_h == 0) {
                        layout_control.getLocationOnScreen(location);
                        view_x = location[0];
                        view_y = location[1];
                        view_w = layout_control.getRight()
                                - layout_control.getLeft();
                        view_h = layout_control.getBottom()
                                - layout_control.getTop();
                        threshold_W = view_w / 4;
                    }
                    Log.d("onTouch", "action up (" + x + "," + y + ")");
                    Log.d("onTouch", "action up (" + event.getRawX() + ","
                            + event.getRawY() + ")");
                    Log.d("onTouch", "action up " + view_y + " " + view_x + " "
                            + view_h + " " + view_w);
                    // Swipes and clicks are only handled when the release point lies inside the
                    // panel on screen. Releases outside fall through to "no action".
                    if (event.getRawY() < view_y
                            || event.getRawY() > view_y + view_h)
                        ;
                    else if (event.getRawX() < view_x
                            || event.getRawX() > view_x + view_w)
                        ;
                    else {
                        // Finger moving right past the threshold steps back a page: with a 200 px
                        // threshold, down at x=100 and up at x=350 moves 250 px, from DO to pad,
                        // or from DI to DO or to the pad when there is no DO page.
                        if (event.getRawX() - m_fx0 > threshold_W) // scroll
                        // left
                        {
                            Log.d("onTouch", "scroll left.");
                            if (currentView == 0);
                            else if (currentView == 1) {
                                // switch from DO CONTROL to CONTROLPAD
                                // currentView = 0: CONTROLPAD
                                // currentView = 1: DO CONTROL
                                // currentView = 2: DI EVENT
                                currentView--;
                                m_btnLeft_frametag
                                        .setVisibility(View.INVISIBLE);
                                m_btnRight_frametag.setVisibility(View.VISIBLE);
                                m_btnRight_frametag.requestFocus();
                                DO_list.setVisibility(View.GONE);
                                layout_control.setVisibility(View.VISIBLE);
                                m_tag2.setText(getString(R.string.dot_white));
                                m_tag1.setText(getString(R.string.dot_black));
                            } else if (currentView == 2) {
                                // switch from DI EVENT to DO CONTROL or
                                // CONTROLPAD
                                if (DO_control == true) {
                                    // if device with DO and DI
                                    // switch from DI EVENT to DO CONTROL
                                    currentView--;
                                    m_btnRight_frametag
                                            .setVisibility(View.VISIBLE);
                                    DI_list.setVisibility(View.GONE);
                                    DO_list.setVisibility(View.VISIBLE);
                                    m_tag3.setText(getString(R.string.dot_white));
                                    m_tag2.setText(getString(R.string.dot_black));
                                } else {
                                    // switch from DI EVENT to CONTROLPAD
                                    currentView = 0;
                                    m_btnLeft_frametag
                                            .setVisibility(View.INVISIBLE);
                                    m_btnRight_frametag
                                            .setVisibility(View.VISIBLE);
                                    m_btnRight_frametag.requestFocus();
                                    DI_list.setVisibility(View.GONE);
                                    layout_control.setVisibility(View.VISIBLE);
                                    m_tag3.setText(getString(R.string.dot_white));
                                    m_tag1.setText(getString(R.string.dot_black));
                                }
                            }
                        } else if (m_fx0 - event.getRawX() > threshold_W)// Scroll
                        // right
                        {
                            // Finger moving left steps forward: pad to DO if present, else to DI
                            // if alarms arrived; DO to DI only when DI_received is set.
                            Log.d("onTouch", "scroll right.");
                            if (currentView == 0) {
                                if (DO_control == true) {
                                    // switch from CONTROLPAD to DO CONTROL
                                    currentView++;
                                    m_btnLeft_frametag
                                            .setVisibility(View.VISIBLE);
                                    if (DI_received)
                                        m_btnRight_frametag
                                                .setVisibility(View.VISIBLE);
                                    else
                                        m_btnRight_frametag
                                                .setVisibility(View.INVISIBLE);
                                    layout_control.setVisibility(View.GONE);
                                    DO_list.setVisibility(View.VISIBLE);
                                    m_tag1.setText(getString(R.string.dot_white));
                                    m_tag2.setText(getString(R.string.dot_black));
                                } else {
                                    if (DI_received) {
                                        // switch from CONTROLPAD to DI EVENT
                                        currentView = 2;
                                        m_btnRight_frametag
                                                .setVisibility(View.INVISIBLE);
                                        m_btnLeft_frametag
                                                .setVisibility(View.VISIBLE);
                                        m_btnLeft_frametag.requestFocus();
                                        layout_control.setVisibility(View.GONE);
                                        DI_list.setVisibility(View.VISIBLE);
                                        m_tag1.setText(getString(R.string.dot_white));
                                        m_tag3.setText(getString(R.string.dot_black));
                                    }
                                }
                            } else if (currentView == 1) {
                                // switch from DO CONTROL to DI EVENT
                                if (DI_received) {
                                    currentView++;
                                    m_btnRight_frametag
                                            .setVisibility(View.INVISIBLE);
                                    m_btnLeft_frametag
                                            .setVisibility(View.VISIBLE);
                                    m_btnLeft_frametag.requestFocus();
                                    DO_list.setVisibility(View.GONE);
                                    DI_list.setVisibility(View.VISIBLE);
                                    m_tag2.setText(getString(R.string.dot_white));
                                    m_tag3.setText(getString(R.string.dot_black));
                                }
                            }
                        } else if (view == pre_view) {
                            // A short release on the same view that was pressed is a click:
                            // pressed PTZ buttons send the same steps as onPTZClick, resize
                            // buttons set the full-screen flag, and DO row buttons trigger their
                            // own click and redraw the list.
                            Log.i("onTouch", view.toString() + "click");
                            if (view == m_btnUp
                                    && m_btnUp.getTag() == pressed) {
                                Common.m_pSDK.DoPTZ("3", "Rtilt");
                                view.setTag(active);
                            } else if (view == m_btnDown
                                    && m_btnDown.getTag() == pressed) {
                                Common.m_pSDK.DoPTZ("-3", "Rtilt");
                                view.setTag(active);
                            } else if (view == m_btnLeft
                                    && m_btnLeft.getTag() == pressed) {
                                Common.m_pSDK.DoPTZ("-3", "Rpan");
                                view.setTag(active);
                            } else if (view == m_btnRight
                                    && m_btnRight.getTag() == pressed) {
                                Common.m_pSDK.DoPTZ("3", "Rpan");
                                view.setTag(active);
                            } else if (view == m_btnZoomIn
                                    && m_btnZoomIn.getTag() == pressed) {
                                Common.m_pSDK.DoPTZ("5", "Rzoom");
                                view.setTag(active);
                            } else if (view == m_btnZoomOut
                                    && m_btnZoomOut.getTag() == pressed) {
                                Common.m_pSDK.DoPTZ("-5", "Rzoom");
                                view.setTag(active);
                            } else if (view == btn_full
                                    && btn_full.getTag() == pressed) {
                                Common.m_pSDK.isFullScreenMode = true;
                                m_bFullscreen = true;
                                view.setTag(active);
                            } else if (view == btn_normal
                                    && btn_normal.getTag() == pressed) {
                                Common.m_pSDK.isFullScreenMode = false;
                                m_bFullscreen = false;
                                view.setTag(active);
                            }else if (view == btn_on) {
                                btn_on.setBackgroundResource(R.drawable.btnch_pressed);
                                btn_off.setBackgroundResource(R.drawable.btnch_active);
                                btn_on.performClick();
                                do_Adapter.notifyDataSetChanged();
                                do_holder = holder;
                            } else if (view == btn_off) {
                                btn_off.setBackgroundResource(R.drawable.btnch_pressed);
                                btn_on.setBackgroundResource(R.drawable.btnch_active);
                                btn_off.performClick();
                                do_Adapter.notifyDataSetChanged();
                                do_holder = holder;
                            }
                        }
                        // Click Event post procedure.
                        if (m_btnUp.getTag() == pressed) {
                            m_btnUp.setTag(active);
                        }
                        if (m_btnDown.getTag() == pressed) {
                            m_btnDown.setTag(active);
                        }
                        if (m_btnRight.getTag() == pressed) {
                            m_btnRight.setTag(active);
                        }
                        if (m_btnLeft.getTag() == pressed) {
                            m_btnLeft.setTag(active);
                        }
                        if (m_btnZoomIn.getTag() == pressed) {
                            m_btnZoomIn.setTag(active);
                        }
                        if (m_btnZoomOut.getTag() == pressed) {
                            m_btnZoomOut.setTag(active);
                        }
                        if (btn_full.getTag() == pressed) {
                            btn_full.setTag(active);
                        }
                        if (btn_normal.getTag() == pressed) {
                            btn_normal.setTag(active);
                        }
                        // Releases inside the panel return false so the view's own click handling
                        // also runs.
                        return false;
                    }
                    Log.d("onTouch", "action up no action");
                    // Releases outside the panel are consumed without action.
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    private Button btn_information, btn_information2;
    private ImageView m_img_back;
    private TextView m_txtDI;
    private Bundle bundle;
    private String m_strID, m_strPassword, carrierName;
    /**
     * m_fx0 is the raw x of the last ACTION_DOWN and is used for swipe distance.
     */
    private float m_fx0, m_fy0;
    /**
     * View of the last ACTION_DOWN; ACTION_UP treats a release on it as a click and the tap logic
     * uses it to match second taps.
     */
    private View pre_view;
    private CheckBox m_cbSetMSFPS, m_cbSetSSFPS;
    private LinearLayout informationLayout;
    private ChildThread m_AlarmThread;
    private boolean firstTimeOpenView = true;
    /**
     * Set in onCreate when the product version contains "-JZ"; it selects the JZ layouts and skips
     * the ad view and the alarm-button tag handling.
     */
    private boolean jz_version = false;
}
