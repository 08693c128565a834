/*
 * Shows a theme app's start screen: a consent dialog on first run, a background image in a WebView
 * that fades in and scrolls sideways, an animated logo, and four buttons that fade in once the
 * logo starts filling. On create it schedules a one-time reminder alarm and, when online, preloads
 * four interstitial ads, one per button. Each button shows its ad 10 ms after the click and at
 * once starts an outside activity: the store search, a launcher's theme screen or an install
 * screen, or the store page for rating. A failed launch falls back to another target or is
 * ignored.
 */
package com.alledor.lunathemes.pinkglow;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alledor.lunathemes.pinkglow.rate.ns;
import com.alledor.lunathemes.pinkglow.util.AnimatedLogoFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends FragmentActivity {

	/**
	 * Holds the "Template" preferences; it is set in onCreate before startNotifyService reads it,
	 * so that order must stay.
	 */
	private SharedPreferences mPref;

	/**
	 * Delay in milliseconds, added to the wall-clock time, before the reminder alarm fires: 30000
	 * ms is 30 seconds.
	 */
	private static final int NOTE_RATE = 30000;
	
	/**
	 * Each button has its own ad: more_apps uses 1, apply_theme 2, rate 3 and apply_themeEX 4. The
	 * fields stay null when onCreate found no connection, which is why every show is guarded by a
	 * null check.
	 */
	private InterstitialAd interstitial1; 
    private InterstitialAd interstitial2;
	private InterstitialAd interstitial3;
	private InterstitialAd interstitial4;
	/**
	 * Package id appended to the store links of the rate button.
	 */
	public static final String APP_NAME = "com.alledor.lunathemes.pinkglow";
	/**
	 * Only the first entry is used, as the img src, which resolves against the drawable base URL
	 * given to the WebView.
	 */
	String [] images = {"background_ins.jpg"};
	
	@Override
    public void onStart() {
        super.onStart();

        // "localPreferences" is separate from mPref's "Template" file and only holds the consent
        // flag.
        final SharedPreferences settings = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

        // The flag defaults to true and only the OK button clears it, so "Learn More", back or
        // dismissal bring the dialog back on the next onStart.
        if (settings.getBoolean("isFirstRun", true)) {
            AlertDialog consentDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.stat_notify_error)
                .setTitle("Cookies Consent")
                .setMessage("    We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic." +
                 " \n \n    We also share such identifiers and other information from your device with our social media, advertising and analytics partners. \n    " +
                "In order to use this App your consent is required." )
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("isFirstRun", false).commit();
                    }
                })
                 .setNeutralButton("Learn More", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {		
							// The dialog closes after this click too, so the flag stays true.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/#!privacypolicy/c1t44")));
						}
					      })

                .create();

            // show an icon next to the OK button
            consentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yes, 0, 0, 0);
                }
            });

            consentDialog.show();

    }
    }
	
	/**
	 * Builds four interstitials with the same ad unit id and starts loading each one. The
	 * listeners are empty, so loading is fire-and-forget; a click handler shows an ad only if
	 * isLoaded() is true when the handler runs.
	 */
	public void loadads(){
		// Create the interstitial
        interstitial1 = new InterstitialAd(this);
        interstitial1.setAdUnitId(getString(R.string.adsint));
        // Create ad request
        AdRequest adRequest01 = new AdRequest.Builder().build();
     // Begin loading your interstitial
        interstitial1.setAdListener(new AdListener() {
        	    @Override
        	    public void onAdLoaded() {
        	    }
        	    @Override
        	    public void onAdFailedToLoad(int errorcode) { 
        	    }
        	});
        interstitial1.loadAd(adRequest01);
        
        
     // Create the interstitial
        interstitial2 = new InterstitialAd(this);
        interstitial2.setAdUnitId(getString(R.string.adsint));
        // Create ad request
        AdRequest adRequest02 = new AdRequest.Builder().build();
     // Begin loading your interstitial
        interstitial2.setAdListener(new AdListener() {
        	    @Override
        	    public void onAdLoaded() {
        	    }
        	    @Override
        	    public void onAdFailedToLoad(int errorcode) { 
        	    }
        	});
        interstitial2.loadAd(adRequest02);
        
        // Create the interstitial
        interstitial3 = new InterstitialAd(this);
        interstitial3.setAdUnitId(getString(R.string.adsint));
        // Create ad request
        AdRequest adRequest03 = new AdRequest.Builder().build();
     // Begin loading your interstitial
        interstitial3.setAdListener(new AdListener() {
        	    @Override
        	    public void onAdLoaded() {
        	    }
        	    @Override
        	    public void onAdFailedToLoad(int errorcode) { 
        	    }
        	});
        interstitial3.loadAd(adRequest03);
        
     // Create the interstitial
        interstitial4 = new InterstitialAd(this);
        interstitial4.setAdUnitId(getString(R.string.adsint));
        // Create ad request
        AdRequest adRequest04 = new AdRequest.Builder().build();
     // Begin loading your interstitial
        interstitial4.setAdListener(new AdListener() {
        	    @Override
        	    public void onAdLoaded() {
        	    }
        	    @Override
        	    public void onAdFailedToLoad(int errorcode) { 
        	    }
        	});
        interstitial4.loadAd(adRequest04);
        
        }


/**
 * Returns true only when there is an active network that is both available and connected. The null
 * check must come first, since the later calls dereference the same info again.
 */
public boolean checkForInternetConnection()
{
ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
if (conMgr.getActiveNetworkInfo() != null
&& conMgr.getActiveNetworkInfo().isAvailable()
&& conMgr.getActiveNetworkInfo().isConnected())
{
return true;
}
else
return false;
}

	/**
	 * Writes reminder=true before scheduling, so later onCreate calls skip this method and the
	 * alarm is set only once per install. The broadcast targets ns with a fixed request code, and
	 * FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and updates its extras instead
	 * of making a second one. RTC_WAKEUP fires NOTE_RATE ms from now even if the device sleeps.
	 */
	private void startNotifyService() {
		SharedPreferences.Editor e = mPref.edit();
		e.putBoolean("reminder", true);
		e.commit();
		Intent intent = new Intent(MainActivity.this,
				ns.class);

		PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this,
				192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + NOTE_RATE,
				sender);
	}
	
	/**
	 * createPackageContext throws NameNotFoundException for a package that is not installed, so
	 * the exception alone decides the result.
	 */
	public boolean isPackageInstalled(String packagename) {
		try {
			createPackageContext(packagename, Context.CONTEXT_IGNORE_SECURITY);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mPref = getSharedPreferences("Template", Context.MODE_PRIVATE);
		// A missing key reads as false, so a fresh install schedules the reminder.
		if (!mPref.getBoolean("reminder", false)) {
			Log.d("reminder", String.valueOf(mPref.getBoolean("reminder", false)));
			startNotifyService();
		}
		
		// Ads are requested only if online at this moment; otherwise the interstitial fields stay
		// null for the life of this activity.
		if(checkForInternetConnection())
			loadads();		
		
		setContentView(R.layout.loading_layout);
		Animation animationFadeIn = AnimationUtils.loadAnimation(this,
				R.animator.fade_in);
		
		//get image size and screen size for proper ratio display
				final Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.background_ins);
				final int h = bMap.getHeight();
				final int w = bMap.getWidth();
				final DisplayMetrics dm = getResources().getDisplayMetrics();
				int height = dm.heightPixels;
				// Scale that makes the image exactly as tall as the screen; for example, a 1000 px
				// high image on a 1600 px screen gives 1.6.
				final float factor = (float) height / h;
				
				// A 2000 px wide image at factor 1.6 is 3200 px wide on screen.
				final float width = w * factor;


		final WebView myWebView = findViewById(R.id.background);
		myWebView.setFocusable(false);
		myWebView.setFocusableInTouchMode(false);
	
		// The img gets height 100% and keeps its aspect ratio, so a wide picture overflows to the
		// right and can scroll horizontally.
		String imgData = "<html> <head> <style type=\"text/css\">body { margin:0; position: absolute;}  </style>  </head>"
				+ " <body><div ><img style=\"position : relative; display: inline-block; right: auto; left: auto; \" src="+images[0]+" align=\"middle\" height=\"100%\"></div></body></html>";		
		
		
		// The android_res base URL lets the bare file name in src load from the app's drawable
		// resources.
		myWebView.loadDataWithBaseURL("file:///android_res/drawable/", imgData,
				"text/html", "utf-8", null);

		myWebView.setHorizontalScrollBarEnabled(true);
		// Transparent, so the layout behind shows through the page margins.
		myWebView.setBackgroundColor(Color.TRANSPARENT);

		// Called right after disabling focus in both modes, so this request is expected to have no
		// effect on the WebView.
		myWebView.requestFocusFromTouch();

		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);

		// The scroll has to wait for onPageFinished, since before layout there is nothing to
		// scroll.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Scroll the WebView.

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The cast applies to width alone, then integer division: 3200/100*30 =
						// 960 px, and 3250.4 gives 3250/100 = 32, times 30 = 960. The start offset
						// is about 30 percent of the scaled width.
						myWebView.scrollBy((int)width/100*30, 0);
					}
				}, 500);

			}
		});

		myWebView.startAnimation(animationFadeIn);

		final View apply_theme = findViewById(R.id.apply_theme);
		// The four buttons start invisible and are revealed by the logo callback below.
		apply_theme.setAlpha(0f);
		
		final View apply_themeEX = findViewById(R.id.apply_themeEX);
		apply_themeEX.setAlpha(0f);

		final View more_apps = findViewById(R.id.more_apps);
		more_apps.setAlpha(0f);

		final View rate = findViewById(R.id.rate);
		rate.setAlpha(0f);

		
		// One font loaded from assets is applied to all four buttons; each view is assumed to be a
		// TextView.
		Typeface type = Typeface.createFromAsset(getAssets(), "NanumBrushScript-Regular.ttf");		
		((TextView)apply_theme).setTypeface(type);
		((TextView)apply_themeEX).setTypeface(type);
		((TextView)rate).setTypeface(type);
		((TextView)more_apps).setTypeface(type);
		
		
		

		// reset() must run before start(), which is posted 500 ms later, so the animation always
		// begins from its initial state.
		final AnimatedLogoFragment logoFragment = (AnimatedLogoFragment) getFragmentManager().findFragmentById(R.id.animated_logo_fragment);
		//reset all settings to the initial state of the animation
		logoFragment.reset();
		//set a callback that will be called when the filling of all logo parts starts
		logoFragment.setOnFillStartedCallback(new Runnable() {
			@Override
			public void run() {
				// Each button fades from alpha 0 to 1 over 1000 ms once filling of the logo parts
				// begins.
				apply_theme.animate().alpha(1).setDuration(1000);
				apply_themeEX.animate().alpha(1).setDuration(1000);
				more_apps.animate().alpha(1).setDuration(1000);
				rate.animate().alpha(1).setDuration(1000);
			}
		});
	
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//start the logo animation
				logoFragment.start();
			}
		}, 500);

		findViewById(R.id.more_apps).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// The ad is posted to run 10 ms later, while startActivity runs immediately. The
				// ad therefore appears once the market search has been launched.
				try {
					
					//add ad on button press
					if(checkForInternetConnection()){
			            Handler handler = new Handler();
			            handler.postDelayed(new Runnable() {
			              public void run() {
			            	if (interstitial1 != null && interstitial1.isLoaded())
			            		interstitial1.show();
			              }
			            }, 10);
					}					
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://search?q=pub:Example Studio"))
								);

				} catch (android.content.ActivityNotFoundException anfe) {
					// No app handles the market link, so the store's web page is opened instead.
					try {
						//add ad on button press
						if(checkForInternetConnection()){
				            Handler handler = new Handler();
				            handler.postDelayed(new Runnable() {
				              public void run() {
				            	if (interstitial1 != null && interstitial1.isLoaded())
				            		interstitial1.show();
				              }
				            }, 10);
						}					
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("https://play.google.com/store/search?q=pub:Example Studio"))
									);
						
					} catch (android.content.ActivityNotFoundException anfe2) {
						
					}
				}
			}
		});
	

	    findViewById(R.id.apply_theme).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							//add ad on button press
							if(checkForInternetConnection()){
					            Handler handler = new Handler();
					            handler.postDelayed(new Runnable() {
					              public void run() {
					            	if (interstitial2 != null && interstitial2.isLoaded())
					            		interstitial2.show();
					              }
					            }, 10);
							}
							
							
							
							// With this launcher present, its theming activity is started by
							// explicit component name; otherwise the Install activity is shown.
							if(isPackageInstalled("org.adw.launcher")){
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setComponent(ComponentName.unflattenFromString("org.adw.launcher/org.adw.theming.ThemingActivity"));
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(intent);
							}else{
								startActivity(new Intent( MainActivity.this, Install.class));
							}
						} catch (android.content.ActivityNotFoundException anfe) {
			                // The retry repeats the same check and launch, and a second
			                // ActivityNotFoundException is swallowed.
			                try{
								
			                	if(isPackageInstalled("org.adw.launcher")){
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.setComponent(ComponentName.unflattenFromString("org.adw.launcher/org.adw.theming.ThemingActivity"));
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									startActivity(intent);
			                	}else{
									startActivity(new Intent( MainActivity.this, Install.class));
								}
			               }
						 catch (android.content.ActivityNotFoundException anfe2) {
						}
					   }
				  }
			   });
	    
findViewById(R.id.apply_themeEX).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					//add ad on button press					
					if(checkForInternetConnection()){
		            Handler handler = new Handler();
		            handler.postDelayed(new Runnable() {
		              public void run() {
		            	if (interstitial4 != null && interstitial4.isLoaded())
		            		interstitial4.show();
		              }
		            }, 10);
					}					
					// This launcher is offered a SET_THEME intent naming this app's package
					// through a chooser, and a toast tells the user to confirm there. Without it
					// the InstallEX activity is shown.
					if (isPackageInstalled("org.adwfreak.launcher")){
				Intent setTheme = new Intent(
						"org.adw.launcher.SET_THEME");
				setTheme.putExtra("org.adw.launcher.theme.NAME",
						MainActivity.this.getPackageName());
				
				startActivity(Intent.createChooser(setTheme,
						"activating theme..."));
				
				Toast.makeText(getApplicationContext() ,   //context
	                    "Press apply theme to finalize!", //text
	                    Toast.LENGTH_LONG).show();
			 }
			 else{
					startActivity(new Intent( MainActivity.this, InstallEX.class));			
				}
				} catch (android.content.ActivityNotFoundException anfe) {
					try {	
					if (isPackageInstalled("org.adwfreak.launcher")){
						Intent setTheme = new Intent(
								"org.adw.launcher.SET_THEME");
						setTheme.putExtra("org.adw.launcher.theme.NAME",
								MainActivity.this.getPackageName());
						
						startActivity(Intent.createChooser(setTheme,
								"activating theme..."));
						
						Toast.makeText(getApplicationContext() ,   //context
			                    "Press apply theme to finalize!", //text
			                    Toast.LENGTH_LONG).show();
				 }
				 else{
						startActivity(new Intent( MainActivity.this, InstallEX.class));			
					}
					
				} catch (ActivityNotFoundException e) {
			
				}
			}
		}});


				
		// Opens this app's store page through the market scheme; if no app handles that, the web
		// page is opened instead, with the same ad guard in both paths.
		findViewById(R.id.rate).setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				
				try {		
					//add ad on button press
					if(checkForInternetConnection()){
			            Handler handler = new Handler();
			            handler.postDelayed(new Runnable() {
			              public void run() {
			            	if (interstitial3 != null && interstitial3.isLoaded())
			            		interstitial3.show();
			              }
			            }, 10);
					}
					
					
					 startActivity(new Intent(Intent.ACTION_VIEW, Uri
					 .parse("market://details?id=" + APP_NAME)));
				} catch (android.content.ActivityNotFoundException anfe) {
			        
					try {		
						//add ad on button press
						if(checkForInternetConnection()){
				            Handler handler = new Handler();
				            handler.postDelayed(new Runnable() {
				              public void run() {
				            	if (interstitial3 != null && interstitial3.isLoaded())
				            		interstitial3.show();
				              }
				            }, 10);
						}
						
						
						 startActivity(new Intent(Intent.ACTION_VIEW, Uri
						 .parse("https://play.google.com/store/apps/details?id=" + APP_NAME)));
					} catch (android.content.ActivityNotFoundException anfe2) {
						 
					}
				  }
				
				
				}
			});
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Inner non-static dialog whose key handling only delegates to AlertDialog.
	 */
	class CustomAlertDialog extends AlertDialog {
		public CustomAlertDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}

	}

}
