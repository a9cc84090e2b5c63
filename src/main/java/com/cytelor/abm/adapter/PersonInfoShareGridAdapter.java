package com.cytelor.abm.adapter;

import android.content.Context;

/**
 * The latest shares on the user's own profile: the same grid as another user's profile.
 */
public class PersonInfoShareGridAdapter extends UserInfoShareGridAdapter {

	public PersonInfoShareGridAdapter(Context context) {
		super(context);
	}
}
