/*
 * Drives a single-screen menu built from one layout: a top account area, a four-row familyship
 * panel, an item list and a bottom tab bar. Every clickable view is wired to one shared listener.
 * The listener picks a branch by comparing the clicked view's identity with the fields, then opens
 * another activity, shows a dialog or switches which panels are visible. checkHermesInfo reads the
 * nickname from the shared-preferences credential store and sets the top area and item rows to a
 * logged-in or logged-out state. It runs on create, after a confirmed logout, from the my-profile
 * tab, and on resume unless the familyship panel is showing.
 */
package net.jaldanix.elookplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.store.SharedPreferencesCredentialStore;

public class JZ_MainActivity extends Activity
{
	/**
	 * Default shared preferences, loaded in onCreate. Every credential-store lookup in this class
	 * is made through it, so it must be set before the first call to checkHermesInfo.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Top account area. It is shown together with the item list and hidden while the familyship
	 * panel is up.
	 */
	private LinearLayout top_layout;
	private ImageView top_img_person_icon;
	private TextView top_txt_nickname;
	private Button top_btn_login;
	
	/**
	 * Familyship panel. Each of its four rows is a layout holding an icon, a label and a
	 * right-hand arrow, and all four views of a row are registered for clicks.
	 */
	private LinearLayout familyship_layout;
	private RelativeLayout familyship_layout1;
	private ImageView familyship1_img;
	private TextView familyship1_txt;
	private ImageView familyship1_img_right;
	
	private RelativeLayout familyship_layout2;
	private ImageView familyship2_img;
	private TextView familyship2_txt;
	private ImageView familyship2_img_right;
	
	private RelativeLayout familyship_layout3;
	private ImageView familyship3_img;
	private TextView familyship3_txt;
	private ImageView familyship3_img_right;
	
	private RelativeLayout familyship_layout4;
	private ImageView familyship4_img;
	private TextView familyship4_txt;
	private ImageView familyship4_img_right;
	
	/**
	 * Item list rows. Which of them are visible depends on the login state that checkHermesInfo
	 * applies.
	 */
	private LinearLayout item_layout;
	private RelativeLayout item_layout_store;
	private RelativeLayout item_layout_ask;
	private RelativeLayout item_layout_help;
	private RelativeLayout item_layout_settings;
	private RelativeLayout item_layout_info;
	private RelativeLayout item_layout_logout;
	private ImageView item_img_store;
	private ImageView item_img_ask;
	private ImageView item_img_help;
	private ImageView item_img_settings;
	private ImageView item_img_info;
	private ImageView item_img_logout;
	private TextView item_txt_store;
	private TextView item_txt_ask;
	private TextView item_txt_help;
	private TextView item_txt_settings;
	private TextView item_txt_info;
	private TextView item_txt_logout;
	private ImageView item_img_right_store;
	private ImageView item_img_right_ask;
	private ImageView item_img_right_help;
	private ImageView item_img_right_settings;
	private ImageView item_img_right_info;
	private ImageView item_img_right_logout;
	
	/**
	 * Bottom tab bar. Each tab has an image and a label, and both lead to the same branch of the
	 * listener.
	 */
	private ImageView bottom_img_eye;
	private ImageView bottom_img_familyship;
	private ImageView bottom_img_cloud;
	private ImageView bottom_img_mypro;
	private TextView bottom_txt_eye;
	private TextView bottom_txt_familyship;
	private TextView bottom_txt_cloud;
	private TextView bottom_txt_mypro;

	/**
	 * Dispatch compares the clicked view by reference against the fields. Each row registers its
	 * layout, icon, text and arrow, so a tap anywhere on a row reaches the same branch. A new
	 * clickable view needs a field, a branch here and a registration in initialize_click.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == top_btn_login)
			{
				// Opens the login screen. Coming back from it triggers onResume, which refreshes
				// the top area, because the login button is only visible while the familyship
				// panel is hidden.
				Intent intent = new Intent(JZ_MainActivity.this, s20_login_hermesdds.class);
				startActivity(intent);
			}
			else if (v == familyship_layout1 || v == familyship1_img || v == familyship1_txt || v == familyship1_img_right)
			{
				
			}
			else if (v == familyship_layout2 || v == familyship2_img || v == familyship2_txt || v == familyship2_img_right)
			{
				
			}
			else if (v == familyship_layout3 || v == familyship3_img || v == familyship3_txt || v == familyship3_img_right)
			{
				// The third familyship row opens s90_accept_friend.
				Intent intent = new Intent();
				intent.setClass(JZ_MainActivity.this, s90_accept_friend.class);
				startActivity(intent);
			}
			else if (v == familyship_layout4 || v == familyship4_img || v == familyship4_txt || v == familyship4_img_right)
			{
				
			}
			else if (v == item_layout_store || v == item_img_store || v == item_txt_store || v == item_img_right_store)
			{
				
			}
			else if (v == item_layout_ask || v == item_img_ask || v == item_txt_ask || v == item_img_right_ask)
			{
				
			}
			else if (v == item_layout_help || v == item_img_help || v == item_txt_help || v == item_img_right_help)
			{
				
			}
			else if (v == item_layout_settings || v == item_img_settings || v == item_txt_settings || v == item_img_right_settings)
			{
				// Opens DeviceSettings. While logged out this row is INVISIBLE, so it keeps its
				// space in the list but receives no touches.
				Intent intent = new Intent();
				intent.setClass(JZ_MainActivity.this, DeviceSettings.class);
				startActivity(intent);
			}
			else if (v == item_layout_info || v == item_img_info || v == item_txt_info || v == item_img_right_info)
			{
				// The info dialog combines the product version from Common with the account held
				// in the credential store.
				SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
				
				// strTmp starts as the stored account. An empty account is swapped for the
				// no-account label wrapped in parentheses.
				String strTmp = credentialStore.getAccount();
				if (credentialStore.getAccount().equals(""))
					strTmp = "(" + getString(R.string.lblTitleNoHermes) + ")";
				
				showAlertDialog_nb(
	                    JZ_MainActivity.this,
	                    getString(R.string.app_name),
	                    getString(R.string.lblVersion) + " " + Common.m_strProductVer + "\n\n"
	                            + getString(R.string.lblHermesID) + ":\n"
	                            + strTmp + "\n\n"
	                            + getString(R.string.lblCopyRights),
	                    R.drawable.ic_elook, android.R.string.ok, null);
			}
			else if (v == item_layout_logout || v == item_img_logout || v == item_txt_logout || v == item_img_right_logout)
			{
				// Declared final so the dialog's button callback can reach the same store
				// instance.
				final SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore
                        .getInstance(prefs);
                // The confirmation text names the account that will be cleared, so the user sees
                // what OK affects.
                String msg = getString(R.string.lblResetHermesDDSAccount_Confirm) + "\n"
                        + getString(R.string.lblCurrentAccount) + "\n" + credentialStore.getAccount();

                new AlertDialog.Builder(JZ_MainActivity.this)
                  .setTitle(getString(R.string.app_name))
                  .setMessage(msg)
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setPositiveButton(getString(android.R.string.ok),
                          new DialogInterface.OnClickListener()
              			{
                      		@Override
                      		public void onClick(DialogInterface arg0, int arg1)
                      		{
	                      		// Clearing happens only when OK is pressed. checkHermesInfo runs
	                      		// right after so the screen shows the store's state after
	                      		// clearing, without waiting for onResume.
	                      		credentialStore.clearAccountInfo();
	                      		checkHermesInfo();
                      		}
              		    })
                  .setNeutralButton(getString(android.R.string.cancel), null)
                  .show();
			}
			else if (v == bottom_img_eye || v == bottom_txt_eye)
			{
				Intent intent = new Intent();
				// The eye tab opens MainActivity.
				intent.setClass(JZ_MainActivity.this, MainActivity.class);
				startActivity(intent);
			}
			else if (v == bottom_img_familyship || v == bottom_txt_familyship)
			{
				// Swaps panels: the top area and item list go away and the familyship panel
				// appears. onResume sees the panel visible and skips its refresh, so this state
				// survives a trip to another activity.
				top_layout.setVisibility(View.GONE);
				familyship_layout.setVisibility(View.VISIBLE);
				item_layout.setVisibility(View.GONE);
			}
			else if (v == bottom_img_cloud || v == bottom_txt_cloud)
			{
				
			}
			else if (v == bottom_img_mypro || v == bottom_txt_mypro)
			{
				// Returns to the account view, because checkHermesInfo also hides the familyship
				// panel and reapplies the login-dependent rows.
				checkHermesInfo();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.jz_activity_main);
		
		// Must be set before checkHermesInfo runs at the end of onCreate.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Every view lookup has to finish before initialize_click and checkHermesInfo, which use
		// these fields directly.
		top_layout = (LinearLayout)findViewById(R.id.jz_top_layout);
		top_img_person_icon = (ImageView)findViewById(R.id.img_persion_icon);
		top_txt_nickname = (TextView)findViewById(R.id.txt_nickname);
		top_btn_login = (Button)findViewById(R.id.jz_btn_login);
		
		familyship_layout = (LinearLayout)findViewById(R.id.jz_familyship_layout);
		familyship_layout1 = (RelativeLayout)findViewById(R.id.jz_layout_familyship1);
		familyship1_img = (ImageView)findViewById(R.id.jz_img_familyship1);
		familyship1_txt = (TextView)findViewById(R.id.jz_txt_familyship1);
		familyship1_img_right = (ImageView)findViewById(R.id.jz_img_familyship1_right);
		familyship_layout2 = (RelativeLayout)findViewById(R.id.jz_layout_familyship2);
		familyship2_img = (ImageView)findViewById(R.id.jz_img_familyship2);
		familyship2_txt = (TextView)findViewById(R.id.jz_txt_familyship2);
		familyship2_img_right = (ImageView)findViewById(R.id.jz_img_familyship2_right);
		familyship_layout3 = (RelativeLayout)findViewById(R.id.jz_layout_familyship3);
		familyship3_img = (ImageView)findViewById(R.id.jz_img_familyship3);
		familyship3_txt = (TextView)findViewById(R.id.jz_txt_familyship3);
		familyship3_img_right = (ImageView)findViewById(R.id.jz_img_familyship3_right);
		familyship_layout4 = (RelativeLayout)findViewById(R.id.jz_layout_familyship4);
		familyship4_img = (ImageView)findViewById(R.id.jz_img_familyship4);
		familyship4_txt = (TextView)findViewById(R.id.jz_txt_familyship4);
		familyship4_img_right = (ImageView)findViewById(R.id.jz_img_familyship4_right);
		
		item_layout = (LinearLayout)findViewById(R.id.jz_item_layout);
		item_layout_store = (RelativeLayout)findViewById(R.id.jz_layout_store);
		item_img_store = (ImageView)findViewById(R.id.jz_img_store);
		item_txt_store = (TextView)findViewById(R.id.jz_txt_store);
		item_img_right_store = (ImageView)findViewById(R.id.jz_img_store_right);
		item_layout_ask = (RelativeLayout)findViewById(R.id.jz_layout_ask);
		item_img_ask = (ImageView)findViewById(R.id.jz_img_ask);
		item_txt_ask = (TextView)findViewById(R.id.jz_txt_ask);
		item_img_right_ask = (ImageView)findViewById(R.id.jz_img_ask_right);
		item_layout_help = (RelativeLayout)findViewById(R.id.jz_layout_help);
		item_img_help = (ImageView)findViewById(R.id.jz_img_help);
		item_txt_help = (TextView)findViewById(R.id.jz_txt_help);
		item_img_right_help = (ImageView)findViewById(R.id.jz_img_help_right);
		item_layout_settings = (RelativeLayout)findViewById(R.id.jz_layout_settings);
		item_img_settings = (ImageView)findViewById(R.id.jz_img_settings);
		item_txt_settings = (TextView)findViewById(R.id.jz_txt_settings);
		item_img_right_settings = (ImageView)findViewById(R.id.jz_img_settings_right);
		item_layout_info = (RelativeLayout)findViewById(R.id.jz_layout_info);
		item_img_info = (ImageView)findViewById(R.id.jz_img_info);
		item_txt_info = (TextView)findViewById(R.id.jz_txt_info);
		item_img_right_info = (ImageView)findViewById(R.id.jz_img_info_right);
		item_layout_logout = (RelativeLayout)findViewById(R.id.jz_layout_logout);
		item_img_logout = (ImageView)findViewById(R.id.jz_img_logout);
		item_txt_logout = (TextView)findViewById(R.id.jz_txt_logout);
		item_img_right_logout = (ImageView)findViewById(R.id.jz_img_logout_right);
		
		bottom_img_eye = (ImageView)findViewById(R.id.jz_bottom_img_eye);
		bottom_img_familyship = (ImageView)findViewById(R.id.jz_bottom_img_familyship);
		bottom_img_cloud = (ImageView)findViewById(R.id.jz_bottom_img_cloud);
		bottom_img_mypro = (ImageView)findViewById(R.id.jz_bottom_img_mypro);
		bottom_txt_eye = (TextView)findViewById(R.id.jz_bottom_txt_eye);
		bottom_txt_familyship = (TextView)findViewById(R.id.jz_bottom_txt_familyship);
		bottom_txt_cloud = (TextView)findViewById(R.id.jz_bottom_txt_cloud);
		bottom_txt_mypro = (TextView)findViewById(R.id.jz_bottom_txt_mypro);
		
		// Wires the listeners first, then applies the initial panel visibility and login state.
		initialize_click();
		checkHermesInfo();
	}
	
	@Override
    protected void onResume()
	{
       super.onResume();
       
       // Refreshes the account view after returning from another activity, unless the familyship
       // panel is showing. checkHermesInfo always hides that panel, so calling it here would undo
       // the familyship tab.
       if (familyship_layout.getVisibility() == View.GONE)
           checkHermesInfo();
    }
	
	/**
	 * Registers the one shared listener on each view that onClickListener tests. A view left out
	 * of this list never reaches its branch, even though the comparison for it exists.
	 */
	private void initialize_click()
	{
		top_btn_login.setOnClickListener(onClickListener);
		familyship_layout1.setOnClickListener(onClickListener);
		familyship1_img.setOnClickListener(onClickListener);
		familyship1_txt.setOnClickListener(onClickListener);
		familyship1_img_right.setOnClickListener(onClickListener);
		familyship_layout2.setOnClickListener(onClickListener);
		familyship2_img.setOnClickListener(onClickListener);
		familyship2_txt.setOnClickListener(onClickListener);
		familyship2_img_right.setOnClickListener(onClickListener);
		familyship_layout3.setOnClickListener(onClickListener);
		familyship3_img.setOnClickListener(onClickListener);
		familyship3_txt.setOnClickListener(onClickListener);
		familyship3_img_right.setOnClickListener(onClickListener);
		familyship_layout4.setOnClickListener(onClickListener);
		familyship4_img.setOnClickListener(onClickListener);
		familyship4_txt.setOnClickListener(onClickListener);
		familyship4_img_right.setOnClickListener(onClickListener);
		item_layout_store.setOnClickListener(onClickListener);
		item_img_store.setOnClickListener(onClickListener);
		item_txt_store.setOnClickListener(onClickListener);
		item_img_right_store.setOnClickListener(onClickListener);
		item_layout_ask.setOnClickListener(onClickListener);
		item_img_ask.setOnClickListener(onClickListener);
		item_txt_ask.setOnClickListener(onClickListener);
		item_img_right_ask.setOnClickListener(onClickListener);
		item_layout_help.setOnClickListener(onClickListener);
		item_img_help.setOnClickListener(onClickListener);
		item_txt_help.setOnClickListener(onClickListener);
		item_img_right_help.setOnClickListener(onClickListener);
		item_layout_settings.setOnClickListener(onClickListener);
		item_img_settings.setOnClickListener(onClickListener);
		item_txt_settings.setOnClickListener(onClickListener);
		item_img_right_settings.setOnClickListener(onClickListener);
		item_layout_info.setOnClickListener(onClickListener);
		item_img_info.setOnClickListener(onClickListener);
		item_txt_info.setOnClickListener(onClickListener);
		item_img_right_info.setOnClickListener(onClickListener);
		item_layout_logout.setOnClickListener(onClickListener);
		item_img_logout.setOnClickListener(onClickListener);
		item_txt_logout.setOnClickListener(onClickListener);
		item_img_right_logout.setOnClickListener(onClickListener);
		bottom_img_eye.setOnClickListener(onClickListener);
		bottom_img_familyship.setOnClickListener(onClickListener);
		bottom_img_cloud.setOnClickListener(onClickListener);
		bottom_img_mypro.setOnClickListener(onClickListener);
		bottom_txt_eye.setOnClickListener(onClickListener);
		bottom_txt_familyship.setOnClickListener(onClickListener);
		bottom_txt_cloud.setOnClickListener(onClickListener);
		bottom_txt_mypro.setOnClickListener(onClickListener);
	}
	
	/**
	 * Resets the screen to the account view and chooses logged-in or logged-out rows from the
	 * stored nickname. The store is fetched from prefs again on each call, so a change made
	 * elsewhere, such as by the login screen or a logout, is picked up.
	 */
	private void checkHermesInfo()
	{
		SharedPreferencesCredentialStore credentialStore = SharedPreferencesCredentialStore.getInstance(prefs);
        
		// Unconditionally leaves familyship mode. This is why onResume skips the call while that
		// panel is visible.
		top_layout.setVisibility(View.VISIBLE);
		familyship_layout.setVisibility(View.GONE);
		item_layout.setVisibility(View.VISIBLE);
        
		String nickname = credentialStore.getNickName();
        // An empty nickname counts as not logged in. The login button and the store and ask rows
        // show, settings keeps its space as INVISIBLE, and logout is removed from the layout.
        if (nickname.equals(""))
        {
        	top_img_person_icon.setVisibility(View.GONE);
        	top_txt_nickname.setText(getString(R.string.jz_lbl_not_login_yet));
          	top_btn_login.setVisibility(View.VISIBLE);
          	item_layout_store.setVisibility(View.VISIBLE);
          	item_layout_ask.setVisibility(View.VISIBLE);
          	item_layout_help.setVisibility(View.VISIBLE);
          	item_layout_settings.setVisibility(View.INVISIBLE);
          	item_layout_info.setVisibility(View.VISIBLE);
          	item_layout_logout.setVisibility(View.GONE);
        }
        else
        {
        	// With a nickname, the icon and name show, the login button and the store and ask rows
        	// are removed, and help, settings, info and logout are visible.
        	top_img_person_icon.setVisibility(View.VISIBLE);
        	top_txt_nickname.setText(nickname);
          	top_btn_login.setVisibility(View.GONE);
          	item_layout_store.setVisibility(View.GONE);
          	item_layout_ask.setVisibility(View.GONE);
         	item_layout_help.setVisibility(View.VISIBLE);
         	item_layout_settings.setVisibility(View.VISIBLE);
         	item_layout_info.setVisibility(View.VISIBLE);
         	item_layout_logout.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Shows a dialog with one neutral button labelled by closeStrID. The given listener runs when
	 * it is pressed, and a null listener makes the button just dismiss the dialog.
	 */
	private void showAlertDialog_nb(Context context, String title, String msg,
            int iconID, int closeStrID, DialogInterface.OnClickListener saveListener)
    {
        new AlertDialog.Builder(context)
          .setIcon(iconID)
          .setTitle(title)
          .setMessage(msg)
          .setNeutralButton(closeStrID, saveListener)
          .show();
    }
}
