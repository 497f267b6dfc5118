/*
 * Creating an instance shows AutoUpdateDialog at once, with this object as the AutoUpdateInterface
 * the dialog calls back. Confirming starts DownloadService with the entity's url under EXTRA_URL.
 * Either choice then reports 1 or 2 to the optional listener.
 */
package com.oblabex.autoupdate;

import android.content.Context;
import android.content.Intent;

import com.oblabex.autoupdate.entity.AutoUpdateEntity;
import com.oblabex.autoupdate.service.DownloadService;

/**
 * Shows the AutoUpdateDialog for an entity; "更新" starts DownloadService with the apk url.
 */
public class AutoUpdate implements AutoUpdateInterface
{
	private Context context;
	private AutoUpdateEntity entity;
	private AutoUpdateDialog.AutoUpdateDialogListener listener;

	public AutoUpdate(Context context, AutoUpdateEntity entity)
	{
		this.context = context;
		this.entity = entity;
		// The dialog is shown inside the constructor, but its callbacks come only on a later
		// button press, so a listener set right after construction is in place in time.
		new AutoUpdateDialog(context, entity, this).show();
	}

	public void setAutoDialogListener(AutoUpdateDialog.AutoUpdateDialogListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void autoUpdateComfirm()
	{
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DownloadService.EXTRA_URL, entity.getUrl());
		context.startService(intent);
		// The listener is optional, and without one confirming only starts the service.
		if (listener != null)
			listener.onClick(1);
	}

	@Override
	public void autoUpdateCancle()
	{
		if (listener != null)
			listener.onClick(2);
	}
}
