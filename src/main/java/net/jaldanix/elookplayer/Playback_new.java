/*
 * Shows recorded video for the cameras in the SDK device list, one camera per page. Recordings
 * appear in one of two modes: schedule recordings grouped by day in a list, or event recordings in
 * a grid. Each load_camera_list call starts a new background thread that queries the SDK, fills
 * the synchronized list m_al_plbc and posts numbered messages to handler1, which changes views on
 * the UI thread. Each camera entry keeps, per video type, the last loaded record time and whether
 * all records are loaded, so reaching the end of a list requests the next batch of up to 25
 * records. Paging by the arrow buttons or a horizontal swipe changes m_nPage and redraws from
 * stored data, loading a camera only when its entry is missing or not yet loaded for the current
 * type.
 */
package net.jaldanix.elookplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.jaldanix.SDK.DeviceDetailInfo;
import net.jaldanix.SDK.SDKInterface;
import net.jaldanix.SDK.UniXML;
import net.jaldanix.SDK.libUniTask;
import net.jaldanix.eLookViewer.R;
import net.jaldanix.eLookViewer.viewer;

/**
 * Page state (m_nPage, m_nVideoType) is read by both the loading thread and the UI thread. The
 * per-camera loading flags and the spinners' visibility decide whether Refresh, the type switch
 * and Back are accepted.
 */
public class Playback_new extends Activity {
	private static String TAG = "Playback";
	
	private	RelativeLayout m_layoutContainer = null;
	private RelativeLayout m_layoutContent = null;
	
	private TextView m_txtNothing = null;
	private ProgressBar m_pbWaiting = null;
	private ProgressBar m_pbWaiting_Event = null;
	private RelativeLayout m_layoutPage = null;

	/**
	 * Holds the event grid and is visible only in event mode. Its bottom-reached callback requests
	 * the next batch of event records.
	 */
	private InteractiveScrollView	m_svContent = null;
	
	private ImageButton m_btnRefresh = null;
	private ImageButton m_btnVideoType = null;
	private TextView m_txtPage = null;
	private ImageButton m_btnLeft = null;
	private ImageButton m_btnRight = null;
	private TextView m_txtPageDesc = null;
	
    private ListView m_lstCamera = null;
    private NonScrollableGridView m_gvEventFile = null;
    
    private int m_nScreenWidth;
    /**
     * Minimum horizontal travel, in pixels, for a touch to count as a page swipe. onCreate sets it
     * to a fifth of the screen width.
     */
    private int m_nThredshold_W;
    
	// GA
	private Tracker m_tracker = null;
	private double m_dSampleRate = 100.0;	
    
    private int m_nPage = 0; // index of camera list
    /**
     * Page last bound to an adapter in handler1 case 21. When it equals m_nPage and the adapter
     * still wraps the same list, the adapter is refreshed instead of replaced.
     */
    private int m_nPage_old = -1; // prevous m_nPage
    
    // Filled by the loading thread and read on the UI thread.
    private List<Playback_List_by_Camera_Item> m_al_plbc = Collections.synchronizedList(new ArrayList<Playback_List_by_Camera_Item>());
    /**
     * Number of pages: the device list size, capped at m_nDeviceSupport. A value of 0 leads to the
     * no-camera screen.
     */
    private int m_nCamera = 0;
    /**
     * Set once load_camera_basic_info has sized m_nCamera and m_a_bLoading. Until then the scroll
     * callbacks and load_camera_list do not touch the per-camera flags.
     */
    private boolean m_bLoaded_camera_basic_info = false;
    
    private Playback_List_by_Day_Adapter m_lstCamera_adapter = null;
    private Playback_File_Adapter m_gvFile_adapter = null;
    
    /**
     * One flag per camera, true while a load for that camera runs. It stops scrolling from
     * starting a second paging load, and in event mode it blocks Refresh, the type switch and
     * Back.
     */
    private boolean []m_a_bLoading = null;
    
    /**
     * Changed only by the type button; the loading thread reads it to choose which query to run.
     */
    private int m_nVideoType = 1; // 1: schedule*, 2: event

    private boolean firstOpen = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback);
        
    	// Static reference used by the grid click listener to start the player; onDestroy clears
    	// it.
    	g_context = this;
    	
		//GA - start
		EasyTracker.getInstance().setContext(g_context);
		m_tracker = EasyTracker.getTracker();
		m_tracker.setSampleRate(m_dSampleRate);
		
		// Campaign data comes from the launch URI. A utm_source parameter makes the whole URI the
		// campaign; otherwise a referrer parameter, if present, is recorded as the referrer.
		Uri uri = getIntent().getData();
		if (uri != null) {
			if(uri.getQueryParameter("utm_source") != null) { 
				EasyTracker.getTracker().setCampaign(uri.toString());
			}else if(uri.getQueryParameter("referrer")!=null) {
				EasyTracker.getTracker().setReferrer(uri.getQueryParameter("referrer"));
			}
		}
		//GA - end

		//Get Screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		m_nScreenWidth = metrics.widthPixels;
		// For example, a 1080-pixel-wide screen gives a swipe threshold of 216 pixels.
		m_nThredshold_W = m_nScreenWidth / 5;
		
        m_btnRefresh = (ImageButton)findViewById(R.id.butRefresh);
		m_btnRefresh.setOnClickListener(btnClickListener);
		m_btnVideoType = (ImageButton)findViewById(R.id.btnVideoType);
		m_btnVideoType.setOnClickListener(btnClickListener);
        m_txtPage = (TextView) findViewById(R.id.lblPage);
        m_btnLeft = (ImageButton)findViewById(R.id.btnLeft);
		m_btnLeft.setOnClickListener(btnClickListener);
        m_btnRight = (ImageButton)findViewById(R.id.btnRight);
		m_btnRight.setOnClickListener(btnClickListener);
        m_txtPageDesc = (TextView) findViewById(R.id.lblPageDesc);
        
        m_lstCamera = (ListView) findViewById(R.id.ListView1);
        //for ListView, for page flipping, whether can not raise onItemClick event	        
        m_lstCamera.setOnTouchListener(lsnrMain);
        m_lstCamera.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView lw, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// m_a_bLoading is null until basic info is loaded, so nothing is requested before
				// then. lastItem equal to totalItemCount means the last row is visible: rows 10 to
				// 19 visible out of 20 gives 10 + 10 = 20, which asks for the next schedule batch.
				if(m_bLoaded_camera_basic_info && totalItemCount != 0){
					int lastItem = firstVisibleItem + visibleItemCount;
					if(lastItem == totalItemCount){
						Log.d(TAG, "Scroll to Last");
						
						// The current camera may have no entry yet, and get(m_nPage) below needs
						// one.
						if(m_nPage >= m_al_plbc.size())
							return;
						
						Log.i("", "m_a_bLoading["+m_nPage+"]="+m_a_bLoading[m_nPage]+", m_al_plbc.get("+m_nPage+").get_all_loaded()="+m_al_plbc.get(m_nPage).get_schedule_all_loaded());
						// A batch is requested only when no load runs for this camera and its
						// schedule is not fully loaded. load_camera_list sets the flag before its
						// thread starts, so repeated scroll callbacks do not queue duplicate
						// threads.
						if(m_a_bLoading[m_nPage] == false &&
							m_al_plbc.get(m_nPage).get_schedule_all_loaded() == false){
							Log.d(TAG, "Scroll to Last - loading more...");
							load_camera_list(m_nPage, false);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
        	
        });
        m_layoutContainer = (RelativeLayout) findViewById(R.id.container);
     	m_layoutContainer.setOnTouchListener(lsnrMain);
     	m_layoutContent = (RelativeLayout) findViewById(R.id.layoutContent);
     	m_txtNothing = (TextView) findViewById(R.id.lblNothing);
     	m_pbWaiting = (ProgressBar) findViewById(R.id.pgWaiting);
     	m_pbWaiting_Event = (ProgressBar) findViewById(R.id.pgWaiting_Event);
     	m_layoutPage = (RelativeLayout) findViewById(R.id.layoutPage);
     	     	
     	m_svContent = (InteractiveScrollView) findViewById(R.id.svContent);
     	m_svContent.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
		    @Override
		    public void onBottomReached() {
		    	Log.i("", "m_svContent, onBottomReached()");
		    	// Event counterpart of the list's scroll check: it needs loaded basic info and an
		    	// entry for the current camera.
		    	if(m_bLoaded_camera_basic_info == false || m_nPage >= m_al_plbc.size())
		    		return;
		    	// With no event files there is nothing to page past, so the callback returns. The
		    	// first batch comes from load_camera_list, through page display or the type
		    	// button.
		    	if(m_al_plbc.get(m_nPage).get_pfi().size() == 0)
		    		return;
		    	
		    	if(m_a_bLoading[m_nPage] == false &&
		    			m_al_plbc.get(m_nPage).get_event_all_loaded() == false){
		    		Log.d(TAG, "m_svContent, onBottomReached() - loading more...");
		    		load_camera_list(m_nPage, false);
		    	}
		    }
		}); 
     	
        m_gvEventFile = (NonScrollableGridView) findViewById(R.id.gv1);
        
        m_gvEventFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
	        	// position indexes the current camera's event file list, which the grid adapter
	        	// wraps. That item's name, start, end, size and type are passed to the player
	        	// activity.
	        	ArrayList<Playback_File_Item> al_pfi = m_al_plbc.get(m_nPage).get_pfi();
	        	Intent i1 = new Intent(g_context, Playback_Player.class);
	        	Bundle b1 = new Bundle();
	        	b1.putInt("OID", 888);
	        	b1.putString("FileName", al_pfi.get(position).get_FileName());
	        	b1.putString("StartTime", al_pfi.get(position).get_Start());
	        	b1.putString("EndTime", al_pfi.get(position).get_End());
	        	b1.putString("FileSize", al_pfi.get(position).get_Size());
	        	b1.putString("Type", al_pfi.get(position).get_Type());
	        	i1.putExtras(b1);
	        	g_context.startActivity(i1);
			}
 		});
        
		// Initial state: spinner shown, content and paging footer hidden, until the first load
		// posts message 21 or 22.
		m_pbWaiting.setVisibility(View.VISIBLE);
 		m_txtNothing.setVisibility(View.INVISIBLE);
 		m_layoutContent.setVisibility(View.INVISIBLE);
 		m_layoutPage.setVisibility(View.GONE);
        
    	m_nPage = 0;
	    load_camera_list(0, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		//GA
		EasyTracker.getInstance().activityStart(this);
	}
	
    @Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onStop() {
    	super.onStop();
        
		//GA
		EasyTracker.getInstance().activityStop(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Clearing and dropping the shared list lets a load thread that is still running find null
    	// after its query and return without storing or posting results.
    	if(m_al_plbc != null){
    		m_al_plbc.clear();
    		m_al_plbc = null;
    	}
    	// Clears the static context only if no newer instance has replaced it.
    	if(g_context == this)
    		g_context = null;
    }
    
    // Reason: To load basic information of every camera
    // load_camera_list() -> load_camera_basic_info()
    private void load_camera_basic_info() {
    	// Check if SDK is initialized??
    	if(SDKInterface.isInit == false){
    		// Runs on the loading thread. If the SDK is not initialized, a task object is created
    		// when absent, then the SDK is initialized before the device list is read.
    		if(Common.m_vUniTask == null){
    			Common.m_vUniTask = new libUniTask();
    			Common.m_vUniTask.CreateUniTask(0);
    		}
    		Common.m_pSDK.InitSDK();
    	}
    	
    	// Check if Common.m_pSDK is loaded??
    	if(Common.m_pSDK.m_DeviceDetailArray.size() == 0){
    		// load device list
        	Common.m_pSDK.LoadDeviceList();
    	}
    	
    	// Example: 12 devices with m_nDeviceSupport at 8 gives 8 pages, and devices past the
    	// eighth are not shown.
    	m_nCamera = Common.m_pSDK.m_DeviceDetailArray.size();
    	if(m_nCamera > Common.m_pSDK.m_nDeviceSupport)
    		m_nCamera = Common.m_pSDK.m_nDeviceSupport; 
    	
    	// Starting over drops every stored camera entry, so the per-camera loop in
    	// load_camera_list rebuilds them in device order.
    	this.m_al_plbc.clear();
    	
    	// Sized to m_nCamera; every index passed to load_camera_list must be below it.
    	m_a_bLoading = new boolean[m_nCamera];
    	for(int i= 0; i<m_nCamera; i++)
    		m_a_bLoading[i] = false;
    	
    	// Set only after the array exists, because the UI-thread callbacks check this flag before
    	// indexing m_a_bLoading.
    	m_bLoaded_camera_basic_info = true;
    	
    	// show video file list footer
    	Message msg = new Message();
		// Message 20 draws the paging footer for camera 0 on the UI thread.
		msg.what = 20;
		msg.arg1 = 0; //page, m_nPage
		handler1.sendMessage(msg);
    }
    
    /**
     * Loads records for camera v_nIndex in the current video type on a new thread. With v_bForce
     * it reloads from the newest record instead of continuing. Cameras other than v_nIndex only
     * get an empty entry if they have none, so after a completed run every camera index has an
     * entry. At the end it posts message 21 to draw page v_nIndex and clears that camera's loading
     * flag.
     */
    private void load_camera_list(final int v_nIndex, final boolean v_bForce) {
    	
    	// 1 prev load, DONE
    	// 2 force
    	// 3 Other: fresh camera list
		if(m_bLoaded_camera_basic_info){
    		// Once the camera count is known, zero cameras shows the no-camera message without
    		// starting a thread. Otherwise the loading flag is set here, before the thread starts,
    		// so callbacks fired in the meantime see the load as running.
    		if(m_nCamera == 0){
    			Message msg = new Message();
        		msg.what = 22;
        		handler1.sendMessage(msg);
    			return;
    		}
    		
    		m_a_bLoading[v_nIndex] = true;
    	}
		    	
	  	Thread thread = new Thread(new Runnable(){
	        @Override
	        public void run() {
                
            	if(Common.m_pSDK != null){
            		Common.m_pSDK.SetCallBack(null);
            		
    		    	// If the SDK reports it is not initialized, the thread waits 3 seconds and
    		    	// initializes it. When no task object exists, it creates one and submits a
    		    	// Login request with the stored user and the password encoded by
    		    	// TASKEncodeMD5.
    		    	if(SDKInterface.isInit == false){
                		try {
                			Thread.sleep(3000);
                		} catch (InterruptedException e) {
                			e.printStackTrace();
                		}		    		    		

                		Common.m_pSDK.InitSDK();

                		if(Common.m_vUniTask == null){
                			Common.m_vUniTask = new libUniTask();
                			Common.m_vUniTask.CreateUniTask(0);
                			
                            //relogin
                            UniXML vXml = new UniXML();
                            vXml.addNode( null, "UserID", libUniTask.m_strUser);
                            Common.encodePwd = Common.m_vMD5.TASKEncodeMD5(libUniTask.m_strPwd);
                            vXml.addNode( null, "Pwd",Common.encodePwd);
                            Common.m_vUniTask.SubmitRequest("Login", vXml.getXML());
                		}
    		    	}
                	
                	// Normally, Thread is t he not one having run "load_camera_basic_info"
			    	if(m_bLoaded_camera_basic_info == false){
			    		load_camera_basic_info();
			    		
       			
			        	if(m_nCamera == 0){
			        		Message msg = new Message();
				    		msg.what = 22;
				    		handler1.sendMessage(msg);
			        		return;
			        	}
			    		
			    		m_a_bLoading[v_nIndex] = true;
			    	}
	        		
		        	Log.i("", "load_camera_list() in thread, m_nCamera="+m_nCamera+
		        			", v_nIndex="+v_nIndex+
		        			", m_nVideoType="+m_nVideoType+" (1:schd, 2:event)");
		        	
			        // Walks every camera so that entries are appended in index order; only index
			        // v_nIndex is queried.
			        for (int i = 0; i < m_nCamera; i++) {
				        DeviceDetailInfo camera = (DeviceDetailInfo) Common.m_pSDK.m_DeviceDetailArray.get(i);
				        
				        if(i == v_nIndex) {
			        		// Schedule mode first decides whether to query. A forced load, or a
			        		// camera with no entry yet, queries and shows the full spinner
			        		// (message 13). An entry that is fully loaded is left as is. Anything
			        		// else queries the next batch without the spinner.
			        		if(m_nVideoType == 1){ //1: schedule
				        		boolean bGo_load_schedule = false;
				        		
				        		if(v_bForce){
				        			bGo_load_schedule = true;

				        			Message msg = new Message();
				            		msg.what = 13;
				            		handler1.sendMessage(msg);	        		
				        		}
				        		else{
					        		if(m_al_plbc.size()-1 < i){
					        			bGo_load_schedule = true;

					        			Message msg = new Message();
							    		msg.what = 13;
							    		handler1.sendMessage(msg);	        
					        		}
					        		else{
					        			if(m_al_plbc.get(i).get_schedule_all_loaded()){
							        		bGo_load_schedule = false;
							        		Log.i("", "m_al_plbc.get(i).get_all_loaded()="+m_al_plbc.get(i).get_schedule_all_loaded());
					        			}
					        			else{
									        bGo_load_schedule = true;       			
					        			}
					        		}
				        		}
				        		
				        		if(bGo_load_schedule){
					        		Calendar c1 = Calendar.getInstance();
						        	String strStart = "";
						        	String strEnd = "";
						        	// Only an unforced load of a camera whose schedule was loaded
						        	// before continues: it starts from the stored last loaded time
						        	// and appends to the stored day list. Every other case starts
						        	// a new list with an empty end time.
						        	boolean bPartillayLoaded = true;
							        ArrayList<Playback_List_by_Day_Item> al_plbd;
						        	
						        	Log.i("", "v_nIndex="+v_nIndex+", m_al_plbc.size()="+m_al_plbc.size());
						        	if(v_bForce){
						        		Log.i("", "0");
							        	bPartillayLoaded = false;
						        	}
						        	else{		        	
							        	if(v_nIndex >= m_al_plbc.size()){
							        		Log.i("", "1");
							        		bPartillayLoaded = false;
							        	}
							        	else if(m_al_plbc.get(v_nIndex).get_schedule_not_loaded()){ // first load
							        		Log.i("", "2");
							        		bPartillayLoaded = false;
							        	}
							        	else
							        		Log.i("", "3");
						        	}
						        	
						        	// The end time is sent with hyphens in the time part; for
						        	// example, a last loaded time of 09:30:00 gives an end value
						        	// ending in 09-30-00.
						        	if(bPartillayLoaded){ // previous loaded last date				        		
						        		c1.setTime(m_al_plbc.get(v_nIndex).get_schedule_last_loaded());
						        		
										SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH-mm-ss", Locale.US);
								        strStart = "";
								        strEnd = dateFormat.format(c1.getTime());
						        		
						        		al_plbd = m_al_plbc.get(v_nIndex).get_plbdi();				        		
						        	}
						        	else{ // first load
							        	c1.setTime(new Date());
							        	c1.add(Calendar.DATE, -1);
							        	
							        	strStart = "";
							        	strEnd = ""; 
							        	
							        	al_plbd = new ArrayList<Playback_List_by_Day_Item>();
						        	}
						        	Log.i("","load video file, strStart="+strStart+", strEnd="+strEnd);
						        	
						        	// load_video_list_new fills al_plbd in place and puts the last
						        	// loaded time and the completion flag into pbr1.
						        	PBR pbr1 = new PBR("", false);
						        	load_video_list_new(al_plbd, camera.m_szOID, strEnd, pbr1);
				        			
						        	Log.i(TAG, "the last loaded date = "+pbr1.get_last_loaded()+", bAll_loaded="+pbr1.get_all_loaded());
						        	
						        	Date d1 = null;
				        			
				        			try {
				        				// An empty last loaded value, meaning no rows came back,
				        				// is stored as the current time. A parse failure leaves d1
				        				// null, and that null is stored.
				        				if(pbr1.get_last_loaded().equals("")){
				        					d1 = new Date();
				        				}
				        				else{
				        					// a batch of more than 25 rows gives the last loaded day alone
				        					d1 = new SimpleDateFormat(pbr1.get_last_loaded().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd",java.util.Locale.ENGLISH).parse(pbr1.get_last_loaded());
				        				}
				        			}catch (ParseException e) {
				        				e.printStackTrace();
				        			}
				        			
				        			Log.i("","al_plbd.size()="+al_plbd.size()+", pbr1.get_all_loaded()="+pbr1.get_all_loaded());
				        			
				        			// The activity was destroyed while the query ran.
				        			if(m_al_plbc == null) { return; }
				        			
				        			// When this batch finished the camera, the trailing
				        			// loading-more item (the one with an empty oid) is removed
				        			// from the stored list. In a continuation, the stored list is
				        			// al_plbd itself.
				        			if(m_al_plbc.size() > v_nIndex && al_plbd.size() > 0 && pbr1.get_all_loaded()){
				        				//delete the [loading more...] item
				        				Log.i("", "delete the [loading more...] item");
				        				ArrayList<Playback_List_by_Day_Item> alTmp = m_al_plbc.get(v_nIndex).get_plbdi();
				        				if(alTmp.size() > 0 && alTmp.get(alTmp.size()-1).get_oid().equals(""))
				        					alTmp.remove(alTmp.size()-1);
				        			}
				        			
				        			// While more records may follow, the day list ends with a
				        			// single loading-more item. Reaching that last row fires
				        			// onScroll, which requests the next batch; the check keeps the
				        			// item from being added twice.
				        			if(al_plbd.size() > 0 && pbr1.get_all_loaded()==false){
				        				//add [loading more...] item
				        				if(al_plbd.get(al_plbd.size()-1).get_oid().equals("")){//already has [loading more...] item
				        					Log.i("", "already has [loading more...] item, bypass");
				        				}
				        				else{
				        					Log.i("", "add a [loading more...] item");
				        					al_plbd.add(new Playback_List_by_Day_Item());
				        				}
	        						}

				        			// Because the loop appends entries in order, a missing entry
				        			// can only be the next index, so add gives it index i.
				        			if(m_al_plbc.size()-1 < i){
					        			m_al_plbc.add(new Playback_List_by_Camera_Item(
					        					camera.m_szDevName,
					        					camera.m_szOID,
					        					al_plbd,
					        					new ArrayList<Playback_File_Item>(),
					        					false,
					        					true));
				        			}
			        				else{
			        					m_al_plbc.get(i).set_plbdi(al_plbd);
			        				}
				        			
			        				// The next continuation starts from this time.
			        				m_al_plbc.get(i).set_schedule_last_loaded(d1);
			        				
			        				// A query that returned no rows counts as fully loaded.
			        				if(pbr1.get_last_loaded().equals(""))
			        					m_al_plbc.get(i).set_schedule_all_loaded(true);
			        				else
			        					m_al_plbc.get(i).set_schedule_all_loaded(pbr1.get_all_loaded());
			        				
			        				// Marks the schedule as loaded, so later unforced calls
			        				// continue from it instead of starting over.
			        				m_al_plbc.get(i).set_schedule_not_loaded(false);
				        		}
			        		}
			        		else
			        		{ //2: event
			        			// Event mode uses the same decision with one addition. An entry
			        			// whose events were never loaded, such as an empty entry made
			        			// while another camera loaded, also starts fresh with the spinner.
			        			// Only a partly loaded entry continues.
			        			boolean bGo_load_event = false;
			        			boolean bPartialLoaded_event = false;
				        		if(v_bForce){
				        			bGo_load_event = true;
				        			bPartialLoaded_event = false;
				        			
				        			Message msg = new Message();
				            		msg.what = 13;
				            		handler1.sendMessage(msg);	        		
				        		}
				        		else{
					        		if(m_al_plbc.size()-1 < i){
									    bGo_load_event = true;
        			        			bPartialLoaded_event = false;
        			        			
               						    Message msg = new Message();
        			            		msg.what = 13;
        			            		handler1.sendMessage(msg);	        
				        			}
					        		else{
					        			if(m_al_plbc.get(i).get_event_not_loaded()){
									    	bGo_load_event = true;
        				        			bPartialLoaded_event = false;
        				        			
               						    	Message msg = new Message();
        				            		msg.what = 13;
        				            		handler1.sendMessage(msg);	        
					        			}
					        			else if(m_al_plbc.get(i).get_event_all_loaded()){
							        		bGo_load_event = false;
							        		Log.i("", "m_al_plbc.get(i).get_event_all_loaded()="+m_al_plbc.get(i).get_event_all_loaded());
					        			}	
					        			else{
						        			Log.i("", "[event] continuous loading...");
									        bGo_load_event = true;
									        bPartialLoaded_event = true;
					        			}
					        		}
				        		}
				        		
				        		if (bGo_load_event){
						        	Calendar c1 = Calendar.getInstance();
						        	String strEnd = "";
						        	ArrayList<Playback_File_Item> al_pfi;
						        	
						        	if(bPartialLoaded_event){ // previous loaded last date
						        		// Continuation ends one second before the last loaded
						        		// record; for example, 10:15:00 gives an end value ending
						        		// in 10-14-59.
						        		c1.setTime(m_al_plbc.get(v_nIndex).get_event_last_loaded());
						        		c1.add(Calendar.SECOND, -1);
						        		
										SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH-mm-ss", Locale.US);
								        strEnd = dateFormat.format(c1.getTime());				        		
						        		
						        		al_pfi = m_al_plbc.get(v_nIndex).get_pfi();						        		
				        	  		}
						        	else{ // first load
							        	al_pfi = new ArrayList<Playback_File_Item>();
						        	}
				        			
				        			PBR pbr1 = new PBR("", false);
				        			// Appends the batch to al_pfi, which in a continuation is the
				        			// stored list.
				        			load_video_list_event(al_pfi, camera.m_szOID, strEnd, pbr1);

				        			Log.i(TAG, "[event] the last loaded date = "+pbr1.get_last_loaded()+", bAll_loaded="+pbr1.get_all_loaded());
				        			
				        			Date d1 = null;
				        			
				        			try {
				        				if(pbr1.get_last_loaded().equals("")){
				        					d1 = new Date();				        					
				        				}
				        				else{
				        					d1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss",java.util.Locale.ENGLISH).parse(pbr1.get_last_loaded());
				        				}
				        			}catch (ParseException e) {
				        				e.printStackTrace();
				        			}
				        			
				        			if(m_al_plbc == null) { return; }
				        			
				        			// Message 14 with arg1 0 hides the event spinner only when the
				        			// camera already had an entry and this batch finished it.
				        			// Otherwise arg1 1 keeps the spinner visible while more files
				        			// may follow.
				        			if(m_al_plbc.size() > v_nIndex && pbr1.get_all_loaded()){
				        				Message msg = new Message();
				        	    		msg.what = 14;
				        	    		msg.arg1 = 0;
				        	    		handler1.sendMessage(msg);
				        			}
				        			else{
				        				Message msg = new Message();
				        	    		msg.what = 14;
				        	    		msg.arg1 = 1;
				        	    		handler1.sendMessage(msg);
				        			}
				        			
				        			// As in schedule mode, a missing entry is appended at index i.
				        			if(m_al_plbc.size()-1 < i){
					        			m_al_plbc.add(new Playback_List_by_Camera_Item(
					        					camera.m_szDevName,
					        					camera.m_szOID,
					        					new ArrayList<Playback_List_by_Day_Item>(),
					        					al_pfi,
					        					false,
					        					true));
				        			}
			        				else{
			        					m_al_plbc.get(i).set_pfi(al_pfi);
			        				}
				        			
			        				m_al_plbc.get(i).set_event_last_loaded(d1);
			        				// A query that returned no rows counts as fully loaded.
			        				if(pbr1.get_last_loaded().equals(""))
			        					m_al_plbc.get(i).set_event_all_loaded(true);
			        				else
			        					m_al_plbc.get(i).set_event_all_loaded(pbr1.get_all_loaded());
			        				
			        				m_al_plbc.get(i).set_event_not_loaded(false);
				        		}
		        			}
			        	}
				        else if(m_al_plbc.size()-1 < i){
		        			m_al_plbc.add(new Playback_List_by_Camera_Item(
		        					camera.m_szDevName,
		        					camera.m_szOID,
		        					new ArrayList<Playback_List_by_Day_Item>(),
		        					new ArrayList<Playback_File_Item>(),
		        					true,
		        					true));
			        	}
			        }
			        
		        	// Posts the redraw for v_nIndex, then clears its loading flag so scrolling can
		        	// request the next batch.
		        	Message msg1 = new Message();
		        	msg1.what = 21;
	        		msg1.arg1 = v_nIndex;
		        	handler1.sendMessage(msg1);	     
		        	
		        	m_a_bLoading[v_nIndex] = false;	
            	}
	        }
	  	});
	  	thread.start();
    }
    
    // Schedule
    private void load_video_list_new(ArrayList<Playback_List_by_Day_Item> r_al_plbd, final String v_strOID, String v_strEnd, PBR r_pbr1){
    	int N_FILE = 25;
    	int i = 0;
    	int nSize0 = r_al_plbd.size();
    	
       	String[][] row = Common.m_pSDK.getScheduleRecord(v_strOID, v_strEnd);
    	int nCnt = row.length;

    	if(nCnt != 0) {
    		ArrayList<Playback_File_Item> al_pvf = new ArrayList<Playback_File_Item>();
    		String strDate1 = row[0][1].substring(0, 10);
    		String strLastLoadedDate = strDate1;
    		
    		for(i=0; i<nCnt; i++){
    			// A row whose fourth column is "0" adds no file but still keeps its day's group
    			// open.
    			if(strDate1.equals(row[i][1].substring(0, 10))){
    				if(row[i][3].equals("0") ){
    					// ignore
    				}else{
    					al_pvf.add(new Playback_File_Item(row[i][0], row[i][1], row[i][2], row[i][3], row[i][4], row[i][5]));
    				}
    			}else{
    				// At a day change the finished group is stored. A list that was empty on entry
    				// is simply appended to. A continued list ends with the loading-more item, so
    				// the group is merged into the item before it when the names match, or
    				// inserted just before the loading-more item. This needs at least two items in
    				// the list.
    				if(nSize0 == 0){
    					// The name is the two-digit month and day; a day string with month 07 and
    					// day 14 gives 07/14.
    					r_al_plbd.add(new Playback_List_by_Day_Item(strDate1.substring(5,7) + "/" + strDate1.substring(8,10), v_strOID, al_pvf));
    				}else{
    					// r_al_plbd.size()-2
    					Playback_List_by_Day_Item plbdi = r_al_plbd.get(r_al_plbd.size()-2);
        				String _date = strDate1.substring(5,7) + "/" + strDate1.substring(8,10);
        				if(plbdi.get_name().equals(_date)){
        					plbdi.get_pvfi().addAll(plbdi.get_pvfi().size(), al_pvf);
        					r_al_plbd.set(r_al_plbd.size()-2, plbdi);
        				}else{
        					r_al_plbd.add(r_al_plbd.size()-1, new Playback_List_by_Day_Item(strDate1.substring(5,7) + "/" + strDate1.substring(8,10), v_strOID, al_pvf));
        				}
    				}
    				// The last loaded marker becomes the day just stored, in its 10-character
    				// yyyy-MM-dd form.
    				strLastLoadedDate = strDate1;
    				    				
    				al_pvf = new ArrayList<Playback_File_Item>();
                    
    				if(row[i][3].equals("0") ){
    					// ignore
    				}else{
    					al_pvf.add(new Playback_File_Item(row[i][0], row[i][1], row[i][2], row[i][3], row[i][4], row[i][5]));
    				}
    				
    				strDate1 = row[i][1].substring(0, 10);
    			}
    		}
    		
			// The final group is stored only when the query returned at most 25 rows. With more
			// rows, that group is not added, completion is false, and the last loaded value stays
			// the last stored day, which the caller parses date-only.
			if(nCnt <= N_FILE){
				if(nSize0 == 0){
					r_al_plbd.add(new Playback_List_by_Day_Item(strDate1.substring(5,7) + "/" + strDate1.substring(8,10), v_strOID, al_pvf));
				}else{
					Playback_List_by_Day_Item plbdi = r_al_plbd.get(r_al_plbd.size()-2);
    				String _date = strDate1.substring(5,7) + "/" + strDate1.substring(8,10);
    				if(plbdi.get_name().equals(_date)){
    					plbdi.get_pvfi().addAll(plbdi.get_pvfi().size(), al_pvf);
    					r_al_plbd.set(r_al_plbd.size()-2, plbdi);
    				}else{
    					r_al_plbd.add(r_al_plbd.size()-1, new Playback_List_by_Day_Item(strDate1.substring(5,7) + "/" + strDate1.substring(8,10), v_strOID, al_pvf));
    				}
				}
				
				// Example: 12 rows is complete, while exactly 25 rows is marked incomplete because
				// more may follow. The last loaded value becomes column 2 of the last row.
				r_pbr1.set_all_loaded(nCnt<N_FILE);
				strLastLoadedDate = row[nCnt-1][2];
			}else{
				r_pbr1.set_all_loaded(false);
			}
			
			r_pbr1.set_last_loaded(strLastLoadedDate);
    	}else{
    		// An empty result means nothing is left to load, and the caller stores the current
    		// time as last loaded.
    		r_pbr1.set_last_loaded("");
    		r_pbr1.set_all_loaded(true);
    	}
    }
    
    // Event
    private void load_video_list_event(ArrayList<Playback_File_Item> r_al_pfi, final String v_strOID, String v_strEnd, PBR r_pbr1){
    	int N_FILE = 25;
    	int i = 0;
    	int nSize0 = r_al_pfi.size();
    	
       	String[][] row = Common.m_pSDK.getEventRecord(v_strOID, v_strEnd);
    	int nCnt = row.length;

    	if(nCnt != 0) {
    		String strLastLoadedDate = row[nCnt-1][2];
    		
    		for(i=0; i<nCnt; i++){
    			if(row[i][3].equals("0") ){
    				// ignore
				}else{
					r_al_pfi.add(new Playback_File_Item(row[i][0], row[i][1], row[i][2], row[i][3], row[i][4], row[i][5]));
				}
    		}
			        				
			if(nCnt <= N_FILE)
				r_pbr1.set_all_loaded(nCnt<N_FILE);
			else
				r_pbr1.set_all_loaded(false);
			
			r_pbr1.set_last_loaded(strLastLoadedDate);
    	}else{
    		r_pbr1.set_last_loaded("");
    		r_pbr1.set_all_loaded(true);
    	}
    }
    
    private void show_video_list_by_camera(int v_nPage){
    	// With no cameras nothing is drawn here; the no-camera screen comes from message 22.
    	if(m_nCamera == 0)
    		return;
    	
		m_pbWaiting.setVisibility(View.INVISIBLE);
		
	   	// show video file list footer
		show_video_list_footer(v_nPage);
		// Fetches only when the current video type has never been loaded for this camera, or
		// the first load has not given it an entry yet; otherwise the stored list is just redrawn.
		if(m_nVideoType == 1 && (v_nPage >= m_al_plbc.size() || m_al_plbc.get(v_nPage).get_schedule_not_loaded())){
			load_camera_list(v_nPage, false);
		}else if(m_nVideoType == 2 && (v_nPage >= m_al_plbc.size() || m_al_plbc.get(v_nPage).get_event_not_loaded())){
			load_camera_list(v_nPage, false);
		}else{
			Message msg = new Message();
			msg.what = 21;
			msg.arg1 = v_nPage; //page, m_nPage
			handler1.sendMessage(msg);	
		}
    }
    
    /**
     * Draws the footer only when there is more than one camera. It shows indicator marks for the
     * group of ten containing v_nPage, with a leading "-" when an earlier group exists and a
     * trailing "+" when a later one does. Example: 23 cameras on page 12 gives group 10 to 19, "-"
     * since 12 > 9, and "+" since 12 < ((23-1)/10)*10 = 20. Page 21 gives group 20 to 22 and no
     * "+".
     */
    private void show_video_list_footer(int v_nPage){
	   	if(m_nCamera>1){ // if m_nCamera > 1, do the following
	   		m_layoutPage.setVisibility(View.VISIBLE);
		   	String str1 = "";
		   	
		   	int nPage = v_nPage/10;
		   	for(int i=nPage*10; i<nPage*10+10 && i<m_nCamera; i++){
		   		if(i == v_nPage)
		   			str1 += getString(R.string.lblScreenOn);
		   		else
		   			str1 += getString(R.string.lblScreenOff);
		   		
		   		// No separator follows the very last camera.
		   		if(i < m_nCamera-1)
		   			str1 += "  ";		   		
		   	}
		   	
		   	if(v_nPage > 9)
		   		str1 = "-  "+str1;
		   	else
		   		str1 = "   "+str1;
		   	if(v_nPage < ((m_nCamera-1)/10)*10)
		   		str1 += "+";
		   	else
		   		str1 += " ";
		   	
		   	m_txtPage.setText(str1);	   	
		   	
		    // Shows the current camera's name from the device list, which is indexed like the
		    // pages.
		    DeviceDetailInfo camera = (DeviceDetailInfo) Common.m_pSDK.m_DeviceDetailArray.get(v_nPage);
		    m_txtPageDesc.setText(camera.m_szDevName);
		
		   	// The left arrow is hidden on the first page and the right arrow on the last.
		   	if (v_nPage == 0){
		   		m_btnLeft.setVisibility(View.INVISIBLE);
		   		m_btnRight.setVisibility(View.VISIBLE);
		   	}else if(v_nPage == m_nCamera - 1){
		   		m_btnLeft.setVisibility(View.VISIBLE);
		   		m_btnRight.setVisibility(View.INVISIBLE);
		   	}else{
		   		m_btnLeft.setVisibility(View.VISIBLE);
		   		m_btnRight.setVisibility(View.VISIBLE);
		   	}
		   	
	   	}else{
	   		m_layoutPage.setVisibility(View.GONE);
	   	}
    }
    
    /**
     * Created during activity construction, so it runs on the UI thread. The loading thread
     * changes views only through these messages: 22 no camera, 13 full spinner, 14 event spinner,
     * 20 footer, 21 draw the page in arg1.
     */
    public Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 22: // no camera
				m_btnRefresh.setVisibility(View.INVISIBLE); 
				m_btnVideoType.setVisibility(View.INVISIBLE); 
				m_layoutPage.setVisibility(View.GONE);
				m_layoutContent.setVisibility(View.VISIBLE);
				m_pbWaiting.setVisibility(View.INVISIBLE);
				m_pbWaiting_Event.setVisibility(View.INVISIBLE);
				m_txtNothing.setVisibility(View.VISIBLE);
				m_txtNothing.setText(R.string.lblNoCamera); 
				break;
				
			case 13: // loading
				m_pbWaiting.setVisibility(View.VISIBLE);
				m_txtNothing.setVisibility(View.INVISIBLE);
				m_layoutContent.setVisibility(View.INVISIBLE);
				break;
				
			case 14:{ // event loading state
				int nLoading = msg.arg1;
				if(nLoading == 0)
					m_pbWaiting_Event.setVisibility(View.GONE);
				else
					m_pbWaiting_Event.setVisibility(View.VISIBLE);			
				break;
			}
				
			case 20: // show footer
				int nShowPage = msg.arg1;
				show_video_list_footer(nShowPage);
				break;
				
			case 21: // show video list
				int nShowPage1 = msg.arg1;
				boolean bNothing = true;
				
				if(m_nVideoType == 1){
					// guard against nShowPage1 exceeding the range of m_al_plbc
					if(m_al_plbc.size()-1 >= nShowPage1){
						ArrayList<Playback_List_by_Day_Item> al_plbd = m_al_plbc.get(nShowPage1).get_plbdi();
						
						// The adapter is kept and refreshed only while the page and its list are
						// unchanged. Paging clears the adapters and sets m_nPage_old, and a forced
						// load stores a new list, so a new adapter is bound to that list.
						if(m_nPage_old == m_nPage && m_lstCamera_adapter != null && m_lstCamera_adapter.list_plbci == al_plbd){ 
							Log.i("", "m_lstCamera_adapter - just notifyDataSetChanged()");
							m_lstCamera_adapter.notifyDataSetChanged();
						}
						else{
							Log.i("", "m_lstCamera_adapter - reassigned");
							m_lstCamera_adapter = new Playback_List_by_Day_Adapter(Playback_new.this, R.layout.playback_list_by_day, al_plbd);
					        m_lstCamera.setAdapter(m_lstCamera_adapter);
					        m_nPage_old = m_nPage;
						}
				    	// The page counts as empty when no day item holds a file.
				    	for(int i=0; i<al_plbd.size(); i++){
				    		if(al_plbd.get(i).get_pvfi().size() > 0){
				    			bNothing = false;
				    			break;
				    		}
				    	}
					}			
				}
				else{ // m_nVideoType == 2, event
					if(m_al_plbc.size()-1 >= nShowPage1){
						ArrayList<Playback_File_Item> al_pfi = m_al_plbc.get(nShowPage1).get_pfi();

						// An empty event list leaves the previous adapter bound; the content is
						// hidden below instead.
						bNothing = (al_pfi.size()==0);
					    	
				    	if(!bNothing){
			    			if(m_nPage_old == m_nPage && m_gvFile_adapter != null && m_gvFile_adapter.list_pvfi == al_pfi){
		    					m_gvFile_adapter.notifyDataSetChanged();
			    			}
			    			else{
						        m_gvFile_adapter = new Playback_File_Adapter(Playback_new.this, R.layout.playback_video_file_event, al_pfi);
						        m_gvEventFile.setAdapter(m_gvFile_adapter);
						        m_nPage_old = m_nPage;
			    			}
				    	}
					}
				}

				m_pbWaiting.setVisibility(View.INVISIBLE);
		    	if(bNothing){
			    	m_txtNothing.setVisibility(View.VISIBLE);	
			    	m_layoutContent.setVisibility(View.INVISIBLE);
		    	}else{
			    	m_txtNothing.setVisibility(View.INVISIBLE);	
			    	m_layoutContent.setVisibility(View.VISIBLE);
		    	}
		    	
		    	// show video file list footer
		    	show_video_list_footer(nShowPage1);
					
				break;
			}		
		}
	};
	
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == m_btnRefresh){
				
				// Refresh, type switch and Back are ignored while the spinner for the current type
				// is visible and, for events, a load is running, so a load in progress is not
				// started again. The event spinner also stays while more files may follow.
				if((m_nVideoType == 1 && m_pbWaiting.getVisibility() == View.VISIBLE) || 
        			(m_nVideoType == 2 && m_pbWaiting_Event.getVisibility() == View.VISIBLE && m_a_bLoading[m_nPage])){
            		Log.d("playback", "m_pbWaiting.getVisibility() = "+m_pbWaiting.getVisibility());
            		Log.d("playback", "m_pbWaiting_Event.getVisibility() = "+m_pbWaiting_Event.getVisibility());
            		return;
            	}
	    		
	    		// The forced load runs on its own thread, so show_video_list_by_camera runs at
	    		// once with the stored data. For a camera whose entry exists and is loaded, it
	    		// redraws the old list until the forced load posts its own message 21.
	    		load_camera_list(m_nPage, true);
	        	show_video_list_by_camera(m_nPage);
			}
			else if(v == m_btnVideoType){
				if((m_nVideoType == 1 && m_pbWaiting.getVisibility() == View.VISIBLE) || 
        			(m_nVideoType == 2 && m_pbWaiting_Event.getVisibility() == View.VISIBLE && m_a_bLoading[m_nPage])){
            		Log.d("playback", "m_pbWaiting.getVisibility() = "+m_pbWaiting.getVisibility());
            		Log.d("playback", "m_pbWaiting_Event.getVisibility() = "+m_pbWaiting_Event.getVisibility());
            		return;
            	}
				
				// The button image changes to the other type's icon, and the list or the event
				// scroll view is shown to match the new type before its data is loaded or redrawn.
				if(m_nVideoType==1){
					m_nVideoType = 2;
					m_btnVideoType.setImageResource(R.drawable.but_video_type_schedule);
					m_lstCamera.setVisibility(View.GONE);
					m_svContent.setVisibility(View.VISIBLE);
					
					load_camera_list(m_nPage, false);
				}
				else{
					m_nVideoType = 1;
					m_btnVideoType.setImageResource(R.drawable.but_video_type_event);
					m_lstCamera.setVisibility(View.VISIBLE);
					m_svContent.setVisibility(View.GONE);
					
					load_camera_list(m_nPage, false);
				}
			}
		   	else if(v==m_btnLeft){
		   		if(m_nPage>0){
		   			// The adapters are dropped so that handler1 binds new ones to the new camera's
		   			// lists.
		   			m_nPage_old = m_nPage;
		   			m_nPage--;
		   			
		   			m_lstCamera_adapter = null;
		   			m_gvFile_adapter = null;
		   			show_video_list_by_camera(m_nPage);
		   		}
		    }
	    	else if(v==m_btnRight){
	    		if(m_nPage<m_nCamera - 1){
	    			m_nPage_old = m_nPage;
	    			m_nPage++;
	    			
		   			m_lstCamera_adapter = null; 
		   			m_gvFile_adapter = null;
		   			show_video_list_by_camera(m_nPage);
	    		}
		    }		
		}
	};
	
	/**
	 * Stores the touch-down position in the static g_fx0 and g_fy0. On release it flips the page
	 * when the horizontal travel exceeds m_nThredshold_W; with a 216-pixel threshold, a 300-pixel
	 * drag to the right shows the previous camera.
	 */
	private View.OnTouchListener lsnrMain = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean bRet = true;
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
						g_fx0 = event.getX();
						g_fy0 = event.getY();				
					break;
				case MotionEvent.ACTION_UP:
					// TO_RIGHT -> flip left
					if(event.getX() - g_fx0 > m_nThredshold_W){
						if(m_nPage>0){
				   			m_nPage_old = m_nPage;
				   			m_nPage--;

				   			m_lstCamera_adapter = null;
				   			m_gvFile_adapter = null;
							show_video_list_by_camera(m_nPage);
						}
					}
					// TO_LEFT -> flip right
					else if(g_fx0 - event.getX() > m_nThredshold_W){
						if(m_nPage<m_nCamera - 1){
							m_nPage_old = m_nPage;
							m_nPage++;

				   			m_lstCamera_adapter = null;
				   			m_gvFile_adapter = null;
				   			show_video_list_by_camera(m_nPage);
						}
					}
					else
						bRet = false;
				   	break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					break;
				default:
					// Other actions, such as moves, are not consumed.
					bRet = false;
					break;
				}
		   	return bRet;
		}
	};	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
    		// Back returns to the viewer activity and closes this one, except while a load is in
    		// progress (as for Refresh).
    		case KeyEvent.KEYCODE_BACK:
    			if((m_nVideoType == 1 && m_pbWaiting.getVisibility() == View.VISIBLE) || 
    					(m_nVideoType == 2 && m_pbWaiting_Event.getVisibility() == View.VISIBLE && m_a_bLoading[m_nPage])){
            		Log.d("playback", "m_pbWaiting.getVisibility() = "+m_pbWaiting.getVisibility());
            		Log.d("playback", "m_pbWaiting_Event.getVisibility() = "+m_pbWaiting_Event.getVisibility());
            		return true;
            	}
    			
    			Intent i1 = new Intent(this, viewer.class);
    			startActivity(i1);
    			this.finish();
    			
	    		return true;
	    		
	    	default:
		        return super.onKeyDown(keyCode, event);	
	    }
    }
	
	/**
	 * Out values of one record query: last_loaded is the last loaded time ("" when no rows came
	 * back) and all_loaded is whether the camera is now fully loaded.
	 */
	public class PBR{
		private String last_loaded;
		private boolean all_loaded;
		
		public PBR(String _last_loaded, boolean _all_loaded){
			last_loaded = _last_loaded;
			all_loaded = _all_loaded;
		}
		
		public String get_last_loaded(){
			return last_loaded;
		}
		
		public void set_last_loaded(String _last_loaded){
			last_loaded = _last_loaded;
		}
		
		public boolean get_all_loaded(){
			return all_loaded;
		}
		
		public void set_all_loaded(boolean _all_loaded){
			all_loaded = _all_loaded;
		}
	}
	
	/**
	 * Set in onCreate and read by the grid's click listener to start the player.
	 */
	public static Context g_context = null;
    /**
     * Touch-down position that lsnrMain records for its swipe test.
     */
    public static float g_fx0;
    public static float g_fy0;
}
