/*
 * Resets the shared CurrentActivity record to 0 on pause, after BaseActivity's onPause already
 * has, and sets it the same way its parent does.
 */
package com.cytelor.abm.activity.base;

import com.cytelor.abm.service.CurrentActivity;

public class BaseCurrentActivity extends BaseActivity
{
	@Override
	protected void onPause()
	{
		super.onPause();

		setCurrentActivity(0);
	}

	@Override
	protected void setCurrentActivity(int cmd, int station)
	{
		CurrentActivity.setCurrentActivity(cmd, station);
	}
	
	@Override
	protected void setCurrentActivity(int cmd)
	{
		setCurrentActivity(cmd, 0);
	}
	
}
