package com.mivorio.dev791512.app896387;

import android.widget.AdapterView;

/**
 * List screen on MivorioActivity; concrete subclasses must implement onItemClick.
 */
public abstract class ActionBarListActivity extends MivorioActivity
		implements AdapterView.OnItemClickListener {
}
