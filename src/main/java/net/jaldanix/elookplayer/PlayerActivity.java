/*
 * Searches a server for recorded video by time range, camera and recording type, lists the hits
 * page by page in a grid, and plays a chosen recording through the native MediaPlayer_old calls.
 * onCreate loads the camera list synchronously and fills the date fields. The search button runs
 * searchRecording, which checks the dates and calls loadRowsByPage. That method builds the request
 * XML, shows a progress dialog and starts a worker thread whose run() submits it and posts the
 * reply to handler for fillResult. Because every worker thread runs this same run(), the shared
 * m_vActionType must be set just before each thread starts. When the SDK reports alarm events, a
 * background login starts the alarm feed, and a local broadcast receiver queues incoming alarms in
 * Common.m_AlarmQueue.
 */
package net.jaldanix.elookplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.jaldanix.MediaAVCodec.MediaAVCodec;
import net.jaldanix.SDK.UniXML;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.eLookViewer.R;

/**
 * Acts as its own click, long-click and touch listener, and as the Runnable for every worker
 * thread; run() picks its job from m_vActionType.
 */
public class PlayerActivity extends Activity implements
		View.OnClickListener, View.OnLongClickListener, Runnable, View.OnTouchListener {
	
	private static String tag= "PlayerActivity";
	/**
	 * Created only when alarm events exist, which is also the only case in which the alarm button
	 * is shown; onAlarmClick uses just its class to start that screen.
	 */
	private AlarmList m_pAlarmList;
	
	/**
	 * The tag holds 1 normally and 2 while the alarm list opened from this screen is on top;
	 * onResume turns 2 back into 1.
	 */
	public Button m_btnAlarm;
	/**
	 * Fires every 555 ms to re-sync which player surface is visible; cancelled in onDestroy so no
	 * message reaches the handler after destruction.
	 */
	public Timer  _T;
	/**
	 * run() reads this once when a thread begins, so a caller must assign it immediately before
	 * starting the thread that should perform that job.
	 */
	private enum ACTION_TYPE {
		SEARCH_RECORDING, ON_UI_CALLBACK, LONG_CLICK_PROGRESS, LONG_CLICK_DRAG,
		START_ALARM
	}

	private static String m_strTAG = "PlayerActivity";

	/**
	 * Chooses the command name run() sends in non-CVC mode: ALL gives LoadAllRecording, ALARM
	 * gives LoadAlarmRecording and SCHEDULE gives LoadSchdRecording.
	 */
	private enum RECORDING_TYPE {
		ALL, ALARM, SCHEDULE;
	}

	/**
	 * Message codes for handler; besides these three, the handler also answers -1 from the refresh
	 * timer and 999 from task.
	 */
	private final int MSG_SEARCH_RECORDING = 10;
	private final int MSG_UI_CALLBACK = 20;
	private final int MSG_SEARCH_ALARM = 30;

	private GridView m_grdResult;
	private RadioGroup m_grpRecordingType;
	private Button pickDate, pickTime, pickEndDate, pickEndTime;

	/**
	 * Wrapper around the native player; created in onCreate, and every playback, drag and status
	 * call goes through it.
	 */
	private MediaPlayer_old m_vPlayer = null;

	/**
	 * Created lazily by showDialog(String) and reused afterwards; cancelling it interrupts the
	 * search thread t. ReleaseResource sets it back to null.
	 */
	private ProgressDialog m_vDlg = null;

	private ImageButton m_btnSearch = null, m_btnPlay = null,
			m_btnBackward = null, m_btnPause = null, m_btnFast = null,
			m_btnFirstPage = null, m_btnPreviousPage = null,
			m_btnNextPage = null, m_btnLastPage = null;

	private TextView m_txtPageNo;
	public AbsoluteLayout m_vFrame;
	public TextView m_txtProgress;
	public TextView m_txtDrag;
	private RelativeLayout m_vControlLayout = null;
	private FrameLayout m_vDataLayout = null;

	private ListView m_lstCamera = null;

	/**
	 * Disabled fields holding "yyyy/MM/dd HH:mm" text with a single space between date and time;
	 * dateandtimeHandler splits on that space and those separators, and the update methods rebuild
	 * the text around it.
	 */
	private EditText m_vStartTime = null, m_vEndTime = null;

	/**
	 * Tells the picker callbacks whether the start field (true) or the end field (false) is being
	 * edited; each picker button sets it before posting its message.
	 */
	private static Boolean m_bSetStart = true;

	/**
	 * SHOW_DATAPICK and SHOW_TIMEPICK are message codes for dateandtimeHandler, while
	 * DATE_DIALOG_ID and TIME_DIALOG_ID are the ids passed to showDialog(int) and onCreateDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;

	/**
	 * Picker state shared by both fields; mMonth is zero-based like Calendar, so it is shown as
	 * mMonth + 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * One surface serves software decoding and the other hardware decoding; only the one matching
	 * m_isHardWareCodec is kept visible.
	 */
	public SurfaceView m_vSurfaceView = null,m_vSurfaceViewHW=null;
	protected SurfaceHolder m_vHolder;
	protected MediaAVCodec m_AVCodec = null;
	protected boolean m_isVisible = false;
	/**
	 * Set from the API level in onCreate and forced back to true by each search; the -1 timer
	 * message shows or hides the surfaces from this flag.
	 */
	protected boolean m_isHardWareCodec=true;
	private Paint pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
	/**
	 * Size of the last frame that drawImage received; a frame of a different size reallocates
	 * m_vBitmap.
	 */
	private int m_nWidth = 0, m_nHeight = 0;
	private Bitmap m_vBitmap = null;

	/**
	 * OIDs of the checked cameras, taken from each checkbox's text; loadRowsByPage joins them with
	 * commas for DeviceDetailOID.
	 */
	private ArrayList<String> m_aryOIDs = null;
	/**
	 * Key of the selected row: file name + "@" + start time + end time, with nothing between the
	 * two times. The grid highlight compares against it, and OnPlay takes the file name from the
	 * part before "@".
	 */
	private String m_strCurRowId = "";
	/**
	 * True while the result grid covers the search panel; the search button switches back to the
	 * panel when it is set and runs a search when it is not.
	 */
	private boolean m_bShowResult = false;
	/**
	 * Times of the selected row; onItemClick turns each '-', '/' and ':' into a space before
	 * OnPlay passes them to RequestImage.
	 */
	private String m_strStartTime = "";
	private String m_strEndTime = "";

	public AudioTrack m_AudioTrack;

	/**
	 * Control handle returned by jniCreateControl and passed to most playback and touch calls.
	 */
	private int nIndex = 0;
	/**
	 * Portrait player height, captured the first time the screen turns landscape and restored when
	 * it turns back.
	 */
	private int m_nPlayerHeight = 0;

	/**
	 * m_nCurrentPage is 1-based and m_nTotalPage comes from the server reply; m_nTopCount is sent
	 * as TopCount with every page request.
	 */
	private int m_nCurrentPage = 0, m_nTopCount = 1000, m_nTotalPage = 0;
	private final int m_nRowsPerPage = 10;
	private long temptime = 0;
	private UniXML m_vXml = null;
	private RECORDING_TYPE m_vRecordingType = RECORDING_TYPE.ALL;
	private ACTION_TYPE m_vActionType = ACTION_TYPE.SEARCH_RECORDING;
	/**
	 * t is the search thread that the dialog's cancel interrupts; tAlarm is the alarm login
	 * thread, which the handler interrupts and drops once it reports back.
	 */
	private Thread t = null,tAlarm=null;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Sent by the timer every 555 ms, so the visible surface follows m_isHardWareCodec
			// within one timer period.
			if (msg.what == -1) {
				if(m_isHardWareCodec){
					m_vSurfaceView.setVisibility(View.GONE);
					m_vSurfaceViewHW.setVisibility(View.VISIBLE);
				}else{
					m_vSurfaceView.setVisibility(View.VISIBLE);
					m_vSurfaceViewHW.setVisibility(View.GONE);
				}
			}
			// Sent only by task: resubmits Login on the UI thread with the stored user and encoded
			// password, and ignores the reply.
			if (msg.what == 999) {
					UniXML m_vXml=new UniXML();
					m_vXml.addNode(null, "UserID", libUniTask.m_strUser);
					m_vXml.addNode(null, "Pwd", Common.encodePwd);
					Common.m_vUniTask.SubmitRequest("Login", m_vXml.getXML());
			} else if (msg.what == MSG_SEARCH_RECORDING) {
					m_vDlg.cancel();
					String strRet = msg.obj.toString();
					fillResult(strRet);
			}else if( msg.what==MSG_SEARCH_ALARM) {
				tAlarm.interrupt();
				tAlarm=null;
				return;
			} 
				else if(msg.what ==MSG_UI_CALLBACK){
				String[] args = (String[]) msg.obj;
				if (args[0].equalsIgnoreCase("OnBuffering")) {
					m_vPlayer.onBuffering(Integer.parseInt(args[1]));
				} else if (args[0].equalsIgnoreCase("OnDrag")) {
					m_vPlayer.stepTo(Integer.parseInt(args[1]));
				} else if (args[0].equalsIgnoreCase("OnTotalSeconds")) {
					m_vPlayer.onTotalSeconds(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
				} else if (args[0].equalsIgnoreCase("ConfigChanged")) {
					// Status 3 of control 0 redraws the tip; the seconds, interrupts and buffering
					// are then reset so the progress bar follows the new layout.
					if (m_vPlayer.jniGetMediaStatus(0) == 3) {
						drawTextWithImage(m_vPlayer.jniGetTip(0));
					}
					m_vPlayer.setSeconds(m_vPlayer.m_nTotalSeconds);
					m_vPlayer.resizeInterrupts();
					m_vPlayer.resetBuffering();
				} else if (args[0].equalsIgnoreCase("LongClick")) {
					if (args[1].equalsIgnoreCase("Drag"))
						m_vPlayer.resetBuffering2();
					else
						m_vPlayer.resetBuffering();
				} else if (args[0].equalsIgnoreCase("OnPlay")) {
					int nPos = m_strCurRowId.indexOf("@");
					String fileName = m_strCurRowId.substring(0, nPos);
					m_vPlayer.RequestImage(libUniTask.m_strServerIP,
							libUniTask.m_nPort, libUniTask.m_strUser,
							libUniTask.m_strPwd, fileName, m_strStartTime,
							m_strEndTime);

					// The play controls stay off until an EnableButton callback whose second item
					// is "T", compared ignoring case.
					setPlayButtonEnabled(false);
				} else if (args[0].equalsIgnoreCase("EnableButton")) {
					setPlayButtonEnabled(args[1].equalsIgnoreCase("T"));
				}
				// Redraws the frame holding the progress and drag bars after every UI callback.
				m_vFrame.invalidate();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts 999 to the handler so that the Login request runs on the UI thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 999;
			handler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_player);
		Intent intent = getIntent();
		// The OID extra is only logged here.
		Log.i(m_strTAG, "Login OID:" + intent.getIntExtra("OID", 0));

		m_vSurfaceView = (SurfaceView) findViewById(R.id.surPlayer);
		m_vSurfaceView.setOnClickListener(this);
		m_vHolder = m_vSurfaceView.getHolder();
		
		m_vSurfaceViewHW = (SurfaceView) findViewById(R.id.surPlayerHW);
		m_vSurfaceViewHW.setOnClickListener(this);		
		
		m_txtPageNo = (TextView) findViewById(R.id.txtPageNo);
		m_vFrame = (AbsoluteLayout) findViewById(R.id.layoutFrame);
		m_txtProgress = (TextView) findViewById(R.id.txtProgress);
		m_txtDrag = (TextView) findViewById(R.id.txtDrag);
		// The frame, progress bar and drag bar all go through onTouch to resetDrag, which turns
		// their touch positions into seconds.
		m_vFrame.setOnTouchListener(this);
		m_txtProgress.setOnTouchListener(this);
		m_txtDrag.setOnTouchListener(this);

		// Each image button gets both listeners: onTouch swaps its pressed image and returns
		// false, so onClick still runs.
		m_btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		m_btnSearch.setOnClickListener(this);
		m_btnSearch.setOnTouchListener(this);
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
		m_btnFirstPage = (ImageButton) findViewById(R.id.btnFirstPage);
		m_btnFirstPage.setOnClickListener(this);
		m_btnFirstPage.setOnTouchListener(this);
		m_btnPreviousPage = (ImageButton) findViewById(R.id.btnPrevPage);
		m_btnPreviousPage.setOnClickListener(this);
		m_btnPreviousPage.setOnTouchListener(this);
		m_btnNextPage = (ImageButton) findViewById(R.id.btnNextPage);
		m_btnNextPage.setOnClickListener(this);
		m_btnNextPage.setOnTouchListener(this);
		m_btnLastPage = (ImageButton) findViewById(R.id.btnLastPage);
		m_btnLastPage.setOnClickListener(this);
		m_btnLastPage.setOnTouchListener(this);
		m_grpRecordingType = (RadioGroup) findViewById(R.id.grpRecordingType);
		m_vControlLayout = (RelativeLayout) findViewById(R.id.layoutControl);
		m_vDataLayout = (FrameLayout) findViewById(R.id.layoutData);
		m_lstCamera = (ListView) findViewById(R.id.listDevice);
		m_grdResult = (GridView) findViewById(R.id.grdResult);
		// One ItemListener handles grid clicks and scrolling of both the grid and the camera list,
		// restoring highlights and checks on recycled rows.
		ItemListener itemListener = new ItemListener();
		m_grdResult.setOnItemClickListener(itemListener);
		m_grdResult.setOnScrollListener(itemListener);
		m_lstCamera.setOnScrollListener(itemListener);
		m_vStartTime = (EditText) findViewById(R.id.edtStartTime);
		m_vEndTime = (EditText) findViewById(R.id.edtEndTime);
		// The fields can be changed only through the pickers, which keeps their text in the format
		// the parser expects.
		m_vStartTime.setEnabled(false);
		m_vEndTime.setEnabled(false);

		initializeViews();
		
		// Defaults for the pickers; dateandtimeHandler overwrites them from the field text before
		// any dialog opens.
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);

		// Both camera loaders submit their request synchronously on the UI thread before the rest
		// of the screen is set up.
		if (Common._CVC) {
			loadCameraCVC();
		} else {
			loadCamera();
		}

		Date nowDate = new java.util.Date();
		// The default range covers today from 00:00 to 23:59; searches add ":00" and ":59" seconds
		// to these strings.
		m_vStartTime.setText(DateFormat.format("yyyy/MM/dd", nowDate) + " "	+ "00:00");
		m_vEndTime.setText(DateFormat.format("yyyy/MM/dd", nowDate) + " "	+ "23:59");

		// Mono 16-bit PCM at 44100 Hz in stream mode, using the minimum buffer size; playback
		// starts at once, and the track is released in onDestroy and in ReleaseResource.
		int bufSize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, 44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufSize, AudioTrack.MODE_STREAM);

		m_AudioTrack.play();

		m_txtProgress.setVisibility(View.INVISIBLE);
		m_vPlayer = new MediaPlayer_old(this);
		ViewGroup.LayoutParams lParams = m_vSurfaceView.getLayoutParams();
		// Each surface starts at 40% of Common.screenHeight; for example, 1920 gives 768 pixels.
		lParams.height = (int) (Common.screenHeight * 0.4);
		m_vSurfaceView.setLayoutParams(lParams);
		
		ViewGroup.LayoutParams lParams_ = m_vSurfaceViewHW.getLayoutParams();
		lParams_.height = (int) (Common.screenHeight * 0.4);
		m_vSurfaceViewHW.setLayoutParams(lParams_);
		
		m_vSurfaceView.setVisibility(View.GONE);
		m_vSurfaceViewHW.setVisibility(View.VISIBLE);
		// API 17 and later use the hardware decoder and earlier versions the software one; the
		// flag goes into jniCreateControl, whose handle becomes nIndex.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			m_isHardWareCodec=true;
			nIndex = m_vPlayer.jniCreateControl(m_vPlayer, m_isHardWareCodec);
		}else{
			m_isHardWareCodec=false;
			nIndex = m_vPlayer.jniCreateControl(m_vPlayer, m_isHardWareCodec);
		}
		Log.i(m_strTAG, "jniCreateControl:" + nIndex);

		// The play and page buttons stay disabled until a search returns rows.
		setPlayButtonEnabled(false);
		setPageButtonEnabled(false);

		// Alarm message process
		m_btnAlarm   = (Button) findViewById(R.id.btnAlarm);
		// Tag 1 marks the normal state that onResume checks.
		m_btnAlarm.setTag(1);
		// Alarm handling runs only when the SDK reports alarm events: the button is shown, the
		// receiver listens for "ALARM_RECEIVE" local broadcasts, and the login runs off the UI
		// thread.
		if (Common.m_pSDK.m_bHaveAlarmEvent==true) {
			m_btnAlarm.setVisibility(View.VISIBLE);
		
			m_pAlarmList           = new AlarmList();
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(AlarmReceiver, new IntentFilter("ALARM_RECEIVE"));

			// Assigned before the thread starts because run() reads it to take the START_ALARM
			// branch.
			m_vActionType = ACTION_TYPE.START_ALARM;
			tAlarm= new Thread(this);
			tAlarm.start();
		}
		else m_btnAlarm.setVisibility(View.GONE);
		// Screen Refresh TimerTask 
		_T = new Timer();
		// Starts immediately and repeats every 555 ms until onDestroy cancels the Timer.
		_T.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			}
	    },0,	555);
	}

	/**
	 * Tag 2 tells onResume that the user is coming back from the alarm list, so the button is
	 * reset there.
	 */
	public void onAlarmClick(View v)
	{
		Log.d( tag, "Alarm Click" );
		m_btnAlarm.setBackgroundResource(R.drawable.btn_alarm_active);
		m_btnAlarm.setTag(2);
		Intent intent = new Intent(PlayerActivity.this, m_pAlarmList.getClass());
		startActivity(intent);
		
	}
	
	/**
	 * Reuses a single dialog for every search; only the message changes between calls.
	 */
	private void showDialog(String msg) {
		if (m_vDlg == null) {
			m_vDlg = new ProgressDialog(this);
			m_vDlg.setProgressStyle(2);
			m_vDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling with the back key interrupts the search thread; outside touches
					// do not cancel because of the setting below.
					if (t != null)
						t.interrupt();
				}

			});
			m_vDlg.setCanceledOnTouchOutside(false);
			m_vDlg.setCancelable(true);
		}
		m_vDlg.setMessage(msg);
		m_vDlg.show();
	}

	/**
	 * Parses the reply into m_vXml, the same object that carried the request. PageNo and PageCount
	 * must hold integers whenever records exist, or parseInt throws.
	 */
	private void fillResult(String strRet) {
		m_vXml.loadXML(strRet);
		int nCnt = m_vXml.getChildCount("SearchResult/Record");
		if (nCnt > 0) {
			// Hides the search panel; the search button brings it back through m_bShowResult.
			findViewById(R.id.layoutSearch).setVisibility(View.INVISIBLE);
			m_bShowResult = true;
			m_nCurrentPage = Integer.parseInt(m_vXml.query("PageNo"));
			m_nTotalPage = Integer.parseInt(m_vXml.query("PageCount"));
			// Next and last are enabled only when pages remain; for example, PageNo 2 with
			// PageCount 5 enables them and shows "2/5". First and previous keep whatever state the
			// caller set.
			if (m_nTotalPage > 1 && m_nCurrentPage < m_nTotalPage) {
				((ImageButton) findViewById(R.id.btnNextPage)).setEnabled(true);
				((ImageButton) findViewById(R.id.btnLastPage)).setEnabled(true);
				setButtonImage();
			}
			m_txtPageNo.setText(m_nCurrentPage + "/" + m_nTotalPage);
			// Each row holds the file name, start, end, size and type; the grid binds only the
			// first three, and onItemClick reads FileSize and Type from the same map.
			String[][] row = new String[nCnt][5];
			for (int i = 0; i < nCnt; i++) {
				row[i][0] = m_vXml.query("SearchResult/Record[" + i + "]/VideoFileName");
				row[i][1] = m_vXml.query("SearchResult/Record[" + i + "]/StartTime");
				row[i][2] = m_vXml.query("SearchResult/Record[" + i + "]/EndTime");
				row[i][3] = m_vXml.query("SearchResult/Record[" + i + "]/VideoFileSize");
				row[i][4] = m_vXml.query("SearchResult/Record[" + i + "]/Type");
			}
			// Cleared so that no row of the new page is highlighted until the user picks one.
			m_strCurRowId = "";
			String[] from = { "FileName", "StartTime", "EndTime" };
			int[] to = { R.id.item_filename, R.id.item_start, R.id.item_end };
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < row.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(from[0], row[i][0]);
				map.put(from[1], row[i][1]);
				map.put(from[2], row[i][2]);
				map.put("FileSize", row[i][3]);
				map.put("Type", row[i][4]);
				list.add(map);
			}
			SimpleAdapter sa = new SimpleAdapter(this, list,
					R.layout.grid_item_recording, from, to);
			m_grdResult.setAdapter(sa);
		} else {
			// With no records the grid is emptied, the page label reads "0/0" and a centred toast
			// reports it.
			m_grdResult.setAdapter(null);
			m_nCurrentPage = 0;
			m_nTotalPage = 0;
			m_txtPageNo.setText(m_nCurrentPage + "/" + m_nTotalPage);
			Toast toast = Toast.makeText(this, getString(R.string.no_record),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Sends LoadVideo with the user credentials and lists each Video node's DeviceName and OID;
	 * the OID becomes the text of the row's checkbox, and onClick reads it back from there.
	 */
	private void loadCamera() {
		UniXML vXml=new UniXML();
		vXml.addNode(null,"UserID",libUniTask.m_strUser);
		vXml.addNode(null,"Pwd",Common.encodePwd);

		String strRet = Common.m_vUniTask.SubmitRequest("LoadVideo", vXml.getXML());
		vXml.loadXML(strRet);
		// A fresh list, so no camera is selected after a reload.
		m_aryOIDs = new ArrayList<String>();
		int nCnt = vXml.getChildCount("Video");
		String[][] row = new String[nCnt][2];
		for (int i = 0; i < nCnt; i++) {
			row[i][0] = vXml.query("Video[" + i + "]/DeviceName");
			row[i][1] = vXml.query("Video[" + i + "]/OID");
		}
		String[] from = { "CameraName", "OID" };
		int[] to = { R.id.item_camera_name, R.id.item_selected };
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < row.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(from[0], row[i][0]);
			map.put(from[1], row[i][1]);
			list.add(map);
		}
		SimpleAdapter sa = new SimpleAdapter(this, list,R.layout.grid_item_device, from, to);
		m_lstCamera.setAdapter(sa);
	}

	/**
	 * Same list as loadCamera, but the request comes from the SDK's CVC composer through
	 * SubmitRequest3, and the names and OIDs come from DetailName and DeviceDetailOID.
	 */
	private void loadCameraCVC() {
		UniXML vXml = new UniXML();
		vXml.addNode(null, "UserID", libUniTask.m_strUser);
		vXml.addNode(null, "Pwd", Common.encodePwd);

		String szProtocol=Common.m_pSDK.m_pCompose.CVC_LoadMediaVideo();
		String strRet = Common.m_vUniTask.SubmitRequest3(szProtocol);
		
		vXml.loadXML(strRet);
		m_aryOIDs = new ArrayList<String>();
		int nCnt = vXml.getChildCount("Video");
		String[][] row = new String[nCnt][2];
		for (int i = 0; i < nCnt; i++) {
			row[i][0] = vXml.query("Video[" + i + "]/DetailName");
			row[i][1] = vXml.query("Video[" + i + "]/DeviceDetailOID");
		}
		String[] from = { "CameraName", "OID" };
		int[] to = { R.id.item_camera_name, R.id.item_selected };
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < row.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(from[0], row[i][0]);
			map.put(from[1], row[i][1]);
			list.add(map);
		}
		SimpleAdapter sa = new SimpleAdapter(this, list,R.layout.grid_item_device, from, to);
		m_lstCamera.setAdapter(sa);
	}

	
	// date and time
	
	private void initializeViews() {
		// Four buttons open the pickers; each one first sets m_bSetStart so the handler parses and
		// later updates the matching field.
		pickDate = (Button) findViewById(R.id.btnSartDate);
		pickTime = (Button) findViewById(R.id.btnStartTime);
		pickEndDate = (Button) findViewById(R.id.btnEndDate);
		pickEndTime = (Button) findViewById(R.id.btnEndTime);
	
		pickDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_bSetStart = true;
				Message msg = new Message();

				if (pickDate.equals(v)) {
					msg.what = SHOW_DATAPICK;
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});
	
		pickEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_bSetStart = false;
				Message msg = new Message();

				if (pickEndDate.equals(v)) {
					msg.what = SHOW_DATAPICK;
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});
		pickTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_bSetStart = true;
				Message msg = new Message();

				if (pickTime.equals(v)) {
					msg.what = SHOW_TIMEPICK;
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});
		pickEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_bSetStart = false;
				Message msg = new Message();

				if (pickEndTime.equals(v)) {
					msg.what = SHOW_TIMEPICK;
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});

	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date, month still zero-based, and rewrites the date part of whichever
		// field m_bSetStart selects.
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			if (m_bSetStart) {
				updateDateDisplay();
			} else {
				updateEndDateDisplay();
			}

		}
	};
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Stores the picked time and rewrites the time part of the selected field.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;

			if (m_bSetStart) {
				updateTimeDisplay();
			} else {
				updateEndTimeDisplay();
			}
		}
	};

	/**
	 * Parses the chosen field before opening a dialog, so the picker starts at the shown value; a
	 * month field of 07 gives mMonth 6. The text needs exactly one space and both separators, or
	 * the split or parse throws.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strDate = "";
			if (m_bSetStart) {
				strDate = m_vStartTime.getText().toString();
			} else {
				strDate = m_vEndTime.getText().toString();
			}
			String[] d = strDate.split(" ");

			String[] dd = d[0].split("/");
			String[] dt = d[1].split(":");
			mYear = Integer.parseInt(dd[0]);
			mMonth = Integer.parseInt(dd[1]) - 1;
			mDay = Integer.parseInt(dd[2]);
			mHour = Integer.parseInt(dt[0]);
			mMinute = Integer.parseInt(dt[1]);

			// showDialog(int) builds a dialog through onCreateDialog only the first time; later
			// calls reuse it and refresh its values through onPrepareDialog.
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	private void updateDateDisplay() {
		// Keeps the text from the space onward (" HH:mm") and puts the picked date in front with a
		// zero-padded month and day; mMonth 2 and mDay 5 give "/03/05".
		String dateString = m_vStartTime.getText().toString();
		dateString = dateString.substring(dateString.indexOf(" "));
		m_vStartTime.setText(new StringBuilder()
				.append(mYear)
				.append("/")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1))
				.append("/")
				.append(mDay < 10 ? "0" + mDay : mDay).append(dateString));

	}

	private void updateEndDateDisplay() {
		// Same as updateDateDisplay, applied to the end field.
		String dateString = m_vEndTime.getText().toString();
		dateString = dateString.substring(dateString.indexOf(" "));
		m_vEndTime.setText(new StringBuilder()
				.append(mYear)
				.append("/")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1))
				.append("/")
				.append(mDay < 10 ? "0" + mDay : mDay).append(dateString));

	}

	private void updateTimeDisplay() {

		// Keeps the date and the space, then adds the zero-padded time; mHour 9 and mMinute 5 give
		// "09:05".
		String dateString = m_vStartTime.getText().toString();
		dateString = dateString.substring(0, dateString.indexOf(" ") + 1);
		m_vStartTime.setText(new StringBuilder().append(dateString)
				.append(mHour < 10 ? "0" + mHour : mHour).append(":")
				.append(mMinute < 10 ? "0" + mMinute : mMinute));
	}

	private void updateEndTimeDisplay() {

		// Same as updateTimeDisplay, applied to the end field.
		String dateString = m_vEndTime.getText().toString();
		dateString = dateString.substring(0, dateString.indexOf(" ") + 1);
		m_vEndTime.setText(new StringBuilder().append(dateString)
				.append(mHour < 10 ? "0" + mHour : mHour).append(":")
				.append(mMinute < 10 ? "0" + mMinute : mMinute));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Built once per id; the time picker uses the 24-hour clock, matching the HH:mm text.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					true);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
		default:
			break;
		}
	}

	// end datetime
	
	public void setPlayButtonEnabled(boolean bEnabled) {
		((ImageButton) findViewById(R.id.btnBackward)).setEnabled(bEnabled);
		((ImageButton) findViewById(R.id.btnPlay)).setEnabled(bEnabled);
		((ImageButton) findViewById(R.id.btnFast)).setEnabled(bEnabled);
		((ImageButton) findViewById(R.id.btnPause)).setEnabled(bEnabled);
		// The icons change only through setButtonImage, so it follows every enable change.
		setButtonImage();
	}

	private void setPageButtonEnabled(boolean bEnabled) {
		((ImageButton) findViewById(R.id.btnFirstPage)).setEnabled(bEnabled);
		((ImageButton) findViewById(R.id.btnPrevPage)).setEnabled(bEnabled);
		((ImageButton) findViewById(R.id.btnNextPage)).setEnabled(bEnabled);
		((ImageButton) findViewById(R.id.btnLastPage)).setEnabled(bEnabled);
		setButtonImage();
	}

	/**
	 * Picks the active or disabled drawable for each of the eight buttons from its current enabled
	 * state; call it after any setEnabled.
	 */
	private void setButtonImage() {
		if (((ImageButton) findViewById(R.id.btnBackward)).isEnabled())
			((ImageButton) findViewById(R.id.btnBackward))
					.setImageResource(R.drawable.btn_rewind_active);
		else
			((ImageButton) findViewById(R.id.btnBackward))
					.setImageResource(R.drawable.btn_rewind_disable);
		if (((ImageButton) findViewById(R.id.btnPlay)).isEnabled())
			((ImageButton) findViewById(R.id.btnPlay))
					.setImageResource(R.drawable.btn_play_active);
		else
			((ImageButton) findViewById(R.id.btnPlay))
					.setImageResource(R.drawable.btn_play_disable);
		if (((ImageButton) findViewById(R.id.btnFast)).isEnabled())
			((ImageButton) findViewById(R.id.btnFast))
					.setImageResource(R.drawable.btn_forward_active);
		else
			((ImageButton) findViewById(R.id.btnFast))
					.setImageResource(R.drawable.btn_forward_disable);
		if (((ImageButton) findViewById(R.id.btnPause)).isEnabled())
			((ImageButton) findViewById(R.id.btnPause))
					.setImageResource(R.drawable.btn_pause_active);
		else
			((ImageButton) findViewById(R.id.btnPause))
					.setImageResource(R.drawable.btn_pause_disable);
		if (((ImageButton) findViewById(R.id.btnFirstPage)).isEnabled())
			((ImageButton) findViewById(R.id.btnFirstPage))
					.setImageResource(R.drawable.btn_first_page_active);
		else
			((ImageButton) findViewById(R.id.btnFirstPage))
					.setImageResource(R.drawable.btn_first_page_disable);
		if (((ImageButton) findViewById(R.id.btnPrevPage)).isEnabled())
			((ImageButton) findViewById(R.id.btnPrevPage))
					.setImageResource(R.drawable.btn_previous_page_active);
		else
			((ImageButton) findViewById(R.id.btnPrevPage))
					.setImageResource(R.drawable.btn_previous_page_disable);
		if (((ImageButton) findViewById(R.id.btnNextPage)).isEnabled())
			((ImageButton) findViewById(R.id.btnNextPage))
					.setImageResource(R.drawable.btn_next_page_active);
		else
			((ImageButton) findViewById(R.id.btnNextPage))
					.setImageResource(R.drawable.btn_next_page_disable);
		if (((ImageButton) findViewById(R.id.btnLastPage)).isEnabled())
			((ImageButton) findViewById(R.id.btnLastPage))
					.setImageResource(R.drawable.btn_last_page_active);
		else
			((ImageButton) findViewById(R.id.btnLastPage))
					.setImageResource(R.drawable.btn_last_page_disable);
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.txtDrag) {
			m_vActionType = ACTION_TYPE.LONG_CLICK_DRAG;
		} else {
			m_vActionType = ACTION_TYPE.LONG_CLICK_PROGRESS;
		}
		Thread t = new Thread(this);
		t.start();

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes playback and resets the player's seconds on every press. It then either shows the
		// search panel again or runs a new search, and switches back to the hardware surface.
		case R.id.btnSearch:
			setPlayButtonEnabled(false);
			m_vPlayer.jniClose(0);
			m_vPlayer.m_nTotalSeconds=0;
			m_vPlayer.m_nBlankSeconds=0;
			if (m_bShowResult) {
				findViewById(R.id.layoutSearch).setVisibility(View.VISIBLE);
				m_bShowResult = false;
			} else {
				// The drag bar's size is recorded once, the first time it has been measured;
				// before layout its height is 0.
				if(Common.dragBarHeight == 0){
					Common.dragBarHeight = m_txtDrag.getHeight();
					Common.dragBarWidth = m_txtDrag.getWidth();
				}
				searchRecording();
				clearDraw();
				m_vPlayer.stepTo(0);
				m_vPlayer.bufferTo(0); 
			}
			
			m_isHardWareCodec=true;
			m_vSurfaceView.setVisibility(View.GONE);
			m_vSurfaceViewHW.setVisibility(View.VISIBLE);
			
			break;
		case R.id.btnBackward:
			m_vPlayer.jniPlayBack(nIndex);
			break;
		case R.id.btnFast:
			m_vPlayer.jniPlay(2,nIndex);
			break;
		case R.id.btnPause:
			m_vPlayer.jniPause(m_vPlayer.getFrameIndex(),nIndex);
			break;
		case R.id.btnPlay:
			m_vPlayer.jniPlay(1,nIndex);
			break;
		// Runs only while pages remain: first and previous become enabled, next and last disabled,
		// and page m_nTotalPage is loaded; from 2/5 it loads page 5.
		case R.id.btnLastPage:
			if (m_nTotalPage > 1 && m_nCurrentPage < m_nTotalPage) {
				((ImageButton) findViewById(R.id.btnFirstPage)).setEnabled(true);
				((ImageButton) findViewById(R.id.btnPrevPage)).setEnabled(true);
				((ImageButton) findViewById(R.id.btnNextPage)).setEnabled(false);
				((ImageButton) findViewById(R.id.btnLastPage)).setEnabled(false);
				setButtonImage();
				m_nCurrentPage = m_nTotalPage;
				loadRowsByPage();
			}
			break;
		case R.id.btnNextPage:
			// From 4/5 it loads page 5 and disables next and last; first and previous are always
			// enabled after a forward step.
			if (m_nTotalPage > 1 && m_nCurrentPage < m_nTotalPage) {
				m_nCurrentPage++;
				if (m_nCurrentPage == m_nTotalPage) {
					((ImageButton) findViewById(R.id.btnNextPage)).setEnabled(false);
					((ImageButton) findViewById(R.id.btnLastPage)).setEnabled(false);
				}
				((ImageButton) findViewById(R.id.btnFirstPage)).setEnabled(true);
				((ImageButton) findViewById(R.id.btnPrevPage)).setEnabled(true);

				setButtonImage();
				setPlayButtonEnabled(false);
				loadRowsByPage();
			}
			break;
		case R.id.btnPrevPage:
			// From 2/5 it loads page 1 and disables first and previous; next and last become
			// enabled again.
			if (m_nTotalPage > 1 && m_nCurrentPage > 1) {
				m_nCurrentPage--;
				if (m_nCurrentPage == 1) {
					((ImageButton) findViewById(R.id.btnFirstPage)).setEnabled(false);
					((ImageButton) findViewById(R.id.btnPrevPage)).setEnabled(false);
				}
				((ImageButton) findViewById(R.id.btnNextPage)).setEnabled(true);
				((ImageButton) findViewById(R.id.btnLastPage)).setEnabled(true);

				setButtonImage();
				loadRowsByPage();
			}
			break;
		case R.id.btnFirstPage:
			// Jumps to page 1 only when already past it.
			if (m_nTotalPage > 1 && m_nCurrentPage > 1) {
				((ImageButton) findViewById(R.id.btnFirstPage)).setEnabled(false);
				((ImageButton) findViewById(R.id.btnPrevPage)).setEnabled(false);
				((ImageButton) findViewById(R.id.btnNextPage)).setEnabled(true);
				((ImageButton) findViewById(R.id.btnLastPage)).setEnabled(true);

				setButtonImage();
				m_nCurrentPage = 1;
				setPlayButtonEnabled(false);
				loadRowsByPage();
			}
			break;
		case R.id.item_selected:
			// The checkbox text is the camera OID: checking adds it, and unchecking removes the
			// entries equal to it ignoring case.
			if (((CheckBox) v).isChecked()) {
				m_aryOIDs.add(((CheckBox) v).getText().toString());
			} else {
				for (int i = 0; i < m_aryOIDs.size(); i++)
					if (m_aryOIDs.get(i).equalsIgnoreCase(((CheckBox) v).getText().toString()))
						m_aryOIDs.remove(i);
			}
			break;
		}
	}

	private void searchRecording() {
		// Seconds are added so the range covers whole minutes. The end may equal the start, but an
		// earlier end or text Date.parse rejects stops here with a toast and focus on the end
		// field.
		String strStartTime = m_vStartTime.getText().toString() + ":00";
		String strEndTime = m_vEndTime.getText().toString() + ":59";

		try {
			if (Date.parse(strEndTime) < Date.parse(strStartTime)) {
				Toast.makeText(this, R.string.invalid_date, Toast.LENGTH_SHORT).show();
				m_vEndTime.requestFocus();
				return;
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.invalid_date, Toast.LENGTH_SHORT).show();
			m_vEndTime.requestFocus();
			return;
		}

		// If no listed radio button is checked, the previous recording type stays.
		switch (m_grpRecordingType.getCheckedRadioButtonId()) {
		case R.id.rdoAll:
			m_vRecordingType = RECORDING_TYPE.ALL;
			break;
		case R.id.rdoAlarm:
			m_vRecordingType = RECORDING_TYPE.ALARM;
			break;
		case R.id.rdoSchedule:
			m_vRecordingType = RECORDING_TYPE.SCHEDULE;
			break;
		}
		// A new search always starts at page 1, with the page buttons off until fillResult enables
		// next and last.
		m_nCurrentPage = 1;
		setPageButtonEnabled(false);
		loadRowsByPage();
	}

	private void loadRowsByPage() {
		// Joins the OIDs with a leading comma and then drops it; ["a","b"] gives ",a,b" and then
		// "a,b", while an empty list leaves "".
		String OIDs = "";
		for (int i = 0; i < m_aryOIDs.size(); i++)
			OIDs = OIDs + "," + m_aryOIDs.get(i);
		if (!OIDs.isEmpty())
			OIDs = OIDs.substring(1);
		
		// A new UniXML for each page; fillResult later loads the reply into this same object.
		m_vXml = new UniXML();
		// The CVC request names its own command; the non-CVC request carries the credentials, and
		// run() supplies the command name from m_vRecordingType.
		if (Common._CVC) {
			m_vXml.addNode(null, "Command", "LoadRecording");
			m_vXml.addNode(null, "StartTime", m_vStartTime.getText().toString()+ ":00");
			m_vXml.addNode(null, "EndTime", m_vEndTime.getText().toString()+ ":59");
			m_vXml.addNode(null, "DeviceDetailOID", OIDs);
			m_vXml.addNode(null, "PageNo", m_nCurrentPage + "");
			m_vXml.addNode(null, "PageSize", m_nRowsPerPage + "");
			m_vXml.addNode(null, "TopCount", m_nTopCount + "");
		} else {
			m_vXml.addNode(null, "Pwd", Common.encodePwd);
			m_vXml.addNode(null, "UserID", libUniTask.m_strUser);
			m_vXml.addNode(null, "StartTime", m_vStartTime.getText().toString()+ ":00");
			m_vXml.addNode(null, "EndTime",  m_vEndTime.getText().toString()+ ":59");
			m_vXml.addNode(null, "DeviceDetailOID", OIDs);
			m_vXml.addNode(null, "PageNo", m_nCurrentPage + "");
			m_vXml.addNode(null, "PageSize", m_nRowsPerPage + "");
			m_vXml.addNode(null, "TopCount", m_nTopCount + "");
		}

		// Set before the thread starts so that run() sends this request; the dialog stays up until
		// the handler receives MSG_SEARCH_RECORDING.
		m_vActionType = ACTION_TYPE.SEARCH_RECORDING;
		Log.i(m_strTAG, "loadRowsByPage:" + m_nCurrentPage);
		showDialog(getString(R.string.searching_));
		t = new Thread(this);
		t.start();
	}

	/**
	 * Shuts down in order: the player is flagged to exit and unloaded, audio is stopped and
	 * released, the global task and alarm objects are released and set to null, and the receiver
	 * is unregistered. It then sleeps one second on the calling thread before finish().
	 */
	public void ReleaseResource() {
		Log.i(m_strTAG, "ReleaseResource()");
		clearDraw();

		m_vPlayer.m_bExitThread = true;
		m_vPlayer.jniUnloadPlayer(0);

		Log.v(m_strTAG, "NDK Stopping");
		m_vSurfaceView.destroyDrawingCache();
		
		m_AudioTrack.stop();
		m_AudioTrack.release();

		Common.m_vUniTask.TASKRelease();
		Common.m_vUniTask=null;
		
		if (Common.m_vAlarm != null)
		{
			Common.m_vAlarm.ALARMRelease();
			Common.m_vAlarm = null;
		}
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(AlarmReceiver);
		System.gc();
		try {
			Thread.sleep(1000);
			finish();
			}
		 catch (InterruptedException e) {
			e.printStackTrace();
		}
		m_vDlg = null;
		Log.i(m_strTAG, "ReleaseResource() - done");
	}

	/**
	 * Only logs; search and ReleaseResource still call it at those points.
	 */
	public void clearDraw() {
		Log.i(m_strTAG, "ClearDraw()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		m_isVisible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh timer first, so no -1 message is posted after destruction.
		_T.cancel();
		// whatever way the screen goes, its receiver and audio go with it
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(AlarmReceiver);
		m_AudioTrack.release();
		// The codec is closed only when one was set.
		if (m_AVCodec != null) {
			m_AVCodec.Close();
			m_AVCodec = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(tag, "onResume");
		
		super.onResume();
		
		m_isVisible = true;
		// Tag 2 means onAlarmClick opened the alarm list; coming back restores the normal
		// background and tag 1.
		if((Integer)m_btnAlarm.getTag()==2)
		{
			Log.d(tag, "BACK from UIAlarmList");
			m_btnAlarm.setBackgroundResource(R.drawable.btn_alarm_active);
			m_btnAlarm.setTag(1);
		}
	}

	public void onBackClick(View v)
	{
		Log.d(tag, "KeyDown BACK");
		// Asks before leaving: OK pauses playback and calls ReleaseResource, which finishes the
		// activity; Cancel just closes the dialog.
		AlertDialog.Builder oAlert = new AlertDialog.Builder(PlayerActivity.this);
		oAlert.setTitle(getString(R.string.cWarning)).setMessage(getString(R.string.exit_app));
		oAlert.setPositiveButton(getString(R.string.cOK),
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_vPlayer.jniPause(1,0);
					ReleaseResource();
					
				}
			}).create();
		oAlert.setNegativeButton(getString(R.string.cCancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();

		oAlert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// The back key is consumed and goes to the same confirmation as the back button; every
		// other key takes the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackClick(null);
			bResult = true ;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	@Override
	public void run() {
		// Four ConfigChanged messages 500 ms apart repeat the layout refresh over about two
		// seconds; an interrupted sleep is logged and the loop goes on.
		if (m_vActionType == ACTION_TYPE.ON_UI_CALLBACK) {
			for (int i = 0; i < 4; i++) {
				try {
					Thread.sleep(500);
					String[] args = { "ConfigChanged" };
					postMessage(args);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (m_vActionType == ACTION_TYPE.LONG_CLICK_DRAG) {
			// Two LongClick messages 500 ms apart; the Drag and Progress variants differ only in
			// their second item.
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(500);
					String[] args = { "LongClick", "Drag" };
					postMessage(args);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if (m_vActionType == ACTION_TYPE.LONG_CLICK_PROGRESS) {
			for (int i = 0; i < 2; i++) {
				try {
					Thread.sleep(500);
					String[] args = { "LongClick", "Progress" };
					postMessage(args);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else if ( m_vActionType ==  ACTION_TYPE.START_ALARM ) {
			Log.d(tag	, "--STARTALARM --");
			// The alarm task is created once per process and clears the alarm queue when it is
			// made; the password goes to the login message as an MD5 value.
			if (Common.m_vAlarm == null) {
				Common.m_vAlarm = new libUniTask();
				Common.m_vAlarm.CreateUniTask(1);
				Common.m_vAlarm.SetContext(getApplicationContext());
				Common.m_AlarmQueue.clear();
			}
			
			String szPwdMD5= Common.m_vMD5.TASKEncodeMD5(Common.m_pSDK.m_szUserPwd);
			String szMsg = Common.m_pSDK.m_pCompose.Login_Alarm(Common.m_pSDK.m_szUserID, szPwdMD5);
			
			Log.e(tag, "Use HermesDDS: " + String.valueOf(Common.m_bUseHermesDDS) + " "
					+ Common.m_pSDK.m_szServerIP + " : "
					+ String.valueOf(Common.m_pSDK.m_nServerPort));
			
			String szReturn;		 			
			// Common.m_bUseHermesDDS picks between a direct submit to the server address and port
			// and the proxy submit with the Hermes credentials.
			if(Common.m_bUseHermesDDS == false)
				szReturn = Common.m_vAlarm.ALARMSubmit(Common.m_pSDK.m_szServerIP, szMsg, Common.m_pSDK.m_nServerPort);
			else
				szReturn = Common.m_vAlarm.ALARMSubmitHermes("HERMES", 
																szMsg, 
																0, 
																Common.m_pSDK.g_strHermesID, 
																Common.m_pSDK.g_strHermesPwdMD5, 
																Common.m_pSDK.g_strOwnerID, 
																Common.m_pSDK.g_strDeviceName,
																Common.m_pSDK.m_szLocalProxyPort);
									
			// The alarm feed starts only when the LOGIN tag equals "OK" ignoring case; either way
			// the handler is told, so tAlarm is cleared.
			String szLoginState = Common.m_pSDK.getXMLValueByTag(szReturn, "LOGIN");			
			if (szLoginState.toUpperCase().compareTo("OK") == 0)
			{					
				Log.e(tag, "<--" + szReturn);
				
				szMsg = Common.m_pSDK.m_pCompose.GetAlarm(Common.m_pSDK.m_szUserID, Common.m_pSDK.m_szUserPwd);
				Common.m_vAlarm.ALARMStart(szMsg);
			}
			else
				Log.e(tag, "Alarm Login ERROR");
			
			Message message = new Message();
			message.obj = "ALARM_OK";
			message.what = MSG_SEARCH_ALARM;
			handler.sendMessage(message);			
		}
		else {	//m_vActionType == ACTION_TYPE.SEARCH_RECORDING
			// The command name matters only in non-CVC mode; the CVC XML already holds a Command
			// node. The reply, possibly empty, goes to the handler.
			Message message = new Message();
			String strCommand = "LoadAllRecording";
			if (m_vRecordingType == RECORDING_TYPE.ALARM)
				strCommand = "LoadAlarmRecording";
			else if (m_vRecordingType == RECORDING_TYPE.SCHEDULE)
				strCommand = "LoadSchdRecording";
			String strRet = "";
			if (Common._CVC){
				strRet = Common.m_vUniTask.SubmitRequest3(m_vXml.getXML());
			}
			else {
				strRet = Common.m_vUniTask.SubmitRequest(strCommand,m_vXml.getXML());
			}

			message.obj = strRet;
			message.what = MSG_SEARCH_RECORDING;
			handler.sendMessage(message);
		}
	}

	/**
	 * Can be called from any thread; the handler runs the callback on the UI thread.
	 */
	public void postMessage(String[] args) {
		Message message = new Message();
		message.obj = args;
		message.what = MSG_UI_CALLBACK;
		handler.sendMessage(message);
	}
	
	public void drawText(String strMsg) {
		int nWidth = m_vSurfaceView.getWidth();
		int nHeight = m_vSurfaceView.getHeight();
		Rect dst = new Rect(0, 0, nWidth, nHeight);
		
		System.gc();
	}

	public void drawTextWithImage(String strMsg) {
		int nWidth = m_vSurfaceView.getWidth();
		int nHeight = m_vSurfaceView.getHeight();
		Rect dst = new Rect(0, 0, nWidth, nHeight);
		Rect src = new Rect(0, 0, m_nWidth, m_nHeight);
	
		System.gc();
	}

	public void drawImage(byte[] buff, int nSize, int w, int h) {
		// The first frame of a new size only allocates an RGB_565 bitmap and is not drawn, so
		// drawing starts with the next frame; for example, a 640x480 frame allocates and the
		// following 640x480 frame is shown. buff must hold w*h*2 bytes for copyPixelsFromBuffer.
		if (m_nWidth == w && m_nHeight == h) {
			int nWidth = m_vSurfaceView.getWidth();
			int nHeight = m_vSurfaceView.getHeight();
			Rect dst = new Rect(0, 0, nWidth, nHeight);
			Rect src = new Rect(0, 0, w, h);
			Canvas canvas = m_vHolder.lockCanvas(dst);
			if (canvas != null) 
			{
				Paint p = new Paint();
				p.setColor(Color.BLACK);
				p.setAntiAlias(true);
				// Clears to black, then scales the whole frame to the surface size.
				canvas.drawRect(0, 0, nWidth, nHeight, p);
				canvas.save();
				m_vBitmap.copyPixelsFromBuffer((ByteBuffer.wrap(buff).position(0)));
				if (m_vBitmap != null) {
					canvas.drawBitmap(m_vBitmap, src, dst, null);
				}
				pTxt.setColor(Color.GREEN);
				// The text size is a twentieth of the surface height, so 800 gives 40. The
				// location is drawn at the top only when it contains "Audio", the tip at the
				// bottom left, and the frame time at the bottom right, allowing half a text size
				// per character.
				pTxt.setTextSize(nHeight / 20);
				String strLocation = m_vPlayer.jniGetLocation(0);
				if (strLocation.indexOf("Audio") >= 0)
					canvas.drawText(strLocation, 0, pTxt.getTextSize(), pTxt);
				canvas.drawText(m_vPlayer.jniGetTip(0), 0, nHeight - pTxt.getTextSize() / 3,pTxt);
				canvas.drawText(m_vPlayer.jniGetFrameTime(0),nWidth - m_vPlayer.jniGetFrameTime(0).length() * pTxt.getTextSize() / 2,nHeight - pTxt.getTextSize() / 3, pTxt);
				canvas.restore();
				m_vHolder.unlockCanvasAndPost(canvas);
				
			}
			System.gc();
		} else {
			m_nWidth = w;
			m_nHeight = h;
			if (m_vBitmap != null && !m_vBitmap.isRecycled()) {
				m_vBitmap.recycle();
			}
			m_vBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		}
	}

	/**
	 * Keeps row highlights and camera checks right when the list views recycle their rows.
	 */
	class ItemListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
		@SuppressLint("DefaultLocale")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Turns every visible row black before greying the clicked one, so only one row looks
			// selected.
			int nCnt = parent.getChildCount();
			for (int i = 0; i < nCnt; i++) {
				View v = parent.getChildAt(i);
				v.findViewById(R.id.item_filename).setBackgroundColor(Color.BLACK);
				v.findViewById(R.id.item_datetime).setBackgroundColor(Color.BLACK);
			}
			view.findViewById(R.id.item_filename).setBackgroundColor(Color.GRAY);
			view.findViewById(R.id.item_datetime).setBackgroundColor(Color.GRAY);
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);

			m_strCurRowId = map.get("FileName").toString();
			m_strStartTime = map.get("StartTime").toString();
			m_strEndTime = map.get("EndTime").toString();
			
			// The key has no separator between the two times; onScroll rebuilds it the same way to
			// find the row again.
			m_strCurRowId = m_strCurRowId + "@" + m_strStartTime;
			m_strCurRowId = m_strCurRowId + m_strEndTime;
			
			String size = map.get("FileSize").toString();
			String type = map.get("Type").toString();
			// An empty size, or a size below 10240 other than exactly 1, gets a toast and no
			// playback; "5000" is refused while "1" and "20000" play. A size that is not a number
			// throws.
			if(size.isEmpty() || (Integer.valueOf(size)< 10240 && Integer.valueOf(size)!= 1))
			{
				Toast toast = Toast.makeText(PlayerActivity.this, R.string.filesize_zero,Toast.LENGTH_SHORT);
				toast.show();
			}else
			{
				m_strStartTime = m_strStartTime.replace("-", " ");
				m_strStartTime = m_strStartTime.replace("/", " ");
				m_strStartTime = m_strStartTime.replace(":", " ");
				m_strEndTime = m_strEndTime.replace("-", " ");
				m_strEndTime = m_strEndTime.replace("/", " ");
				m_strEndTime = m_strEndTime.replace(":", " ");
				
				String[] args = { "OnPlay" };
				postMessage(args);
				// When Common.roleID is not empty, the global task is released and created again
				// with 0 after the play request.
				if (!Common.roleID.isEmpty()) {
					Common.m_vUniTask.TASKRelease();
					Common.m_vUniTask.CreateUniTask(0);
				}
				
			}

			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			switch (view.getId()) {
			case R.id.grdResult:
				// Recycled grid rows get their colour again by comparing the rebuilt key with
				// m_strCurRowId.
				if (!m_strCurRowId.isEmpty()) {
					int nCnt = view.getChildCount();
					for (int i = 0; i < nCnt; i++) {
						View v = view.getChildAt(i);
						String vId = ((TextView) v.findViewById(R.id.item_filename))
								.getText().toString();
						String startTime = ((TextView) v
								.findViewById(R.id.item_start)).getText()
								.toString();
						String endTime = ((TextView) v
								.findViewById(R.id.item_end)).getText()
								.toString();

						vId = vId + "@" + startTime + endTime;

						if (vId.compareTo(m_strCurRowId) != 0) {
							v.findViewById(R.id.item_filename).setBackgroundColor(Color.BLACK);
							v.findViewById(R.id.item_datetime).setBackgroundColor(Color.BLACK);
						} else {
							v.findViewById(R.id.item_filename).setBackgroundColor(Color.GRAY);
							v.findViewById(R.id.item_datetime).setBackgroundColor(Color.GRAY);
						}
					}
				}
				break;
			case R.id.listDevice:
				// With no selection the recycled checkboxes are left as they are; otherwise each
				// visible row is unchecked and then checked again if its OID is in m_aryOIDs.
				if (m_aryOIDs == null || m_aryOIDs.size() == 0)
					return;
				int nCnt = view.getChildCount();
				for (int i = 0; i < nCnt; i++) {
					View v = view.getChildAt(i);
					String vId = ((CheckBox) v.findViewById(R.id.item_selected))
							.getText().toString();
					((CheckBox) v.findViewById(R.id.item_selected))
							.setChecked(false);
					for (int j = 0; j < m_aryOIDs.size(); j++) {
						if (vId.equalsIgnoreCase(m_aryOIDs.get(j))) {
							((CheckBox) v.findViewById(R.id.item_selected))
									.setChecked(true);
							break;
						}
					}
				}
				break;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
	}

	/**
	 * Turns touches on the frame, progress bar and drag bar into positions in seconds. The track
	 * length is the frame width minus the drag bar width; with a 1000 px frame, a 40 px bar and
	 * 960 total seconds, x = 480 maps to 480 s.
	 */
	private void resetDrag(int id, MotionEvent e) {
		float nSecs;
		int nMediaStatus;
		if (id == R.id.layoutFrame) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				if (m_vPlayer.checkTouchEvent(e)) {
					if (m_vPlayer.jniCheckFrame(nIndex)) {
						int l = (int) e.getX();
						nSecs = (float) ((l * 1.0 / (m_vFrame.getWidth() - m_txtDrag.getWidth())) * m_vPlayer.m_nTotalSeconds);
						// Jumps only to a time before the end, but the drag bar is moved to the
						// touch point either way.
						if (nSecs < m_vPlayer.m_nTotalSeconds) {
							m_vPlayer.m_bOnDrag = false;
							m_vPlayer.m_nBlankSeconds = (int) nSecs;
							Log.i(m_strTAG, "======> Jump to:"+ m_vPlayer.m_nBlankSeconds);
							m_vPlayer.jniJumpTo(nSecs, false, nIndex);
						}
						m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),m_txtDrag.getHeight());
					}
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				// Releases are ignored while recording or downloading, or when there is no length.
				// Status 2 or active playing replays; status 3 clears m_bInBuffer.
				if (m_vPlayer.m_bAVIRecording || m_vPlayer.m_bDownloading || m_vPlayer.m_nTotalSeconds == 0)
					return;
				nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
				if (nMediaStatus == 2 || m_vPlayer.m_bPlaying) {
					m_vPlayer.jniReplay(nIndex);
				} else if (nMediaStatus == 3) {
					m_vPlayer.m_bInBuffer = false;
				}
				m_vPlayer.m_bOnDrag = true;
			}
		} else if (id == R.id.txtProgress) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				if (m_vPlayer.checkTouchEvent(e)) {
					if (m_vPlayer.jniCheckFrame(nIndex)) {
						// The x position is relative to the progress bar, so its left edge is
						// added before converting. The jump here uses true and also sets
						// m_nPlaySeconds.
						int l = m_txtProgress.getLeft() + (int) e.getX();
						nSecs = (float) ((l * 1.0 / (m_vFrame.getWidth() - m_txtDrag.getWidth())) * m_vPlayer.m_nTotalSeconds);
						if (nSecs < m_vPlayer.m_nTotalSeconds) {
							m_vPlayer.m_bOnDrag = false;
							m_vPlayer.jniJumpTo(nSecs, true, nIndex);
							m_vPlayer.m_nPlaySeconds = (int) nSecs;
						}
						m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(),m_txtDrag.getHeight());
					}
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				m_vPlayer.m_bDown = false;
				if (!m_vPlayer.m_bAVIRecording
						&& !m_vPlayer.m_bDownloading
						&& m_vPlayer.m_nTotalSeconds != 0) {
					nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
					if (nMediaStatus == 2
							|| m_vPlayer.m_bPlaying) {
						m_vPlayer.jniReplay(nIndex);
					} else if (nMediaStatus == 3) {
						// Unlike the frame release, status 3 on the progress bar sets m_bInBuffer
						// to true.
						m_vPlayer.m_bInBuffer = true;
					}
					m_vPlayer.m_bOnDrag = true;
				}
			}
		} else if (id == R.id.txtDrag) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// A drag starts only when no drag is already in progress; the start x is kept for
				// the movement threshold.
				if (m_vPlayer.checkTouchEvent(e)
						&& m_vPlayer.m_bDown == false) {
					m_vPlayer.m_bOnDrag = false;
					m_vPlayer.m_bDown = true;
					m_vPlayer.m_nLastX = (int) e.getX();
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				m_vPlayer.m_bDown = false;
				nMediaStatus = m_vPlayer.jniGetMediaStatus(nIndex);
				if (nMediaStatus == 2
						|| m_vPlayer.m_bPlaying) {
					m_vPlayer.jniReplay(nIndex);
					
				} else {
					
					if (m_vPlayer.jniCheckFrame(nIndex)) {
						nSecs = (float) (m_txtDrag.getLeft() * 1.0
								/ (m_vFrame.getWidth() - m_txtDrag.getWidth()) * m_vPlayer.m_nTotalSeconds);
						if (nSecs < m_vPlayer.m_nTotalSeconds) {
							// The move flag is true only when the drag bar's left edge lies within
							// the progress bar's span.
							if (m_txtDrag.getLeft() >= m_txtProgress
									.getLeft()
									&& m_txtDrag.getLeft() <= m_txtProgress
											.getLeft()
											+ m_txtProgress.getWidth()) {
								m_vPlayer.jniMoveTo(nSecs, true,m_vPlayer.m_bDown, nIndex);
								if (nMediaStatus == 3) {
									m_vPlayer.m_bInBuffer = true;
								}
							} else {
								m_vPlayer.jniMoveTo(nSecs, false,m_vPlayer.m_bDown, nIndex);
								if (nMediaStatus == 3) {
									m_vPlayer.m_bInBuffer = false;
								}
							}
						}
					}
				}
				m_vPlayer.m_bOnDrag = true;
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				if (m_vPlayer.m_bDown == false)
					return;
				// Moves under 5 px are ignored to avoid jitter. Otherwise the bar shifts by x
				// minus half its width: left 100, x 30 and width 40 give 110, kept between 0 and
				// the frame width minus the bar width.
				if (Math.abs(e.getX() - m_vPlayer.m_nLastX) < 5) {
					return;
				}
				int l = m_txtDrag.getLeft()	+ ((int) e.getX() - m_txtDrag.getWidth() / 2);
				if (l < 0) {
					l = 0;
				} else if (l > m_vFrame.getWidth() - m_txtDrag.getWidth()) {
					l = m_vFrame.getWidth() - m_txtDrag.getWidth();
				}
				m_txtDrag.layout(l, 0, l + m_txtDrag.getWidth(), m_txtDrag.getHeight());
				m_vPlayer.m_nLastX = (int) e.getX();				
				if (m_vPlayer.jniCheckFrame(nIndex)) {
					nSecs = (float) (m_txtDrag.getLeft() * 1.0
							/ (m_vFrame.getWidth() - m_txtDrag.getWidth()) * m_vPlayer.m_nTotalSeconds);	
					if (nSecs < m_vPlayer.m_nTotalSeconds) {
						if (m_txtDrag.getLeft() >= m_txtProgress
								.getLeft()
								&& m_txtDrag.getLeft() <= m_txtProgress
										.getLeft()
										+ m_txtProgress.getWidth()) {
							m_vPlayer.jniMoveTo(nSecs, true, m_vPlayer.m_bDown, nIndex);	
						} else {
							m_vPlayer.jniMoveTo(nSecs, false,m_vPlayer.m_bDown, nIndex);
						}																
					}																
				}																
			}																
		}																	
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Drag views return true and consume the event; image buttons return false, so their click
		// listeners still fire.
		boolean bResult = true;
		int nOn = 0, nDown = 0;
		switch (v.getId()) {
		case R.id.btnBackward:
			nDown = R.drawable.btn_rewind_down;
			nOn = R.drawable.btn_rewind_active;
			break;
		case R.id.btnFast:
			nDown = R.drawable.btn_forward_down;
			nOn = R.drawable.btn_forward_active;
			break;
		case R.id.btnPause:
			nDown = R.drawable.btn_pause_down;
			nOn = R.drawable.btn_pause_active;
			break;
		case R.id.btnPlay:
			nDown = R.drawable.btn_play_down;
			nOn = R.drawable.btn_play_active;
			break;
		case R.id.btnSearch:
			nDown = R.drawable.btn_video_search_down;
			nOn = R.drawable.btn_video_search_active;
			break;
		case R.id.btnLastPage:
			nDown = R.drawable.btn_last_page_down;
			nOn = R.drawable.btn_last_page_active;
			break;
		case R.id.btnNextPage:
			nDown = R.drawable.btn_next_page_down;
			nOn = R.drawable.btn_next_page_active;
			break;
		case R.id.btnPrevPage:
			nDown = R.drawable.btn_previous_page_down;
			nOn = R.drawable.btn_previous_page_active;
			break;
		case R.id.btnFirstPage:
			nDown = R.drawable.btn_first_page_down;
			nOn = R.drawable.btn_first_page_active;
			break;
		case R.id.layoutFrame:
		case R.id.txtDrag:
		case R.id.txtProgress:
			resetDrag(v.getId(), event);
			break;
		}
		// Pressing shows the down image and releasing shows the active one; a cancelled gesture
		// leaves the down image in place.
		if (nDown != 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageButton) v).setImageResource(nDown);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageButton) v).setImageResource(nOn);
			}
			bResult = false;
		}
		return bResult;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Common.ScreenOrientationChanged();
		// In landscape the portrait height is saved once. The surface then takes the screen height
		// minus the top offset and the frame bar, so 1080, 50 and 80 give 950, and the search and
		// control panels are hidden.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			if (m_nPlayerHeight == 0) {
				if(m_isHardWareCodec){
					m_nPlayerHeight = m_vSurfaceViewHW.getHeight();
				}else{
					m_nPlayerHeight = m_vSurfaceView.getHeight();
				}
			}
			if(Common.dragBarHeight == 0){
				Common.dragBarHeight = m_txtDrag.getHeight();
				Common.dragBarWidth = m_txtDrag.getWidth();
			}
			if(m_isHardWareCodec){
				ViewGroup.LayoutParams lParams = m_vSurfaceViewHW.getLayoutParams();
				lParams.height = Common.screenHeight - Common.screenTop - m_vFrame.getHeight();
				m_vSurfaceViewHW.setLayoutParams(lParams);
			}else{
				ViewGroup.LayoutParams lParams = m_vSurfaceView.getLayoutParams();
				lParams.height = Common.screenHeight - Common.screenTop - m_vFrame.getHeight();
				m_vSurfaceView.setLayoutParams(lParams);
			}
			m_vDataLayout.setVisibility(View.GONE);
			m_vControlLayout.setVisibility(View.GONE);
			
			
		} else {
			// Back in portrait the saved height is restored; it is 0 if the screen never turned to
			// landscape.
			if(m_isHardWareCodec){
				
				ViewGroup.LayoutParams lParams = m_vSurfaceViewHW.getLayoutParams();
				lParams.height = m_nPlayerHeight;
				m_vSurfaceViewHW.setLayoutParams(lParams);
			}else{
				ViewGroup.LayoutParams lParams = m_vSurfaceView.getLayoutParams();
				lParams.height = m_nPlayerHeight;
				m_vSurfaceView.setLayoutParams(lParams);
			}
			
			m_vDataLayout.setVisibility(View.VISIBLE);
			m_vControlLayout.setVisibility(View.VISIBLE);

		}

		// Starts the thread that posts four ConfigChanged refreshes after the layout change.
		m_vActionType = ACTION_TYPE.ON_UI_CALLBACK;
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the screen repeats the status-3 tip redraw and runs one ConfigChanged
		// refresh.
		if (m_vPlayer.jniGetMediaStatus(0) == 3) {
			drawTextWithImage(m_vPlayer.jniGetTip(0));
		}
		String[] args = { "ConfigChanged" };
		postMessage(args);
	}
	
	/**
	 * Every alarm turns the button red. When the queue holds alrm_ListSize items, it is cleared
	 * with m_alrmLock raised during the clear, and the new item is added after it.
	 */
	private BroadcastReceiver AlarmReceiver	= new BroadcastReceiver(){	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Local broadcasts arrive on the main thread; the content is parsed into an AlarmItem
			// by Common. With an alrm_ListSize of 50, the alarm that arrives when 50 are queued
			// leaves just that one item in the queue.
			String 	szContent =intent.getStringExtra("ALARM_CONTENT");
			m_btnAlarm.setBackgroundResource(R.drawable.btn_alarm_active_red);
	
			AlarmItem nItem = Common.ParseAlarmInfo(context, szContent);
			
			if(Common.m_AlarmQueue.size()>=Common.alrm_ListSize){
				Common.m_alrmLock=true;
				Common.m_AlarmQueue.clear();
				Common.m_alrmLock=false;
			}
			Common.m_AlarmQueue.add(nItem);
		}
	};
		
}
