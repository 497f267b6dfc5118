/*
 * Two callbacks for the user's answer to an auto-update prompt: confirm or cancel.
 */
package com.oblabex.autoupdate;

public interface AutoUpdateInterface
{
	public void autoUpdateComfirm();
	public void autoUpdateCancle();
}
