/*
 * Shows the inherited conversation list and sets up the title bar according to the logged-in
 * user's userLevel. Taps are routed to the login screen, a contact screen or a chat screen.
 * setUpView runs the parent setup first, then configures etb and attaches the click listeners and
 * the context menu registration. The left button and the popup's first row share one routing rule:
 * levels "4" and "2" open ChatPhoneTwoAc, and all other levels open ChatPhoneAc. A long press
 * deletes the conversation and its invite records, then refreshes the list. The intent field is
 * reused by every listener that starts an activity.
 */
package com.bm.szs.fm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.entity.User;
import com.bm.im.db.InviteMessgeDao;
import com.bm.im.fm.EaseConversationListFragment;
import com.bm.shizishu.R;
import com.bm.szs.im.ChatActivity66;
import com.bm.szs.im.ChatPhoneAc;
import com.bm.szs.im.ChatPhoneTwoAc;
import com.bm.szs.login.LoginAc;
import com.bm.util.PopWindowUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

/**
 * Conversation list whose title-bar buttons depend on userLevel of App.getInstance().getLoginUser().
 * Level "4" shows only the left "通讯录" button. Other levels show only the right "+" button, which
 * opens the popup.
 */
@SuppressLint("NewApi")
public class MessageFm extends EaseConversationListFragment implements View.OnClickListener {
	private TextView errorText;
	private Context context;
	Intent intent = null;
	PopWindowUtil popWindowUtil;
	/**
	 * Labels for the popup rows. getCount returns this array's length, so the popup has exactly
	 * two rows, and each row position indexes into it.
	 */
	private String strs[] = new String[] { "通讯录", "群发"};

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void setUpView() {
		// The parent setup runs before etb, conversationListView and list_itease_layout are used
		// below.
		super.setUpView( );
		User user2=App.getInstance().getLoginUser();
		// With no user, LoginAc is started, but the listeners below are still registered. They
		// read getLoginUser() again at click time.
		if(user2!=null){
		  // This compares with equals on the field itself, so a null userLevel throws here. The
		  // click handlers call "4".equals(...) instead, so there a null level just takes the else
		  // branch.
		  if(user2.userLevel.equals("4")){
			  etb.setLeftText("通讯录");
			  etb.setRightLayoutVisibility(View.GONE);
		  }else{
			  //加群发
			  etb.setRightImageResource(R.drawable.msg_jia);
			  etb.setLeftLayoutVisibility(View.GONE);
		  }
		  
		}else {
			intent = new Intent(getActivity(),LoginAc.class);
			startActivity(intent);
		}
		etb.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = App.getInstance().getLoginUser();
				if (user == null) {
					intent = new Intent(getActivity(),LoginAc.class);
					startActivity(intent);
					return;
				}
				// Levels "4" and "2" open ChatPhoneTwoAc. Any other level, for example "3", opens
				// ChatPhoneAc. Both screens receive activityType "left".
				if ("4".equals(user.userLevel)||"2".equals(user.userLevel)) {
					intent = new Intent(getActivity(),ChatPhoneTwoAc.class);
				}else {
					intent = new Intent(getActivity(),ChatPhoneAc.class);
				}
				intent.putExtra("activityType", "left");
				startActivity(intent);
			}
		});
		etb.setRightLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  if (App.getInstance().getLoginUser() == null) {
				  startActivity(new Intent(getActivity(),LoginAc.class));
				  return;
			  }
			  showPopwindow();
			}
		});
		// Both views share the single menu built in onCreateContextMenu.
		this.registerForContextMenu(conversationListView);
		this.registerForContextMenu(list_itease_layout);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationListView.getItem(position);
				String username = conversation.getUserName();
				// Tapping a conversation with the current chat user shows a toast instead of
				// opening a chat.
				if (username.equals(EMChatManager.getInstance().getCurrentUser()))
					Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				else {
					Intent intent = new Intent(getActivity(), ChatActivity66.class);
					if (conversation.isGroup()) {
							// Only group conversations get a chatType extra: 3 for a chat room and
							// 2 for any other group. One-to-one chats carry just userId.
							intent.putExtra("chatType",conversation.getType()== EMConversation.EMConversationType.ChatRoom?3:2);		
					}
					intent.putExtra("userId", username);
					startActivity(intent);
				}
			}
		});
	}

	private void showPopwindow() {
		int[] location = new int[2];
		etb.getLocationOnScreen(location);
	    popWindowUtil	= new PopWindowUtil(getActivity(), R.layout.pop_msg_jia);
		// The popup is anchored to etb. x is etb's left edge plus two thirds of the screen width
		// minus 50. y is 10 below the bar. The width is one third of the screen. For example, with
		// a 1080-wide screen and etb at x 0, x is 670 and the width is 360.
		popWindowUtil.getPopupWindowInstance(new PopWindowUtil.InitView() {

			@Override
			public void initView(View contentView,final PopupWindow mPopupWindow) {
				ListView lv_list=(ListView) contentView.findViewById(R.id.lv_qy);
				lv_list.setAdapter(new BaseAdapter() {

					@Override
					public View getView( final int position, View convertView, ViewGroup parent) {
						// convertView is ignored and every row is inflated fresh. The icon is
						// chosen by position to match strs.
						convertView=View.inflate(getActivity(),R.layout.item_poplist_msg_jia,null);
						TextView msg_cho=(TextView) convertView.findViewById(R.id.tv_msg_cho);
						ImageView iv_msg_cho=(ImageView) convertView.findViewById(R.id.iv_msg_cho);
						if(position==0){iv_msg_cho.setImageResource(R.drawable.tongxun);}
						if(position==1){iv_msg_cho.setImageResource(R.drawable.qunfa);}
						msg_cho.setText(strs[position]);
						return convertView;
					}
					
					@Override
					public long getItemId(int position) {
						return 0;
					}
					
					@Override
					public Object getItem(int position) {
						return null;
					}
					
					@Override
					public int getCount() {
						return strs.length;
					}
				});
				
				lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The popup is dismissed before the next screen starts, so it does not
						// stay over it.
						mPopupWindow.dismiss();
						// Row 0 repeats the left title button's routing and extra exactly.
						if(position==0){
							if ("4".equals(App.getInstance().getLoginUser().userLevel)||"2".equals(App.getInstance().getLoginUser().userLevel)) {
								intent = new Intent(getActivity(),ChatPhoneTwoAc.class);
							}else {
							  intent = new Intent(getActivity(),ChatPhoneAc.class);
							}
							intent.putExtra("activityType", "left");
							startActivity(intent);
						}
						// Row 1 opens one of the same two screens, but with activityType "right".
						if(position==1){
							if ("4".equals(App.getInstance().getLoginUser().userLevel)||"2".equals(App.getInstance().getLoginUser().loginTag)) {
								intent = new Intent(getActivity(),ChatPhoneTwoAc.class);
							}else {
							  intent = new Intent(getActivity(),ChatPhoneAc.class);
							}
							intent.putExtra("activityType", "right");
							startActivity(intent);
						}
					}
				});
			}
		}, this.etb, 0, (location[0]+  App.getInstance().getScreenWidth()*2/3-50), location[1]+ this.etb.getHeight()+10, App.getInstance().getScreenWidth()*1/3, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	@Override
	protected void onConnectionConnected() {
		super.onConnectionConnected();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean deleteMessage = false;
		// The try block below deletes the conversation whichever item was picked. This flag only
		// controls what deleteConversation receives as its third argument and whether this handler
		// consumes the event.
		if (item.getItemId() == R.id.delete_conversation) {
			deleteMessage = true;
		}
		// If any step fails, for example when the menu info is not an AdapterContextMenuInfo and
		// the cast throws, the catch stores "delate" as false and hides list_itease_layout.
		try {
    		int arg1 = ((android.widget.AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;	
    		EMConversation tobeDeleteCons = conversationListView.getItem(((android.widget.AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
    		// 删除此会话
    		EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
    		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
    		inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
    		refresh();
		} catch (Exception e) {
		   getActivity().getSharedPreferences("list_itease_layout", Context.MODE_PRIVATE).edit().putBoolean("delate",false).commit();
		   list_itease_layout.setVisibility(View.GONE);
		}
		// Returns true for the delete item. Other items go to the parent handler.
		return deleteMessage ? true : super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
}
