/*
 * Main screen after login, with a toolbar, a left drawer and a bottom navigation bar whose menus
 * depend on the logged-in user's type. Bottom items switch among message, schedule and business
 * fragments; each is created once, cached by item id, and then detached and re-attached. Drawer
 * items open other activities. A broadcast receiver marks new messages as pending and refreshes
 * the message list when that page is showing, or later when it is shown. The same receiver
 * restarts the app on a relogin broadcast, and the toolbar menu and title follow the current page.
 */
package com.jx.xj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.crashlytics.android.Crashlytics;
import com.jx.client.Client;
import com.jx.common.RestartAPPTool;
import com.jx.xj.Manifest;
import com.jx.xj.R;
import com.jx.xj.activity.home.BusinessFragment;
import com.jx.xj.activity.home.ScheduleFragment;
import com.jx.xj.activity.message.MessageFragment;
import com.jx.xj.activity.message.SelectTagActivity;
import com.jx.xj.activity.settings.MyInfoStudentActivity;
import com.jx.xj.activity.settings.MyInfoTeacherActivity;
import com.jx.xj.activity.settings.SettingsActivity;
import com.jx.xj.activity.settings.UploadMyPhotoActivity;
import com.jx.xj.common.Constants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements
		NavigationView.OnNavigationItemSelectedListener, 
		BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Request codes matched in onActivityResult to tell which launched screen returned.
     */
    public static int REQUEST_CODE_UPLOAD_IMAGE = 100;
    public static int REQUEST_CODE_READ_BAR_CODE = 101;
	/**
	 * True between onResume and onPause; it is public and static, so it can be read without an
	 * instance.
	 */
	public static boolean isForeground = false;
    private BottomNavigationView bottomNavigationView;
    private NavigationView leftNavigationView;
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    /**
     * Fragments already created, keyed by the menu item id as a string, so returning to a page
     * reuses its instance.
     */
    private Map<String, Fragment> mFragments = new HashMap<>();
    /**
     * Item id of the page showing; -1 before the first page is chosen, so the first selection
     * always differs.
     */
    private int mCurrentFragmentId = -1;
    private MessageReceiver mMessageReceiver;
	/**
	 * Set when a message broadcast arrives, and cleared only after the message list refreshes
	 * successfully.
	 */
	private boolean refreshMessage = false;
	private CircleImageView mMyPhoto;
	private int mUserType;
    
    private TextView mTitle;
    private Toolbar mToolbar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
		// Marked as running here and cleared again in onDestroy.
		app.setIsRunning(true);
		setContentView(R.layout.activity_main);

		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onToolbarItemClicked(item);
			}
		});
		mTitle = (TextView)findViewById(R.id.toolbar_title);
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				mToolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		// Requires the application to already hold the logged-in user, which LoginActivity sets
		// before opening this screen.
		mUserType = app.getLoginUser().getUserType();  //获取当前登录用户的类型
		leftNavigationView = (NavigationView) findViewById(R.id.nav_view);
		leftNavigationView.setNavigationItemSelectedListener(this);
		bottomNavigationView = (BottomNavigationView)findViewById(R.id.bottomNavigation);
		bottomNavigationView.setOnNavigationItemSelectedListener(this);
		// Only the student and teacher types get drawer and bottom menus.
		if (mUserType == Constants.USER_TYPE_STUDENT) {  //学生
			leftNavigationView.inflateMenu(R.menu.activity_main_drawer_student);
			bottomNavigationView.inflateMenu(R.menu.navigation_student);
		} else if (mUserType == Constants.USER_TYPE_TEACHER) {  //教师
			leftNavigationView.inflateMenu(R.menu.activity_main_drawer_teacher);
			bottomNavigationView.inflateMenu(R.menu.navigation_teacher);
		}
		// The fragment manager and receiver are set up before initUI, because showing the first
		// page needs the manager.
		mFragmentManager = getSupportFragmentManager();
		registerMessageReceiver();
		initUI();
	}

	//重建后，显示底部导航恢复选中的页面
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Re-running the selection for the restored bottom item switches the page if it differs
		// from the first page that onCreate showed.
		onNavigationItemSelected(bottomNavigationView.getMenu().findItem(bottomNavigationView.getSelectedItemId()));
	}

	private void initUI() {
		showFirstPage();
		initUserInfo();
	}

	//显示首页
	private void showFirstPage() {
		// The first bottom item is selected by calling the listener directly, so the toolbar title
		// and menu are set as well.
		MenuItem firstItem = bottomNavigationView.getMenu().getItem(0);
		onNavigationItemSelected(firstItem);
	}

	//初始化用户信息，显示在左侧菜单的header中。
	private void initUserInfo() {
		View header = leftNavigationView.getHeaderView(0);
		mMyPhoto = (CircleImageView) header.findViewById(R.id.my_photo);
		mMyPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, UploadMyPhotoActivity.class), REQUEST_CODE_UPLOAD_IMAGE);
			}
		});
		loadMyPhoto();
		TextView myName = (TextView) header.findViewById(R.id.my_name);
		myName.setText(app.getLoginUser().getUserName());
	}

	/**
	 * 加载头像到左侧菜单
	 */
	private void loadMyPhoto() {
		// The URL is built from the client's user id; for example, user id 42 gives serverUrl +
		// /myPhoto/thumbnail_xj_42.jpg. The default user image shows while the photo loads.
		String myPhotoFile = "thumbnail_xj_" + Client.getClient().getUserId() + ".jpg";
		String url = Client.getClient().getServerUrl() + "/myPhoto/" + myPhotoFile;
		Picasso.with(this).load(url).noFade().placeholder(R.mipmap.user).into(mMyPhoto);
	}

	//上传头像后要刷新头像
	private void reLoadMyPhoto() {
		String myPhotoFile = "thumbnail_xj_" + Client.getClient().getUserId() + ".jpg";
		String url = Client.getClient().getServerUrl() + "/myPhoto/" + myPhotoFile;
		// The URL does not change after an upload, so the cached copy is invalidated first;
		// otherwise the old photo would show again.
		Picasso.with(this).invalidate(url);
		Picasso.with(this).load(url).noFade().placeholder(R.mipmap.user).into(mMyPhoto);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		//数字越大优先度越高
		filter.setPriority(1000);
		filter.addAction(Constants.MESSAGE_RECEIVED_ACTION);
		filter.addAction("jx.xj.com.user.relogin");
		// Only broadcasts sent by holders of the JPUSH_MESSAGE permission are delivered here.
		registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
	   	super.onResume();
		isForeground = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mMessageReceiver);
		app.setIsRunning(false);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Back closes an open drawer first, and leaves the screen only when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu; the toolbar menu is filled by loadFragmentActions
		// instead.
		return false;
	}
	
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		boolean consumed = false;
		// The bottom bar and the drawer share this listener: the six page ids switch fragments,
		// and any other id is treated as a drawer item. Both paths return true, so the item is
		// shown as selected.
		switch (id) {
			case R.id.nav_student_message:
			case R.id.nav_student_schedule:
			case R.id.nav_student_business:
			case R.id.nav_teacher_message:
			case R.id.nav_teacher_schedule:
			case R.id.nav_teacher_business:
				consumed = navigateToFragment(item);
				break;
			default:
				consumed = onDrawerLayoutMenuClicked(item);
				break;
		}
		return consumed;
	}

	/**
	 * 点击左侧弹出现菜单后，进入下一界面
	 * @param item
     */
	private boolean onDrawerLayoutMenuClicked(MenuItem item) {
		Intent intent = null;
		int id = item.getItemId();
		if (id == R.id.nav_base_info_teacher) {
			intent = new Intent(this, MyInfoTeacherActivity.class);
		} else if (id == R.id.nav_base_info_student) {
			intent = new Intent(this, MyInfoStudentActivity.class);
		} else if (id == R.id.nav_settings) {
			intent = new Intent(this, SettingsActivity.class);
		}
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer closes for any item, including ids with no matching screen.
		drawer.closeDrawer(GravityCompat.START);
		if (intent != null) {
			startActivity(intent);
		}
		return true;
	}

	/**
	 * 根据选择到的item来进行显示工作。
	 * @param item
	 * @return
     */
	private boolean navigateToFragment(MenuItem item) {
		int id = item.getItemId();
		// Selecting the page already shown does nothing, but the method still returns true.
		if (mCurrentFragmentId != id) { //当前fragment与要显示的fragment不同
			if (null != mCurrentFragment) {
				// The old page is detached, not removed, so its instance stays in the manager for
				// a later attach.
				mFragmentManager.beginTransaction().detach(mCurrentFragment).commit();
			}
			mCurrentFragmentId = id;
			String fragmentId = String.valueOf(id);
			Fragment matchedFramgment = mFragments.get(fragmentId);
			if(null != matchedFramgment) {  //已存在
				mFragmentManager.beginTransaction().attach(matchedFramgment).commit();
				mCurrentFragment = matchedFramgment;
				loadFragmentActions(id);
				// A reused message page picks up any message that arrived while it was hidden.
				refreshMessage();
			} else {
				Fragment newFragment = null;
				if (id == R.id.nav_student_message || id == R.id.nav_teacher_message) {
					newFragment = new MessageFragment();
					refreshMessage();
				} else if (id == R.id.nav_student_schedule || id == R.id.nav_teacher_schedule) {
					newFragment = new ScheduleFragment();
				} else if (id == R.id.nav_student_business || id == R.id.nav_teacher_business) {
					newFragment = new BusinessFragment();
				}
				if (null != newFragment) {
					FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
					// A new page replaces the container content and is cached under its id.
					fragmentTransaction.replace(R.id.content_fl, newFragment);
					fragmentTransaction.commit();
					mFragments.put(fragmentId, newFragment);
					mCurrentFragment = newFragment;
					loadFragmentActions(id);
				}
			}
		}
		return true;
	}

	/**
	 * 加载fragment对应的操作
	 * @param fragmentId fragment id
     */
	private void loadFragmentActions(int fragmentId) {  //设置工具栏上的菜单和标题
		// The menu is cleared first so only the current page's actions remain; only the message
		// page adds actions.
		mToolbar.getMenu().clear();
		if (fragmentId == R.id.nav_student_message || fragmentId == R.id.nav_teacher_message) {
			if (mUserType == Constants.USER_TYPE_STUDENT) { //学生
				mToolbar.inflateMenu(R.menu.toolbar_student_message);
			} else if(mUserType == Constants.USER_TYPE_TEACHER) { //教师
				// A teacher whose user id equals the department id gets the department menu.
				if(app.getLoginUser().getUserId().equals(app.getLoginUser().getDeptId())) { //该教师为系级管理员
					mToolbar.inflateMenu(R.menu.toolbar_dept_message);
				} else { //未被设定为系级管理员
					mToolbar.inflateMenu(R.menu.toolbar_teacher_message);
				}
			}
			mTitle.setText("消息");
		} else if (fragmentId == R.id.nav_student_schedule || fragmentId == R.id.nav_teacher_schedule) {
			mTitle.setText("日程");
		} else if (fragmentId == R.id.nav_student_business || fragmentId == R.id.nav_teacher_business) {
			mTitle.setText("事务");
		}
	}

	/**
	 *	处理toolbar中各选项的点击事件
	 * @param item 指示被点中的item
	 * @return 事件处理结果
     */
	private boolean onToolbarItemClicked(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_msg_all:
			case R.id.action_msg_received:
			case R.id.action_msg_sended:
				// The three filter items flip their checked state and then reload the list with
				// the matching filter.
				if (item.isChecked()) {  //已选中
					item.setChecked(false);
				} else {  //未选中
					item.setChecked(true);
				}
				filterMessage(item.getItemId());
				break;
			case R.id.action_send_msg:
				Intent intent = new Intent(this, SelectTagActivity.class);
				// Request code 0 is not handled in onActivityResult.
				startActivityForResult(intent, 0);
				break;
			// The cast assumes the message page is current when this action is present.
			case R.id.action_sync_msg:
				((MessageFragment)mCurrentFragment).refreshList(true);  //主动刷新消息列表
				break;
			default:
				//do nothing
		}
		return true;
	}

	/**
	 *	过滤消息
	 * @param itemId 指示用户的选项
     */
	private void filterMessage(int itemId) {
		// Maps the item to a filter name: action_msg_sended gives "sended", and action_msg_all
		// falls through to "all". Nothing happens unless the message page is current.
		String filter = "all";
		if (itemId == R.id.action_msg_sended) { //已发消息
			filter = "sended";
		} else if (itemId == R.id.action_msg_received){ //接收消息
			filter = "received";
		}
		if (isMessageFragment()) {
			try {
				((MessageFragment)mCurrentFragment).getMessages(filter);  //刷新消息列表
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled: a barcode scan shows its "result" extra as a toast,
		// and a photo upload reloads the avatar.
		if(resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_READ_BAR_CODE) {
	            //处理扫描结果（在界面上显示）
	            Bundle bundle = data.getExtras();
	            String scanResult = bundle.getString("result");
	            Toast.makeText(getApplicationContext(), scanResult, Toast.LENGTH_SHORT).show();
	        }
			else if(requestCode == REQUEST_CODE_UPLOAD_IMAGE){
				reLoadMyPhoto();
			}
		}
	}

	/**
	 *	判断当前的fragment是否是消息界面
	 * @return 判断结果
     */
	private boolean isMessageFragment() {
		return (mCurrentFragmentId == R.id.nav_student_message) || (mCurrentFragmentId == R.id.nav_teacher_message);
	}

	/**
	 * 当有新消息来到时，刷新消息，如果fragment不为消息界面，当其变成消息界面时刷新
	 * 该函数可以由收到消息来进行触发，也可以由消息界面显示来触发
     */
	private void refreshMessage() {
		// A failed refresh leaves the flag set, so the next call tries again.
		if (isMessageFragment() && refreshMessage) {  //当前在显示消息界面且有新消息
			try {
				((MessageFragment)mCurrentFragment).refreshList(false); //刷新消息；
				refreshMessage = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * As a receiver registered without a handler it runs on the main thread, so it can change the
	 * activity's fields directly.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				refreshMessage = true; //设置一条有新消息标志
				refreshMessage(); //尝试刷新消息列表
				// 清除本地通知
				JPushInterface.clearLocalNotifications(getApplicationContext());
			} else if ("jx.xj.com.user.relogin".equals(intent.getAction())) {
                // The restart is posted to run after onReceive returns rather than inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RestartAPPTool.restartAPP(app);
                    }
                }, 100);
			}
		}
	}
	
}
