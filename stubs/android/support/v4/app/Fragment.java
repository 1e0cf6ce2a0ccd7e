/*
 * Stand-in for the support library's Fragment, as this project calls it (short obfuscated member
 * names). It is a framework android.app.Fragment: each framework call hands on to the short name
 * that the app's fragments override, and the short helpers hand on to the framework.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

	/** Creates the named fragment class, with the arguments when there are any. */
	public static Fragment a(Context context, String fname, Bundle args) {
		try {
			Fragment fragment = (Fragment) Class.forName(fname, true, context.getClassLoader()).newInstance();
			if (args != null) {
				fragment.setArguments(args);
			}
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException("Unable to instantiate fragment " + fname, e);
		}
	}

	/** The fragment's activity. */
	public final FragmentActivity g() {
		return (FragmentActivity) getActivity();
	}

	/** The fragment's root view. */
	public final View k() {
		return getView();
	}

	/** Starts an activity. */
	public final void a(Intent intent) {
		startActivity(intent);
	}

	/** Starts an activity whose result comes back to a(int, int) with request code 0. */
	public final void b(Intent intent) {
		startActivityForResult(intent, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container);
	}

	public View a(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	public void a(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		c(savedInstanceState);
	}

	public void c(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		d(outState);
	}

	public void d(Bundle outState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		a();
	}

	public void a() {
	}

	@Override
	public void onResume() {
		super.onResume();
		b();
	}

	public void b() {
	}

	@Override
	public void onPause() {
		super.onPause();
		c();
	}

	public void c() {
	}

	@Override
	public void onStop() {
		super.onStop();
		d();
	}

	public void d() {
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		h();
	}

	public void h() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		l();
	}

	public void l() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		m();
	}

	public void m() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		n();
	}

	public void n() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode);
	}

	public void a(int requestCode, int resultCode) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		a(menu, inflater);
	}

	public void a(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(item);
	}

	public boolean a(MenuItem item) {
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return b(item);
	}

	public boolean b(MenuItem item) {
		return false;
	}
}
