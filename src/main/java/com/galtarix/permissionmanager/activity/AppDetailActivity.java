/*
 * Shows one installed app's details: its icon, stored label, package name, a type logo and a risk
 * badge, and its requested permissions sorted into an expandable list of named groups. onCreate
 * reads the package, label and index from the launching intent and per-package values from the
 * "SETTINGSS" preferences, wires the two buttons, and resets the "unintalled" flag to "no". Each
 * onStart then either builds the groups through loadPermissionGroups and describePermission and
 * hands them to PermissionExpandableAdapter, or resets the flag and relaunches the app's own
 * launcher entry. onActivityResult writes the package name into that flag once the app is gone
 * after request 809.
 */
package com.galtarix.permissionmanager.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.permissionmanager.R;
import com.galtarix.permissionmanager.util.AppUtils;
import com.galtarix.permissionmanager.util.NativeAdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDetailActivity extends AppCompatActivity {

	/**
	 * Used only in onCreate, to load the app's icon; describePermission uses
	 * permissionPackageManager instead.
	 */
	private PackageManager packageManager;
	/**
	 * Stays null until loadPermissionGroups assigns it, so describePermission depends on that call
	 * having run first.
	 */
	PackageManager permissionPackageManager;
	/**
	 * Rebuilt on every onStart that takes the "no" path, so the list reflects the app's
	 * permissions at that moment.
	 */
	PermissionExpandableAdapter mAdapter;

	/**
	 * Name of the private preferences file that holds the per-package "_type", "_label" and
	 * "_incex_end" values and the "unintalled" flag.
	 */
	String preferencesName = "SETTINGSS";
	SharedPreferences mSharedPreferences;

	/**
	 * Taken from the "page_package" extra in onCreate; onStart, onActivityResult and the settings
	 * button all read it afterwards.
	 */
	String packageName;
	ExpandableListView permissionListView;

	List<String> groupTitles; // List of each group title

	HashMap<String, List<String>> groupedPermissions; // String is the group
														// title, list is the
														// permission of each
														// group

	public static boolean isPackageInstalled(String packagename,
			PackageManager packageManager) {
		// getPackageInfo throws NameNotFoundException for a package that is not on the device, so
		// reaching the return means it exists; flags 0 requests no extra fields.
		try {
			packageManager.getPackageInfo(packagename, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sorts the permissions the app from the intent requests into named groups and fills
	 * groupTitles and groupedPermissions for the adapter. Calendar permissions are collected in
	 * calendarPermission, under the per_calendar title.
	 */
	private void loadPermissionGroups() {

		// Fresh collections on every call, so a rerun from a later onStart replaces the previous
		// groups instead of appending to them.
		groupTitles = new ArrayList<String>();
		groupedPermissions = new HashMap<String, List<String>>();

		// One bucket per group; otherPermission receives each requested permission that matches
		// none of the named checks below.
		List<String> calendarPermission = new ArrayList<String>();
		List<String> cameraPermission = new ArrayList<String>();
		List<String> contactPermission = new ArrayList<String>();
		List<String> locationPermission = new ArrayList<String>();
		List<String> micPermission = new ArrayList<String>();
		List<String> phonePermission = new ArrayList<String>();
		List<String> sensorsPermission = new ArrayList<String>();
		List<String> smsPermission = new ArrayList<String>();
		List<String> storagePermission = new ArrayList<String>();
		List<String> otherPermission = new ArrayList<String>();

		Intent intent = getIntent();
		// Same "page_package" extra that onCreate stores in packageName, read again here from the
		// intent.
		String pagePackage = intent.getStringExtra("page_package");

		PackageInfo packageInfo = null;
		try {
			// permissionPackageManager is assigned here because describePermission, called from the
			// loop below, reads it.
			permissionPackageManager = getPackageManager();
			// GET_PERMISSIONS is the flag that makes the returned PackageInfo carry
			// requestedPermissions.
			packageInfo = permissionPackageManager.getPackageInfo(pagePackage,
					PackageManager.GET_PERMISSIONS);
		} catch (NameNotFoundException e) {
			// Only the stack trace is printed; the method then carries on with packageInfo still
			// null.
			e.printStackTrace();
		}

		// packageInfo stays null if the package was not found above, for example once it was
		// uninstalled from the settings screen; then no group is built.
		String[] requestedPermissions = packageInfo == null ? null : packageInfo.requestedPermissions;

		// The platform leaves requestedPermissions null for an app that declares no permissions,
		// in which case every bucket stays empty and no title is added.
		if (requestedPermissions != null) {
			for (int i = 0; i < requestedPermissions.length; i++) {
				// Cleared once the current permission matches one of the groups
				boolean no_calendar_permission = true;
				boolean no_camera_permission = true;
				boolean no_contact_permission = true;
				boolean no_location_permission = true;
				boolean no_mic_permission = true;
				boolean no_phone_permission = true;
				boolean no_sensors_permission = true;
				boolean no_sms_permission = true;
				boolean no_storage_permission = true;

				// Each check is a separate if rather than else-if, but a given string can equal at
				// most one of these distinct names ignoring case, so each permission lands in
				// exactly one bucket. Lists store describePermission's display text, not raw
				// names, so an unknown permission adds an empty string.
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.READ_CALENDAR")) {
					Log.d("---JANE ROE test "
							+ "",
							"CALENDAR");
					calendarPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_calendar_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.WRITE_CALENDAR")) {
					Log.d("---JANE ROE test "
							+ "", "CALENDAR");
					calendarPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_calendar_permission = false;
				}

				// BODY_SENSORS is the only name routed to the sensors bucket.
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.BODY_SENSORS")) {
					Log.d("---JANE ROE test "
							+ "",
							"SENSORS");
					sensorsPermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_sensors_permission = false;
				}

				// Both external storage names share one bucket, so an app requesting both gets two
				// entries under one storage title.
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
					Log.d("---JANE ROE test "
							+ "",
							"STORAGE");
					storagePermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_storage_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
					Log.d("---JANE ROE test "
							+ "",
							"STORAGE");
					storagePermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_storage_permission = false;
				}

				// GET_ACCOUNTS is grouped with the two contacts permissions here.
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
					Log.d("---JANE ROE test "
							+ "",
							"CONTACTS");
					contactPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_contact_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.WRITE_CONTACTS")) {
					Log.d("---JANE ROE test "
							+ "",
							"CONTACTS");
					contactPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_contact_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.GET_ACCOUNTS")) {
					Log.d("---JANE ROE test "
							+ "",
							"CONTACTS");
					contactPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_contact_permission = false;
				}

				// Five names feed the SMS bucket: SEND_SMS, RECEIVE_SMS, READ_SMS,
				// RECEIVE_WAP_PUSH and RECEIVE_MMS.
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.SEND_SMS")) {
					Log.d("---JANE ROE test "
							+ "", "SMS");
					smsPermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_sms_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.RECEIVE_SMS")) {
					Log.d("---JANE ROE test "
							+ "", "SMS");
					smsPermission.add(describePermission(requestedPermissions[i]
							.toString()));

					no_sms_permission = false;

				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.READ_SMS")) {
					Log.d("---JANE ROE test "
							+ "", "SMS");
					smsPermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_sms_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.RECEIVE_WAP_PUSH")) {
					Log.d("---JANE ROE test "
							+ "", "SMS");
					smsPermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_sms_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.RECEIVE_MMS")) {
					Log.d("---JANE ROE test "
							+ "", "SMS");
					smsPermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_sms_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.CAMERA")) {
					Log.d("---JANE ROE test "
							+ "", "CAMERA");
					cameraPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_camera_permission = false;
				}

				// The phone bucket collects nine names, including call log access, the voicemail
				// permission under the com.android.voicemail prefix, USE_SIP and
				// PROCESS_OUTGOING_CALLS.
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.READ_PHONE_NUMBERS")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));

					no_phone_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.CALL_PHONE")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");

					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.ANSWER_PHONE_CALLS")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.READ_CALL_LOG")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.WRITE_CALL_LOG")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("com.android.voicemail.permission.ADD_VOICEMAIL")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.USE_SIP")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.PROCESS_OUTGOING_CALLS")) {
					Log.d("---JANE ROE test "
							+ "", "PHONE");
					phonePermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_phone_permission = false;
				}

				// Fine and coarse location both go to the one location bucket.
				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
					Log.d("---JANE ROE test "
							+ "", "LOCATION");
					locationPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_location_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
					Log.d("---JANE ROE test "
							+ "", "LOCATION");
					locationPermission
							.add(describePermission(requestedPermissions[i]
									.toString()));
					no_location_permission = false;
				}

				if (requestedPermissions[i]
						.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
					Log.d("---JANE ROE test "
							+ "",
							"MICROPHONE");
					micPermission.add(describePermission(requestedPermissions[i]
							.toString()));
					no_mic_permission = false;
				}

				// True only when no check above matched; for example "android.permission.INTERNET"
				// leaves all nine flags set and goes to otherPermission.
				if (no_calendar_permission == true
						&& no_camera_permission == true
						&& no_contact_permission == true
						&& no_location_permission == true
						&& no_mic_permission == true
						&& no_phone_permission == true
						&& no_sensors_permission == true
						&& no_sms_permission == true
						&& no_storage_permission == true) {
					Log.d("---JANE ROE test "
							+ "", "OTHERS");
					otherPermission.add(describePermission(requestedPermissions[i]
							.toString()));
				}
			}

		}

		// i is the index of the title just appended, since every add goes to the end of
		// groupTitles; if only camera and SMS are non-empty, the camera title sits at 0 and the
		// SMS title at 1.
		int i = 0;

		// Titles are added in a fixed order (calendar, camera, contacts, location, microphone,
		// phone, sensors, SMS, storage, others), and empty buckets get no title, so the list shows
		// only groups the app uses.
		if (calendarPermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_calendar));
			groupedPermissions.put(groupTitles.get(i), calendarPermission);
			i++;
		}

		if (cameraPermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_camera));
			groupedPermissions.put(groupTitles.get(i), cameraPermission);
			i++;
		}

		if (contactPermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_contacts));
			groupedPermissions.put(groupTitles.get(i), contactPermission);
			i++;
		}

		if (locationPermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_location));
			groupedPermissions.put(groupTitles.get(i), locationPermission);
			i++;
		}
		if (micPermission.size() > 0) {
			groupTitles
					.add(getResources().getString(R.string.per_microphone));
			groupedPermissions.put(groupTitles.get(i), micPermission);
			i++;
		}
		if (phonePermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_phone));
			groupedPermissions.put(groupTitles.get(i), phonePermission);
			i++;
		}
		if (sensorsPermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_sensors));
			groupedPermissions.put(groupTitles.get(i), sensorsPermission);
			i++;
		}
		if (smsPermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_sms));
			groupedPermissions.put(groupTitles.get(i), smsPermission);
			i++;
		}
		if (storagePermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_storage));
			groupedPermissions.put(groupTitles.get(i), storagePermission);
			i++;
		}
		// Others always comes last, so i needs no further increment.
		if (otherPermission.size() > 0) {
			groupTitles.add(getResources().getString(R.string.per_others));
			groupedPermissions.put(groupTitles.get(i), otherPermission);
		}
	}

	/**
	 * Returns "name - label\ndescription" when the system has a description. It returns the bare
	 * name when there is none, and "" when the system does not know the permission.
	 * permissionPackageManager is set in loadPermissionGroups, so this must not be called before
	 * that has run.
	 */
	public String describePermission(String permissionString) {
		try {
			// Looks up the platform's record for the permission name; a name the system does not
			// define throws NameNotFoundException and falls through to the empty return.
			PermissionInfo permInfo = permissionPackageManager.getPermissionInfo(permissionString,
					PackageManager.GET_PERMISSIONS);
			// With a description present, for example "android.permission.CAMERA" yields the name,
			// " - ", the label, a newline, then the description text.
			if (permInfo.loadDescription(permissionPackageManager) == null)
				return permissionString;

			return permissionString
					+ " - "
					+ permInfo.loadLabel(permissionPackageManager).toString()
					+ "\n"
					+ permInfo.loadDescription(permissionPackageManager).toString();

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only through the catch above.
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the screen started for request 809 returns, the app is checked again; if it is
		// gone, its name is stored under "unintalled" and committed synchronously before leaving.
		if (requestCode == 809) {
			if (!isPackageInstalled(packageName, getPackageManager())) {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("unintalled", packageName);
				editor.commit();
				// super.onBackPressed runs the default back handling, not this class's override,
				// so AppUtils.openMain is not called on this path.
				super.onBackPressed();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The back key hands control to AppUtils.openMain in place of the default handling.
		AppUtils.openMain(this, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow shown here is delivered to onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		AppUtils.setupActivity(AppDetailActivity.this);
		toolbar.setBackgroundColor(ContextCompat.getColor(AppDetailActivity.this, AppUtils.getThemeColor(AppDetailActivity.this)));

		LinearLayout lnNative = findViewById(R.id.lnNative);
		NativeAdLoader.loadNativeAd(lnNative, AppDetailActivity.this, true);
		// Must be set here because onStart, which runs after onCreate, reads the flag from it.
		mSharedPreferences = getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
		packageManager = getPackageManager();
		String page_label = getIntent().getStringExtra("page_label");
		packageName = getIntent().getStringExtra("page_package");
		// Missing extra defaults to 0, which selects the no-risk badge below.
		int index = getIntent().getIntExtra("page_index", 0);

		// Per-package type stored under packageName + "_type"; a missing value counts as 0.
		int type = mSharedPreferences.getInt(packageName + "_type", 0);

		setTitle(page_label);
		ImageView icon = (ImageView) findViewById(R.id.app_page_icon);
		ImageView end = (ImageView) findViewById(R.id.app_page_end);
		ImageView logo = (ImageView) findViewById(R.id.app_page_logo);

		TextView label = (TextView) findViewById(R.id.app_page_label);
		TextView pack = (TextView) findViewById(R.id.app_page_package);
		final Button uninstallBest = findViewById(R.id.app_page_uninstall_best);
		final Button uninstallSettings = findViewById(R.id.app_page_permission_button);
		uninstallBest.setText(getResources().getString(R.string.app_page_best_uninstall));
		// Runtime permissions exist only from Android 6.0 (M), so the button text differs by
		// version while the click opens the same settings screen.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			uninstallSettings.setText(getResources().getString(R.string.app_page_permissions_settings));
		} else {
			uninstallSettings.setText(getResources().getString(R.string.app_page_permissions_change));
		}
		uninstallBest.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(AppDetailActivity.this, AppUtils.getThemeColor(AppDetailActivity.this))));
		uninstallSettings.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(AppDetailActivity.this, AppUtils.getThemeColor(AppDetailActivity.this))));

		// Asks for confirmation first; accepting opens the page for the package named in
		// R.string.packagename_uninstall_mobile through AppUtils.openAppPage.
		uninstallBest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(AppDetailActivity.this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(R.string.install_uninstaller_app);
				builder.setMessage(R.string.install_uninstaller_app_mess);
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.setPositiveButton(R.string.app_accept,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppUtils.openAppPage(AppDetailActivity.this, getString(R.string.packagename_uninstall_mobile));
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});

		// Opens the system app-details screen for packageName through a "package:" URI; any
		// exception from starting it is caught, so a failed launch leaves this screen as it is.
		uninstallSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", packageName, null);
					intent.setData(uri);
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		// Type 1 hides the uninstall button; a type other than 0 or 1 matches neither branch and
		// the title stays page_label from setTitle.
		if (type == 1) {
			getSupportActionBar().setTitle(R.string.app_page_type_system);

			logo.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_systempro));
			uninstallBest.setVisibility(View.GONE);
		}

		if (type == 0) {
			getSupportActionBar().setTitle(R.string.app_page_type_user);
			logo.setImageDrawable(getResources()
					.getDrawable(R.drawable.ic_userpro));
		}

		// Key spelled "_incex_end" as stored; missing values read as 0.
		int indexEnd = mSharedPreferences.getInt(packageName + "_incex_end", 0);
		// Shows "no" when no label has been stored for this package.
		label.setText(mSharedPreferences.getString(
				packageName + "_label", "no"));
		pack.setText(packageName);
		// If the app cannot be found, the exception is caught and the icon view keeps its layout
		// image.
		try {
			icon.setImageDrawable(packageManager
					.getApplicationIcon(packageName));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// indexEnd exactly 1 gives level 0; any other value below 26, including the default 0,
		// gives 1; 26 to 50 gives 2; 51 and up give 3. For example indexEnd 30 gives level 2 and
		// the ic_progress_3 image.
		int endTypeLevel;
		if (indexEnd != 1) {
			if (indexEnd < 26)
				endTypeLevel = 1;
			else if (indexEnd < 51)
				endTypeLevel = 2;
			else
				endTypeLevel = 3;
		} else
			endTypeLevel = 0;

		// Index 0 ignores the level and always uses ic_progress_2 in the no-risk color; an index
		// outside 0 to 5 changes nothing.
		if (index == 0) {
			end.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_progress_2));
			end.setColorFilter(ContextCompat.getColor(AppDetailActivity.this,
					R.color.no_risk));
		} else if (index == 1) {

			// At level 0 none of these three ifs fires, so only the color filter changes and the
			// image stays as laid out.
			if (endTypeLevel == 1)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_2));
			if (endTypeLevel == 2)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_3));
			if (endTypeLevel == 3)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_4));
			end.setColorFilter(ContextCompat.getColor(AppDetailActivity.this,
					R.color.low_risk));
		} else if (index == 2) {

			if (endTypeLevel == 1)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_2));
			if (endTypeLevel == 2)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_3));
			if (endTypeLevel == 3)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_4));
			end.setColorFilter(ContextCompat.getColor(AppDetailActivity.this,
					R.color.medium_risk));
		} else if (index == 3) {

			if (endTypeLevel == 1)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_2));
			if (endTypeLevel == 2)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_3));
			if (endTypeLevel == 3)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_4));
			end.setColorFilter(ContextCompat.getColor(AppDetailActivity.this,
					R.color.high_risk));
		} else if (index == 4) {

			if (endTypeLevel == 1)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_2));
			if (endTypeLevel == 2)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_3));
			if (endTypeLevel == 3)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_4));
			// Index 4 shares the low-risk color with index 1.
			end.setColorFilter(ContextCompat.getColor(AppDetailActivity.this,
					R.color.low_risk));
		} else if (index == 5) {

			if (endTypeLevel == 1)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_2));
			if (endTypeLevel == 2)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_3));
			if (endTypeLevel == 3)
				end.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_progress_4));
			// Index 5 uses the theme color instead of a risk color.
			end.setColorFilter(ContextCompat.getColor(AppDetailActivity.this, AppUtils.getThemeColor(AppDetailActivity.this)));
		}

		// Committed synchronously before onStart, so the first onStart after a create always sees
		// "no" and builds the list.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("unintalled", "no");
		editor.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the up arrow included, goes through the overridden back handling before
		// the default result is returned.
		onBackPressed();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Jane roe", "Onstart");

		// onStart runs each time the screen becomes visible again, for example after the settings
		// screen closes, so the groups are rebuilt from the current package state.
		if(mSharedPreferences.getString("unintalled", "no").equalsIgnoreCase("no")) {
			permissionListView = (ExpandableListView)findViewById(R.id.lvExp);

			// Must run before the adapter is built because it fills groupTitles and
			// groupedPermissions, and it also assigns permissionPackageManager for
			// describePermission.
			loadPermissionGroups();
			mAdapter = new PermissionExpandableAdapter(this, groupTitles, groupedPermissions, packageName);

			permissionListView.setAdapter(mAdapter);
		}
		else {
			// The flag goes back to "no" before relaunching, so the next onStart takes the
			// list-building path instead of relaunching again.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("unintalled", "no");
			editor.commit();

			// Launch intent for this app's own package; FLAG_ACTIVITY_CLEAR_TOP closes activities
			// above an existing instance of that entry screen.
			Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchIntent);
		}
	}

}
