/*
 * Lets the player pick which game role to log in with, using role rows held in the TableCache
 * singleton. onActivityCreated prepares a non-cancelable spinner dialog and calls
 * loadRolesIfNeeded. That method either fetches the rows from the server or uses the cached ones;
 * RoleDataListener sends the server result back into handleRoles, or ends the login flow.
 * handleRoles logs in at once when there are zero or one rows. Otherwise it builds a row of
 * RoleItem cells, and the login button verifies the selected role through RoleVerifyListener
 * before logging in by team.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.TableCache;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.open.ProcessCallbacks;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.tortetro.mobilesdk.SnailMiscCallbackListener;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;

public class SnailFragmentChooseRole extends SnailFragment {
	private final static String TAG="SnailFragmentChooseRole";
	private LinearLayout layout;
	/**
	 * Stays null until onActivityCreated creates it, which is why showLoading and hideLoading both
	 * check for null.
	 */
	ProgressDialog progressDialog;
	/**
	 * The cell the user last tapped; while it is null, the login button only shows a prompt toast.
	 */
	private RoleItem selectedItem;
	private List<RoleItem> lists;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView");
		return inflater.inflate(getLayoutIdByName("snail_chooserole_activity"),container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// On a repeat onActivityCreated the existing dialog is kept and dismissed rather than
		// rebuilt, so a spinner left from an earlier pass is not still showing before the roles
		// load again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mainActivity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("正在验证信息...");
		} else {
			hideLoading();
		}
		loadRolesIfNeeded();
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog before the fragment is destroyed so it is not left on screen.
		hideLoading();
		super.onDestroy();
	}

	@Override
	protected final void setupViews() {
		super.setupViews();

		// Ends the login process with code -2 and closes the host activity; the method is final,
		// so subclasses cannot change this.
		ProcessCallbacks.finishLoginProcess(-2);
		mainActivity.finish();
	}

	private void showLoading() {
		if (progressDialog != null) {
			// The isShowing check keeps repeated calls from showing the same dialog a second time.
			if (!progressDialog.isShowing())
				progressDialog.show();
		}
	}

	private void hideLoading() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private void loadRolesIfNeeded() {
		final TableCache tableCache = TableCache.getInstance();

		// A null row array means no role data has been fetched yet. An empty but non-null array
		// skips the fetch, and handleRoles then falls back to the default login.
		if (tableCache.getRows() == null) {
			showLoading();
			// RoleDataListener keeps a reference to this fragment: forwardTo runs handleRoles, and
			// end closes the login flow.
			SdkServerUtil.getRoleData(mainActivity, new RoleDataListener(this));
		} else
			handleRoles();
	}

	final void handleRoles() {
		HashMap<String, String>[] roleListData = TableCache.getInstance().getRows();
		// Three cases: exactly one row goes straight to an identity check and a team login, two or
		// more rows build the selection list, and null or zero rows use the default game login.
		if (roleListData != null && roleListData.length > 0)
			if (roleListData.length == 1) {
				// A single role is verified and logged in without showing the list
				SdkServerUtil.getRoleIdentity(roleListData[0].get("nRoleUserId"), new RoleIdentityListener() {

					@Override
					public final void result(int error, String[] team) {
						// The error code from the identity check is passed to gameLoginByTeam
						// unchanged, so a failed check is not handled here.
						SdkServerUtil.gameLoginByTeam(error, team, mainActivity);
						hideLoading();
						mainActivity.finish();
					}
				});
			} else {
				hideLoading();

				layout = (LinearLayout) findViewByName("snail_horizontal_listview");
				// Clearing the old children and rebuilding lists keeps a second call from stacking
				// duplicate role cells.
				layout.removeAllViews();
				lists = new ArrayList<RoleItem>();

				for (int i = 0; i < roleListData.length; i++) {
					View inflate = inflateLayout("snail_role_list_item", null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					inflate.setFocusable(true);
					// The RoleItem constructor fills the cell from the row and registers itself as
					// the cell's click listener.
					RoleItem roleItem = new RoleItem(inflate, roleListData[i]);
					layout.addView(inflate, params);
					lists.add(roleItem);
				}

				final SnailFragmentChooseRole role = this;
				findViewByName("back_btn").setOnClickListener(view -> role.mainActivity.onBackPressed());
				findViewByName("login_btn").setOnClickListener(view -> {
                    if (role.selectedItem != null)
                        switch (Integer.parseInt(role.selectedItem.data.get("cStatus"))) {
                            case 0:
                                role.showLoading();
                                // The inner listener is bound to this fragment. It hides the
                                // spinner and, when the check succeeds, logs in with the returned
                                // team.
                                SdkServerUtil.getRoleIdentity(role.selectedItem.data.get("nRoleUserId"), role.new RoleVerifyListener());
                                break;
                            case 1:
                                DeviceUtils.showToast("您的账号已冻结！");
                                break;
                            case 2:
                                DeviceUtils.showToast("您的账号已卖出！");
                                break;
                        }
                    else
                        DeviceUtils.showToast("请选择一个角色进行登录！");
                });
			}
		else {
			hideLoading();
			// No role rows: log in through the default path instead of by team.
			loginWithRoles(null);
		}
	}

	private void loginWithRoles(String[] roles) {
		// A null array selects the default login; otherwise the team array is sent with error code
		// 0. The activity is closed in both cases.
		if (roles == null)
			SdkServerUtil.gameLoginDefault(mainActivity);
		else
			SdkServerUtil.gameLoginByTeam(0, roles, mainActivity);
		mainActivity.finish();
	}

	/**
	 * Wraps one inflated list cell together with its server row; how the cell looks depends on
	 * cRoleType.
	 */
	final class RoleItem implements View.OnClickListener {
		private SnailFragmentChooseRole role = SnailFragmentChooseRole.this;
		private View itemView;
		private View roleItemView;
		private TextView areaView;
		private TextView roleNameView;
		private TextView professionView;
		HashMap<String, String> data;

		public RoleItem(View view, HashMap<String, String> data) {
			this.itemView = view;
			this.data = data;
			roleItemView = findChildViewByName(itemView, "role_item");
			areaView = (TextView) findChildViewByName(itemView, "role_area");
			roleNameView = (TextView) findChildViewByName(itemView, "role_nickname1");
			professionView = (TextView) findChildViewByName(itemView, "role_name");
			itemView.setOnClickListener(this);
			// cRoleType 0 gets the default-role background and hides all three text fields. Any
			// other value gets the buy-role background and fills area, name and profession. The h
			// or p drawable is chosen by whether SdkEntry reports landscape.
			if (Integer.parseInt(data.get("cRoleType")) == 0) {
				if (SdkEntry.getInstance().isLandscape())
					roleItemView.setBackgroundResource(getDrawableIdByName("snail_role_default_h_selector"));
				else
					roleItemView.setBackgroundResource(getDrawableIdByName("snail_role_default_p_selector"));
				areaView.setVisibility(View.INVISIBLE);
				roleNameView.setVisibility(View.INVISIBLE);
				professionView.setVisibility(View.INVISIBLE);
			} else {
				// For example, an sProfession of Warrior is shown as [Warrior].
				professionView.setText(String.format("[%s]", data.get("sProfession")));
				if (SdkEntry.getInstance().isLandscape())
					roleItemView.setBackgroundResource(getDrawableIdByName("snail_role_buy_h_selector"));
				else
					roleItemView.setBackgroundResource(getDrawableIdByName("snail_role_buy_p_selector"));

				areaView.setVisibility(View.VISIBLE);
				roleNameView.setVisibility(View.VISIBLE);
				professionView.setVisibility(View.VISIBLE);
				areaView.setText(data.get("sArea"));
				roleNameView.setText(data.get("sRoleName"));
			}
		}

		public final void onClick(View v) {
			// The previous cell is deselected before this one is marked, so at most one cell shows
			// the selected state.
			if (role.selectedItem != null)
				role.selectedItem.itemView.setSelected(false);
			role.selectedItem = this;
			itemView.setSelected(true);
		}
	}

	final class RoleVerifyListener implements RoleIdentityListener {
		private SnailFragmentChooseRole role;

		public final void result(int error, String[] team) {
			role.hideLoading();
			// -16 and -7 each get their own toast, 0 logs in with the team and finishes the
			// activity, and any other code shows a generic failure toast. On every error the
			// fragment stays open so the user can choose again.
			switch (error) {
			case -16:
				DeviceUtils.showToast("无法连接验证角色服务器");
				return;
			case -7:
				DeviceUtils.showToast("角色验证出现异常");
				return;
			case 0:
				role.loginWithRoles(team);
				return;
			default:
				DeviceUtils.showToast("角色验证失败");
				break;
			}
		}

		private RoleVerifyListener() {
			this.role = SnailFragmentChooseRole.this;
		}

		RoleVerifyListener(byte b) {
			this();
		}
	}

	/**
	 * Static, so it holds the fragment only through the reference passed to its constructor.
	 */
	static final class RoleDataListener implements LoginCallbackListener {
		private SnailFragmentChooseRole role;

		RoleDataListener(SnailFragmentChooseRole role) {
			this.role = role;
		}

		public final void forwardTo() {
			role.handleRoles();
		}

		public final void end(int team, int errorCode) {
			// Dismisses the dialog directly, reports errorCode to SnailMiscCallbackListener and
			// closes the activity, so the role list is never shown on this path.
			role.progressDialog.dismiss();
			SnailMiscCallbackListener.finishLoginProcess(role.mainActivity, errorCode);
			role.mainActivity.finish();
		}
	}
}
