/*
 * List dashboard screen whose concrete subclasses must implement onItemClick.
 */
package com.mivorio.dev791512.app896387;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity
		implements AdapterView.OnItemClickListener {
}
