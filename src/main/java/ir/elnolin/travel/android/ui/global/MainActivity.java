/*
 * Hosts the main screen with a navigation drawer whose header and entries follow the login state
 * kept in Splash's static fields. onCreate tints views with Splash's theme colors and wires each
 * drawer entry to start another activity with the same slide transition. On first run it also
 * opens the language dialog. onResume calls updateAccountViews, so a login done in another
 * activity shows when the user returns. Logout runs through a confirm dialog, LoginManager.logout
 * and an AuthTokenTask. Success refreshes the header and opens the login screen; failure shows a
 * message and restarts from Splash with a cleared task.
 */
package ir.elnolin.travel.android.ui.global;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.AuthTokenTask;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.login.LoginManager;
import ir.elnolin.travel.android.login.RegisterActivity;
import ir.elnolin.travel.android.notification.NotificationsListActivity;
import ir.elnolin.travel.android.profile.UserPanelActivity;
import ir.elnolin.travel.android.ui.AboutUs;
import ir.elnolin.travel.android.ui.ContactUs;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Help;
import ir.elnolin.travel.android.ui.Rules;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;
import ir.elnolin.travel.android.ui.component.MyTextTextView;
import ir.elnolin.travel.android.ui.dialog.LoadingDialog;
import ir.elnolin.travel.android.ui.dialog.MessageDialog;
import ir.elnolin.travel.android.ui.dialog.YesNoDialog;
import ir.elnolin.travel.android.ui.main.SelectServicesActivity;

import java.util.Locale;

public class MainActivity extends BaseActivity {

	TextView usernameText, phoneText, registerText;
	DrawerLayout drawerLayout;
	/**
	 * Static, so it holds the layout of the most recently created MainActivity and can be reached
	 * without an instance.
	 */
	public static CoordinatorLayout coordinatorLayout;

	/**
	 * Switches the drawer between two states. When logged in normally it shows name, phone,
	 * profile and exit and hides register. Otherwise the name line becomes a login prompt and
	 * register is shown. It needs setContentView done and the three text fields assigned, which
	 * onCreate does before onResume calls this.
	 */
	private void updateAccountViews() {
		View exitButton = findViewById(R.id.activity_main_navigation_exit);
		View exitButtonLine = findViewById(R.id.activity_main_navigation_exit_line);
		View profileButton = findViewById(R.id.activity_main_navigation_profile);
		View profileButtonLine = findViewById(R.id.activity_main_navigation_profile_line);
		if (Splash.loggedInNormally) {
			registerText.setVisibility(View.GONE);
			exitButton.setVisibility(View.VISIBLE);
			exitButtonLine.setVisibility(View.VISIBLE);
			profileButton.setVisibility(View.VISIBLE);
			profileButtonLine.setVisibility(View.VISIBLE);
			phoneText.setVisibility(View.VISIBLE);
			usernameText
					.setText(String.format(Locale.ENGLISH, "%s %s", Splash.userName, Splash.userFamily));
			phoneText.setText(Splash.userMobile);
		} else {
			registerText.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.GONE);
			exitButtonLine.setVisibility(View.GONE);
			profileButton.setVisibility(View.GONE);
			profileButtonLine.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
			usernameText.setText(getString(R.string.login_to_account));
			registerText.setText(getString(R.string.register));
		}
	}

	/**
	 * Finds the drawer again and opens it from the start edge, which GravityCompat maps to left or
	 * right according to layout direction.
	 */
	public void initFilterMaps(){
		drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer);
		drawerLayout.openDrawer(GravityCompat.START);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		coordinatorLayout = (CoordinatorLayout)findViewById(R.id.activity_main_layout);

		// Set navigation header background color
		findViewById(R.id.activity_main_navigation_header).setBackgroundColor(
				Splash.themeBackgroundColor);

		// Both views are MyTextTextView in the layout and are stored as TextView fields.
		// updateAccountViews depends on them being set here.
		registerText = (MyTextTextView) findViewById(R.id.activity_main_navigation_register);
		usernameText = (MyTextTextView) findViewById(R.id.activity_main_navigation_username);
		registerText.setTextColor(Splash.themeTextColor);
		usernameText.setTextColor(Splash.themeTextColor);

		// Set user phone drawable and text color
		phoneText = (TextView) findViewById(R.id.activity_main_navigation_phone);
		// Tints the phone icon with the same theme color as its text so the two match.
		UiUtils.tintCompoundDrawables(phoneText, Splash.themeTextColor);
		phoneText.setTextColor(Splash.themeTextColor);

		usernameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the user is already logged in normally, tapping the name does nothing.
				if (!Splash.loggedInNormally) { // if user is not logged in
												// normally
					final Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.pull_in_right,
							R.anim.push_out_left);
				}
			}
		});
		registerText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Splash.loggedInNormally) {
					final Intent intent = new Intent(MainActivity.this,
							RegisterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.pull_in_right,
							R.anim.push_out_left);
				}
			}
		});

		// Set drawer menu icon color
		drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer);
		ImageView menuIcon = (ImageView) findViewById(R.id.activity_main_toolbar_menu_icon);
		menuIcon.setImageDrawable(UiUtils.tintDrawable(menuIcon.getDrawable(),
				Color.BLACK));

		// Set navigation drawer icons colors
		int color = Splash.themeBackgroundColor;
		int[] icons = { R.id.activity_main_navigation_profile_icon,
				R.id.activity_main_navigation_notifications_icon,
				R.id.activity_main_navigation_rules_icon,
				R.id.activity_main_navigation_help_icons,
				R.id.activity_main_navigation_about_us_icons,
				R.id.activity_main_navigation_contact_us_icons,
				R.id.activity_main_navigation_exit_icons };
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) findViewById(icons[i]);
			icon.setImageDrawable(UiUtils.tintDrawable(icon.getDrawable(),
					color));
		}

		((RippleView) findViewById(R.id.activity_main_toolbar_menu))
				.setOnClickListener(new OnClickListener() {

					// Opens the drawer from the start edge, the same way initFilterMaps does.
					@Override
					public void onClick(View v) {
						drawerLayout.openDrawer(GravityCompat.START);
					}
				});

		TextView versionText = (TextView) findViewById(R.id.activity_main_navigation_version);
		// Locale.ENGLISH keeps the number in ASCII digits even when the device locale would format
		// %d with other digits, as a Persian locale does.
		versionText.setText(String.format(Locale.ENGLISH, "v%s (%d)",
				"9.0.8", 5500));

		MyTextTextView elnolinSignature = (MyTextTextView) findViewById(R.id.activity_main_navigation_elnolin_signature);
		// Visible only if the resource string reads yes in any letter case: YES or Yes shows it,
		// and any other value hides it.
		elnolinSignature.setVisibility(getString(R.string.show_elnolin_signature)
				.toLowerCase().equals("yes") ? View.VISIBLE : View.GONE);

		TextView languageText = (TextView) findViewById(R.id.activity_main_navigation_language);
		GlobalParametersManager parametersManager = new GlobalParametersManager(
				this);
		// The label comes from the static current language, not from the instance created just
		// above.
		languageText.setText(GlobalParametersManager
				.getLanguageString(this, GlobalParametersManager
						.getLanguage()));
		LinearLayout languageLayout = (LinearLayout) findViewById(R.id.activity_main_navigation_language_layout);
		languageLayout.setBackground(UiUtils.createRoundedButtonBackground(this));
		// Every child of this layout is cast to TextView, so it may hold only TextViews; the
		// currency layout below follows the same rule.
		for (int i = 0; i < languageLayout.getChildCount(); i++)
			((TextView) (languageLayout.getChildAt(i)))
					.setTextColor(Splash.buttonsTextColor);
		languageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectServicesActivity.showLanguageDialog(MainActivity.this,
						false);
			}
		});

		// Set currency text
		TextView currencyText = (TextView) findViewById(R.id.activity_main_navigation_currency);
		parametersManager = new GlobalParametersManager(this);
		currencyText.setText(GlobalParametersManager
				.getCurrencyString(this, GlobalParametersManager.getCurrency()));
		LinearLayout currencyLayout = (LinearLayout) findViewById(R.id.activity_main_navigation_currency_layout);
		currencyLayout.setBackground(UiUtils.createRoundedButtonBackground(this));
		for (int i = 0; i < currencyLayout.getChildCount(); i++)
			((TextView) (currencyLayout.getChildAt(i)))
					.setTextColor(Splash.buttonsTextColor);
		currencyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectServicesActivity.showCurrencyDialog(MainActivity.this,
						false);
			}
		});

		findViewById(R.id.activity_main_navigation_profile)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Logged in: opens the user panel and closes the drawer. Not logged in:
						// opens login and leaves the drawer open. The transition runs in both
						// cases.
						if(Splash.loggedInNormally){
							final Intent intent = new Intent(MainActivity.this, UserPanelActivity.class);
							startActivity(intent);
							drawerLayout.closeDrawer(GravityCompat.START);
						}else{
							final Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
						}
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
				});

		// Set notifications visibility and it's onclick listener
		View notificationsButton = findViewById(R.id.activity_main_navigation_notifications);
		// Made visible only when notifications are enabled; otherwise the entry keeps its layout
		// visibility. The click listener is set either way.
		if (Splash.recNotificationsEnabled) {
			findViewById(R.id.activity_main_navigation_notifications_line)
					.setVisibility(View.VISIBLE);
			notificationsButton.setVisibility(View.VISIBLE);
		}
		notificationsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(MainActivity.this,
						NotificationsListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
			}
		});

		// Set rules onclick listener
		findViewById(R.id.activity_main_navigation_rules)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MainActivity.this,
								Rules.class);
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

		// Set about us onclick listener
		findViewById(R.id.activity_main_navigation_about_us)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MainActivity.this,
								AboutUs.class);
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

		// Set contact us onclick listener
		findViewById(R.id.activity_main_navigation_contact_us)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MainActivity.this,
								ContactUs.class);
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});
		
		// Set help onclick listener
				findViewById(R.id.activity_main_navigation_help)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(MainActivity.this,
										Help.class);
								startActivity(intent);
								overridePendingTransition(R.anim.pull_in_right,
										R.anim.push_out_left);
							}
						});

		findViewById(R.id.activity_main_navigation_exit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Asks for confirmation first; its dismiss button only closes the dialog.
						final YesNoDialog yesNoDialog = new YesNoDialog(
								MainActivity.this);
						yesNoDialog.setTitle(getString(R.string.logout));
						yesNoDialog
								.setMessage(getString(R.string.message_are_you_sure));
						yesNoDialog.show(MainActivity.this);
						yesNoDialog.getDismissButton().setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										yesNoDialog.dismiss();
									}
								});
						yesNoDialog.getAcceptButton().setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										yesNoDialog.dismiss();

										(new LoginManager(MainActivity.this,false,null)).logout();

										final LoadingDialog loadingDialog = new LoadingDialog(
												MainActivity.this);
										(new AuthTokenTask(MainActivity.this,
												new AuthTokenTask.AuthCallback() {

													@Override
													public void onStart() {
														loadingDialog
																.show(MainActivity.this);
													}

													@Override
													public void onResult(
															boolean isSuccessful) {
														loadingDialog.dismiss();
														if (isSuccessful) {
															// Switches the drawer to logged-out views before the
															// login screen opens, so coming back here shows the
															// right state.
															updateAccountViews();

															final Intent intent = new Intent(MainActivity.this, LoginActivity.class);
															// When Splash's login type is ON_START, the login
															// screen receives lockBackExtra set to true.
															if (Splash.loginType == Splash.LoginType.ON_START)
																intent.putExtra(LoginActivity.lockBackExtra, true);
															startActivity(intent);
															overridePendingTransition(
																	R.anim.pull_in_right,
																	R.anim.push_out_left);
														} else {
															final MessageDialog messageDialog = new MessageDialog(
																	MainActivity.this,
																	MainActivity.this
																			.getString(R.string.message_user_logout_error));
															messageDialog
																	.show(MainActivity.this);
															messageDialog
																	.getAcceptButton()
																	.setOnClickListener(
																			new OnClickListener() {

																				@Override
																				public void onClick(
																						View v) {
																					messageDialog
																							.dismiss();

																					Intent intent = new Intent(
																							MainActivity.this,
																							Splash.class);
																					// NEW_TASK with CLEAR_TASK removes every activity in
																					// the task, this one included, so the app starts
																					// again from Splash with no older screens behind it.
																					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
																					startActivity(intent);
																				}
																			});
														}
													}
												})).execute();
									}
								});

					}
				});

		// Check for first run. If so, show language dialog
		parametersManager = new GlobalParametersManager(MainActivity.this);
		// The flag is saved before the dialog opens, so the dialog appears on the first launch
		// only, even if the user leaves without choosing.
		if (parametersManager.isFirstRun()) {
			parametersManager.setFirstRun(false);
			parametersManager.saveSettings();

			SelectServicesActivity.showLanguageDialog(MainActivity.this, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and on every return to this screen, so a login or logout done
		// elsewhere shows in the drawer.
		updateAccountViews();
	}
}
