/*
 * Hosts a WebView that shows a bundled asset page, a restored session or a page named by a string
 * resource. onCreate sets up JavaScript, DOM and database storage, cookies, zoom and downloads,
 * then picks what to load. CustomWebViewClient routes each navigation: web URIs stay in the view,
 * listed schemes go to other apps through intents, and lastUrl lets a later about:blank load
 * replay the last target. When the current page itself fails to load, it is blanked and a retry
 * dialog appears. CustomWebChromeClient answers geolocation prompts by requesting runtime
 * permissions; the callback and origin wait in fields until onRequestPermissionsResult settles
 * them under request code 1.
 */
package com.mivorio.dev654764.app1046473;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage_1597230535_8e3e452339 extends MivorioActivity 
{
	WebView webView;
	
	/**
	 * Both entries are requested together under request code 1, and onRequestPermissionsResult
	 * grants location only when every returned entry is granted.
	 */
	private static String[] locationPermissions = new String[] 
	{
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};

	/**
	 * Last URL other than about:blank that onPageStarted saw. The refresh item reloads it, and
	 * handleLoadError compares against it to tell a failure of the page from a failure of one of
	 * its resources.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; handleLoadError shows no dialog while it is false.
	 */
	private boolean isResumed;

	/**
	 * -1 marks the color as unresolved, so onCreate asks ThemeResolver only in that case.
	 */
	int themeColor = -1;
	private int themeOverride = -1;
	
	/**
	 * When true, handleUrl hands non-web URIs of unlisted schemes to other apps; the sms/smsto
	 * branch runs only when it is false.
	 */
	private boolean handleUnknownSchemes = true;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu built during a load can start
	 * the refresh animation at once.
	 */
	private boolean isPageLoading = false;
	/**
	 * When false, the web view's geolocation setting is left off and every prompt is denied
	 * without asking.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives five zoom and viewport settings in onCreate, so changing it switches them together.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Holds a geolocation prompt while the rationale dialog or the permission request is open;
	 * onRequestPermissionsResult consumes it only when both this and pendingGeoOrigin are set.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	// ======================================================================
	// Activity lifecycle methods
	// ======================================================================

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if (themeColor == -1)
			themeColor = ThemeResolver.resolveThemeColor(this);
		
		setToolbarTitle(R.string.Custompage_1597230535_8e3e452339_activity_title);
		
		// The instance must exist before onPause, onResume and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		
		this.webView = this.findViewById(R.id.webView1);
		this.webView.setWebChromeClient(new CustomWebChromeClient());
		
		if (geolocationEnabled)
			this.webView.getSettings().setGeolocationEnabled(true);
		
		this.webView.setWebViewClient(new CustomWebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);
		
		 // Enable database
		this.webView.getSettings().setDatabaseEnabled(true); 
		// For package p this gives "/data/data/p/databases/".
		String databasePath = "/data/data/" + this.getPackageName() + "/databases/";         
		this.webView.getSettings().setDatabasePath(databasePath);
		
        this.webView.getSettings().setDomStorageEnabled(true);
        
        // Enable and setup cookies
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
        {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, and third-party
            // cookies, which are off by default from Lollipop on, are turned on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) 
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Pinch zoom stays available while the on-screen zoom buttons stay hidden.
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(zoomEnabled);
		this.webView.setDownloadListener(new DownloadListener() 
		{
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) 
			{
			    // The download goes to any activity that views this URL with this MIME type; when
			    // none exists, DeviceCapabilities.openUrl gets the bare URL instead.
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setDataAndType(Uri.parse(url), mimetype);
			    try 
			    {
			    	startActivity(i);
			    }
			    catch (ActivityNotFoundException e)
			    {
			    	DeviceCapabilities.openUrl(webView.getContext(),  url);
			    }
			}
		});

		//=====================================================
		// Restore or load web view content
		//=====================================================
		String toNavigate = "";

		Intent intent = getIntent();
		if (intent != null)
			toNavigate = intent.getStringExtra("com.mivorio.dev654764.app1046473.NAVIGATION_PAGE");

		// A missing or empty extra leaves this null, which skips the asset branch.
		String navigationUrl = null;
		if (toNavigate != null && !toNavigate.equals(""))
			navigationUrl = "file:///android_asset/Custompage_1597230535_8e3e452339" + toNavigate;

		if (navigationUrl != null && isAssetPath(Uri.parse(navigationUrl)))
		{
			this.webView.loadUrl(navigationUrl);
		}
		else if (savedInstanceState != null)
			this.webView.restoreState(savedInstanceState);
		else
			this.webView.loadUrl(getString(R.string.Custompage_1597230535_8e3e452339_webview_content));
		
		//=====================================================
		// Set up ad banner
		//=====================================================
		AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);	
	}

	/**
	 * True only when the decoded path starts with "/android_asset/" and no segment equals "..".
	 * Backslashes are turned into slashes first, so "/android_asset/a\..\b" is also turned down.
	 */
	private static boolean isAssetPath(Uri uri)
	{
		String path = uri.getPath();
		if (path == null || !path.startsWith("/android_asset/"))
			return false;
		for (String segment : path.replace('\\', '/').split("/"))
			if (segment.equals(".."))
				return false;
		return true;
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		// Loads the banner into the same layout and ad slot that onCreate uses.
		AdHelper.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.AdConfigIds.CONTENT);	
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		
		// The calls go through reflection, so a WebView that lacks the method simply skips the
		// step.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();

		// Cleared here so that load errors reported while paused blank the page without opening a
		// dialog.
		isResumed = false;
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		
		isResumed = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// The saved WebView state is used by onCreate only when no valid asset page was requested.
		super.onSaveInstanceState(outState);

		// Save the state of the WebView to the bundle
		if (this.webView != null)
			this.webView.saveState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Page callbacks expand and collapse this item; it stays null until the menu is built, and
		// they check for that.
		refreshMenuItem = menu.findItem(R.id.refresh);
		
		if (isPageLoading)
			startRefreshAnimation();
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.refresh:
			// Loading currentUrl instead of calling reload() matters after an error: the view then
			// shows about:blank, but currentUrl still names the page that failed.
			if (webView != null)
				if (this.currentUrl != null)
					webView.loadUrl(this.currentUrl);
				else
					webView.reload();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart() 
	{
	    super.onStart();
	}
	
	@Override
	public void onStop() 
	{
	    super.onStop();
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.webview_main);
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Custom Page";
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Custompage_1597230535_8e3e452339_activity_title);
	}
	
	// ======================================================================
	// Web view navigation
	// ======================================================================

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Handle the back key press
		if ((keyCode == KeyEvent.KEYCODE_BACK)  && this.webView != null && this.webView.canGoBack()) 
		{
			// Back walks the web history first; only when none is left does the activity handle
			// the key.
			this.webView.goBack();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	// ======================================================================
	// Refresh button menu item
	// ======================================================================
		
	MenuItem refreshMenuItem;

	/**
	 * Expands the refresh item's action view; does nothing before the menu exists.
	 */
	protected final void startRefreshAnimation() 
	{
		if (refreshMenuItem != null)
			MenuItemCompat.expandActionView(refreshMenuItem);
	}
	
	// ======================================================================
	// Theme definitions
	// ======================================================================

	private static ThemeChecker themeChecker = new ThemeChecker();
	
	@Override
	protected boolean isParentReachable()
	{
		// The parent counts as reachable only when ThemeChecker reports the "material" theme
		// available.
		return themeChecker.isThemeAvailable(this, "material");
	}
		
	//=======================================================================
	// onRequestPermissionsResult
	//=======================================================================

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// See if this request was for location permission
		if (requestCode != 1 || this.pendingGeoCallback == null || this.pendingGeoOrigin == null)
		{
			// Any other request code, or a result with no prompt waiting, goes to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		
		// Check the result
		boolean allGranted = false;
		// An empty result, such as an interrupted request, counts as a denial; otherwise each
		// entry must be granted, so [GRANTED, DENIED] gives false.
		if (grantResults.length > 0)
		{
			allGranted = true;
			for (int i : grantResults)
				if (i != PackageManager.PERMISSION_GRANTED)
					allGranted = false;
		}

		// The last argument false keeps the answer from being remembered; clearing the fields
		// makes a later code-1 result go to the base class.
		this.pendingGeoCallback.invoke(this.pendingGeoOrigin, allGranted, false);
		this.pendingGeoCallback = null;
		this.pendingGeoOrigin = null;
	}
	
	
	// ======================================================================
	// Reflection methods
	// ======================================================================

	private void invokeWebViewMethod(String name) 
	{
		if (this.webView != null) 
		{
			try 
			{
				// getMethod finds only public methods; any lookup or invocation failure is caught
				// and ignored below.
				Method method = WebView.class.getMethod(name);

				if (method != null) 
					method.invoke(this.webView);
			} 
			catch (NoSuchMethodException e) 
			{
			} 
			catch (IllegalAccessException e) 
			{
			} 
			catch (InvocationTargetException e) 
			{
			}
		}
	}


	// ======================================================================
	// Web chrome client
	// ======================================================================

	final class CustomWebChromeClient extends WebChromeClient
	{
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) 
		{
			// Grant twice the estimated size
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) 
		{
			if (!geolocationEnabled)
			{
				// Denied without retaining, so the page may ask again later.
				callback.invoke(origin, false, false);
				return;
			}				
			
			boolean hasPermission = false;
			// Both fine and coarse location must be granted before the origin is allowed straight
			// away.
			if (ContextCompat.checkSelfPermission(Custompage_1597230535_8e3e452339.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(Custompage_1597230535_8e3e452339.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				hasPermission = true;

			if (hasPermission)
			{
				callback.invoke(origin, true, false);
				return;
			}
			
			// Save callback for use in the request permission result
			pendingGeoCallback = callback;
			pendingGeoOrigin = origin;
			
			// A rationale dialog comes first when the system asks for one for either permission;
			// otherwise the system request starts directly.
			if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1597230535_8e3e452339.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1597230535_8e3e452339.this, Manifest.permission.ACCESS_COARSE_LOCATION))
			{
				String message = getString(R.string.location_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
				        {
				            @Override
				            public void onClick(DialogInterface dialog, int which) 
				            {
				                switch (which)
				                {
				                case DialogInterface.BUTTON_POSITIVE:
				                	// Code 1 matches the check at the top of
				                	// onRequestPermissionsResult.
				                	ActivityCompat.requestPermissions(Custompage_1597230535_8e3e452339.this, locationPermissions, 1);
					                break;
				                	
				                case DialogInterface.BUTTON_NEGATIVE:
				                	// Cancel, like dismissing the dialog below, answers the
				                	// waiting prompt with a denial.
				                	pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
					                break;
				                }
				            }
				        };
				AlertDialog.Builder builder = new AlertDialog.Builder(Custompage_1597230535_8e3e452339.this)
				        .setMessage(message)
				        .setPositiveButton(android.R.string.ok, listener)
				        .setNegativeButton(android.R.string.cancel, listener)
				        ;
				
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
				{
				        @Override
				        public void onCancel(DialogInterface dialog) 
				        {
		                	pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
				        }
				});
				builder.create().show();
			}
			else
			{
				ActivityCompat.requestPermissions(Custompage_1597230535_8e3e452339.this, locationPermissions, 1);
			}
		}
	}
	
	// ======================================================================
	// Web view client
	// ======================================================================

	final class CustomWebViewClient extends WebViewClient 
	{
		/**
		 * Last URL that handleUrl routed or passed to the web view; the about:blank branch replays
		 * it.
		 */
		String lastUrl = "";
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) 
		{
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			// about:blank is skipped so that currentUrl still names the failed page after
			// handleLoadError blanks the view.
			if (!url.equals("about:blank"))
				currentUrl = url;

			isPageLoading = true;

			startRefreshAnimation();
		}
		
		@Override  
		public void onPageFinished(WebView view, String url)  
		{  
			isPageLoading = false;
			if (refreshMenuItem != null)
				MenuItemCompat.collapseActionView(refreshMenuItem);

			// Writes cookies to storage once each page finishes.
			CookieSyncManager.getInstance().sync();
			
			// Clears the whole back/forward list once the blank page has loaded, so the back key
			// then goes to the activity.
			if (url.equals("about:blank"))
				view.clearHistory();
		} 
		
		@Override
		public void onLoadResource(WebView view, String url) 
		{
		}
		
	    @Override
	    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) 
	    {
			// Both error callbacks lead into handleLoadError. The newer one also reports
			// subresource failures, which the URL check there filters out.
			handleLoadError(view, failingUrl);
	    }
	    
	    @TargetApi(Build.VERSION_CODES.N)
	    @Override
	    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) 
	    {
			handleLoadError(view, request.getUrl().toString());

	    }

	    @Override
	    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
	    {
			// The renderer is gone, so the web view can no longer be used
			if (webView != null)
			{
				// A dead renderer makes the view unusable, so it is destroyed and the field set to
				// null; the null checks in the menu, key and save handlers then skip it. Returning
				// true tells the system the app dealt with the loss, so the app process is not
				// killed.
				webView.destroy();
				webView = null;
			}
			return true;
	    }

	    private void handleLoadError(WebView view, String url)
		{
			// Only a failure of currentUrl, the page itself, blanks the view; failures of images,
			// scripts and other subresources are ignored.
			if (currentUrl != null && currentUrl.equals(url))
			{
				// Blank out the page
				view.loadUrl("about:blank");
				
				// Ask the user what they would like to do
				if (!isResumed || isFinishing())
					return;

				// Reached only while resumed and not finishing; otherwise the page is blanked with
				// no dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(Custompage_1597230535_8e3e452339.this);
				builder.setTitle("No Internet connection");
				builder.setMessage("Please check your connection and try again.");
				builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() 
				{
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	// Retry loads currentUrl, which still names the failed page because
				    	// about:blank never replaces it.
				    	if (currentUrl != null)
				    		view.loadUrl(currentUrl);
				    }
				 });
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
				{
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        dialog.dismiss();
				    }
				 });

				builder.create().show();
			}
		}
	    
		@TargetApi(Build.VERSION_CODES.N)
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) 
		{
			return handleUrl(view, request.getUrl());
		}
		
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// A null or empty URL is swallowed and the web view loads nothing.
			if (url == null || url.equals(""))
			{
				lastUrl = url;
				return true;
			}
			
			Uri uri = Uri.parse(url);
			return handleUrl(view, uri);
		}

		private boolean handleUrl(WebView view, Uri uri)
		{
			// Returns true when the link was dealt with here and the web view must not load it,
			// false to let the view load it. Checks run in order: UriUtils' first URI test, tel,
			// sms/smsto, mailto, geo, market, vnd.youtube, unknown schemes, then the asset error
			// page, about:blank and the default.
			String scheme = uri.getScheme();
			String url = uri.toString();

			if (UriUtils.isMivorioUri(uri))
			{
				// Try using the Mivorio URI then open it
				if (!DeviceCapabilities.openMivorioUri(Custompage_1597230535_8e3e452339.this, uri))
				{
					// Failure only raises a toast; the link is still reported as handled.
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();				
				}
				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme))
			{
				// ACTION_DIAL opens the dialer with the number filled in and places no call.
				startActivityForUrl(Intent.ACTION_DIAL, IntentBuilder.buildUri(UriUtils.getTelUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!Custompage_1597230535_8e3e452339.this.handleUnknownSchemes && ("sms".equals(scheme) || "smsto".equals(scheme)))
			{
				startIntentForUri(IntentBuilder.buildUri(uri, 5432), scheme);
				return true;
			}
			else if ("mailto".equals(scheme))
			{
				startActivityForUrl(Intent.ACTION_VIEW, IntentBuilder.buildUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme))
			{
				startActivityForUrl(Intent.ACTION_VIEW, IntentBuilder.buildUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme))
			{
				startActivityForUrl(Intent.ACTION_VIEW, IntentBuilder.buildUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme))
			{
				startActivityForUrl(Intent.ACTION_VIEW, IntentBuilder.buildUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (Custompage_1597230535_8e3e452339.this.handleUnknownSchemes)
			{
				// Declared outside the try so the catch can tell whether conversion got that far.
				Uri intentUri = null;
				try 
				{
					// Web URIs load in the view itself.
					if (UriUtils.isWebUri(uri))
					{
						// Let the web view load it
						lastUrl = url;
						return false;
					}
					
					// Any exception from here to the return lands in the catch, which shows the
					// converted URI when it exists; if toExternalUri itself throws, intentUri is
					// still null and the original URL is shown.
					intentUri = IntentBuilder.toExternalUri(uri);
					try
					{
						DeviceCapabilities.openUrl(view.getContext(), intentUri.toString());
					}
					catch (ActivityNotFoundException e)
					{
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = intentUri.toString();
					return true;
				}
				catch (Exception e)
				{
					if (UriUtils.isWebUri(uri))
					{
						lastUrl = url;
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();				
					}
					else if (intentUri != null)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
						lastUrl = intentUri.toString();
					}
					else
					{
						lastUrl = url;
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();				
					}
					return true;
				}
			}
			else if ("file:///android_asset/webkit/".equals(url))
			{
				// Loading empty error page
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(url))
			{
				// Reload this address uri

				Uri requestedUri = Uri.parse(lastUrl);
				if (requestedUri != null)
				{
					String requestedScheme = requestedUri.getScheme();
    					    				
					boolean isSchemeHandled = false;
					if ("mivorio".equals(requestedScheme))
						isSchemeHandled = true;
					else if ("tel".equals(requestedScheme))
						isSchemeHandled = true;
					else if ("mailto".equals(requestedScheme))
						isSchemeHandled = true;
					else if ("geo".equals(requestedScheme))
						isSchemeHandled = true;
					else if ("market".equals(requestedScheme))
						isSchemeHandled = true;
					else if ("vnd.youtube".equals(requestedScheme))
						isSchemeHandled = true;
					else if ("sms".equals(requestedScheme))
						isSchemeHandled = true;
					else if ("smsto".equals(requestedScheme))
						isSchemeHandled = true;
    			
					if (isSchemeHandled)
					{
						// These schemes are special, so try and handle them again
						handleUrl(view, requestedUri);
					}
					else
					{
						view.loadUrl(lastUrl);
					}
				}
				else
					view.loadUrl(lastUrl);
				
				// True keeps the blank page itself from loading.
				return true;
			}
			
			// Default to loading through web view
			lastUrl = url;
			// Anything not matched above loads in the web view and becomes the replay target.
			return false;
		}		
		
		private boolean startIntentForUri(Uri uri, String scheme)
		{
			// Recorded before the attempt, so even a failed launch leaves it for an about:blank
			// replay. Any exception raises a toast and returns false, which handleUrl ignores.
			lastUrl = uri.toString();

			try 
			{
				Intent intent  = DeviceCapabilities.createSmsIntent(uri, scheme);
				startActivity(intent);
				return true;
			} 
			catch (Exception e) 
			{
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();				
				return false;
			}
		}

		private boolean startActivityForUrl(String action, Uri uri, int errorMessageId)
		{
			// Same pattern as startIntentForUri; an errorMessageId of 0 suppresses the toast.
			lastUrl = uri.toString();

			try 
			{
				Intent intent = new Intent(
						action,                        
						uri);
				startActivity(intent);
				return true;
			} 
			catch (Exception e) 
			{
				if (errorMessageId != 0)
					Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();				
				return false;
			}
		}

		
	}
	
}
