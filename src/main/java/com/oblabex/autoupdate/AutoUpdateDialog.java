/*
 * Fills dialog_auto_update with the entity's version name and description. Both buttons share the
 * single onClick, which closes the dialog and forwards the choice to the AutoUpdateInterface it
 * was given.
 */
package com.oblabex.autoupdate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jx.xj.R;
import com.oblabex.autoupdate.entity.AutoUpdateEntity;

/**
 * Shows the new version and its description; closes only through "更新" or "取消".
 */
public class AutoUpdateDialog extends Dialog implements View.OnClickListener
{
	private AutoUpdateInterface autoUpdate;

	public AutoUpdateDialog(Context context, AutoUpdateEntity entity, AutoUpdateInterface autoUpdate)
	{
		super(context);
		this.autoUpdate = autoUpdate;
		// This must come before the findViewById calls below, which would return null without a
		// content view.
		setContentView(R.layout.dialog_auto_update);
		setCancelable(false);
		((TextView) findViewById(R.id.tvUpdateVersion)).setText("最新版本：" + entity.getVersionName());
		((TextView) findViewById(R.id.tvUpdateDescription)).setText(entity.getDescription());
		findViewById(R.id.btnUpdate).setOnClickListener(this);
		findViewById(R.id.btnUpdateCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The dialog is dismissed before the callback, so it is gone either way. Any view id other
		// than btnUpdate is treated as cancel.
		dismiss();
		if (v.getId() == R.id.btnUpdate)
			autoUpdate.autoUpdateComfirm();
		else
			autoUpdate.autoUpdateCancle();
	}

	/**
	 * Told which button was pressed: 1 更新, 2 取消.
	 */
	public interface AutoUpdateDialogListener
	{
		void onClick(int id);
	}
}
