/*
 * Stand-in for the support library's ListFragment, as this project calls it: the list is the
 * @android:id/list view of the layout that the fragment inflates; a tapped row calls b(int).
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView list;
	private ListAdapter adapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		list = (ListView) view.findViewById(android.R.id.list);
		list.setOnItemClickListener(this);
		if (adapter != null) {
			list.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroyView() {
		list = null;
		super.onDestroyView();
	}

	public void setListAdapter(ListAdapter listAdapter) {
		adapter = listAdapter;
		if (list != null) {
			list.setAdapter(listAdapter);
		}
	}

	public final void a(ListAdapter listAdapter) {
		setListAdapter(listAdapter);
	}

	public ListView getListView() {
		return list;
	}

	public final ListView w() {
		return getListView();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		b(position);
	}

	/** A row of the list was tapped. */
	public void b(int position) {
	}
}
