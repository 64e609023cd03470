/*
 * Base class for centered wrap-content dialogs in the MyDialog style. The constructor sets the
 * layout and then calls the subclass's initViews, which runs before the subclass's own field
 * initializers. When given a context that is not an Activity, the dialog window switches to the
 * system alert type.
 */
package com.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bm.shizishu.R;

/**
 * 提示消息弹出层控件
 */
public abstract class CustomDialog extends Dialog{
	private Context context;

	public CustomDialog(Context context, int layout) {
		super(context,R.style.MyDialog);
		this.context = context;
		createDialog(layout);
	}
	
	public void closeDialog(){
		CustomDialog.this.dismiss();
	}
	
	public void createDialog(int layout){
		setContentView(layout);
		Window dialogWindow = this.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();   
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;   
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;  
        dialogWindow.setAttributes(lp);
        initViews();//初始化控件
        //toastb必须设置为系统信息否则不可见
        if(!(context instanceof Activity)){  
        	getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);  
        }  
	}
	
	public abstract void initViews();
	
}
