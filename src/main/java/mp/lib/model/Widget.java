/*
 * Builds a payment widget that runs as a web page inside a WebView in a dialog. createDialog lays
 * out the dialog, builds the widget URL from the payment info, price, device status and operator
 * codes, and starts loading it. setupDialog must then be called on the same dialog, because it
 * finds the WebView by id 1 and attaches the JavaScript bridge, native alert and confirm handling,
 * and the navigation and error callbacks. The page reports the outcome through the bridge's
 * onSuccess or onFailed, which store the result and post callbacks to the activity on the main
 * thread. If the user cancels the dialog, a status check asks for the outcome and sends it through
 * the same bridge methods or to the activity's failure handler.
 */
package mp.lib.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mp.Analytics;
import mp.MpActivity;
import mp.lib.DatabaseHelper;
import mp.lib.DeviceUtils;
import mp.lib.ErrorReporter;
import mp.lib.LocalizedStrings;
import mp.lib.Logger;
import mp.lib.Loggers;
import mp.lib.ServerUrls;
import mp.lib.StatusChecker;
import mp.lib.UrlBuilder;

public final class Widget {

  public static boolean enabled = false;

  /**
   * Creates a request for the service and product with mode 3; the mode value is passed on as it
   * is.
   */
  public static Request newRequest(String serviceId, String productName) {
    Request request = new Request(serviceId, productName);
    request.setMode(3);
    return request;
  }

  /**
   * Returns a dialog whose only web content is a WebView with id 1 that is already loading the
   * widget URL. The caller still has to pass the dialog to setupDialog. Optional arguments that
   * are empty or null are left out of the query rather than sent blank.
   */
  public static Dialog createDialog(final Context context,
                                    SearchUserAdapter info,
                                    String price,
                                    String currency,
                                    String displayString,
                                    double multiplier,
                                    int status,
                                    String msisdn) {
    Dialog dialog = new Dialog(context);

    Window window = dialog.getWindow();
    window.requestFeature(Window.FEATURE_NO_TITLE);

    // A 1x1 ARGB bitmap replaces the dialog's default window background, so only the grey layout
    // and the page show.
    window.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

    WebView webView = new WebView(context);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    if (Build.VERSION.SDK_INT >= 7) {
      webView.getSettings().setDomStorageEnabled(true);
    }
    // The WebView is fully transparent, so the grey layout shows through until the page paints.
    webView.setBackgroundColor(0x00000000);
    // setupDialog and the cancel listener look the WebView up by this id, so the value must stay 1
    // in all three places.
    webView.setId(1);
    webView.setPadding(0, 0, 0, 0);
    webView.setFocusable(true);
    // On a touch down or up the WebView takes focus if it lacks it, so fields in the page can
    // receive key input.
    webView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_UP:
            if (!v.hasFocus()) {
              v.requestFocus();
            }
            break;
        }
        // Returning false leaves the event to the WebView, so scrolling and clicks still reach the
        // page.
        return false;
      }
    });

    LinearLayout linearLayout = new LinearLayout(context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The margin is in pixels and leaves a 30-pixel grey strip above the WebView.
    final int topBarHeight = 30;
    params.setMargins(0, topBarHeight, 0, 0);
    linearLayout.addView(webView, params);
    linearLayout.setBackgroundColor(Color.rgb(229, 229, 229));
    dialog.setContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    linearLayout.setMinimumHeight(180);

    // The window requests hardware acceleration, while the WebView itself draws on a software
    // layer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Logger logger = Loggers.DEFAULT;
      }
    }

    String paymentCode = info.getPaymentCode();
    String inapp = "unknown";
    final String widgetUrl = "https://pay.fortumo.com/mobile_widget";

    UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.resolve(widgetUrl));
    urlBuilder.appendPath(info.getPath());
    urlBuilder.addParam("service_id", info.getServiceId());
    urlBuilder.addParam("user_id", info.getUserId());
    // Price and currency are sent together: if either one is empty, neither is added.
    if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(currency)) {
      urlBuilder.addParam("tc_price", price);
      urlBuilder.addParam("tc_currency", currency);
    }
    urlBuilder.addParam("product_name", info.getProductName());
    if (!TextUtils.isEmpty(displayString)) {
      urlBuilder.addParam("display_string", displayString);
    }
    // Locale.US fixes the decimal separator as a dot with two places. For example, 1.5 becomes
    // "1.50" and 0.333 becomes "0.33", even on a device whose locale uses a comma.
    urlBuilder.addParam("multiplier", String.format(Locale.US, "%.2f", multiplier));
    urlBuilder.addParam("payment_code", paymentCode);

    // Maps the device support status to the widget's "inapp" parameter
    switch (status) {
      case -73:
      case -71:
      case -7:
      case 0:
        inapp = "tablet";
        break;
      case 5:
      case 6:
      case 7:
      case 31:
      case 32:
      case 51:
      case 72:
        inapp = "not_supported";
        break;
    }
    // inapp is always sent. A status outside both lists, such as 1, keeps the default "unknown".
    urlBuilder.addParam("inapp", inapp);
    Operator operator = DeviceUtils.getOperator(context);
    urlBuilder.addParam("mcc", operator.getMcc());
    urlBuilder.addParam("mnc", operator.getMnc());
    // msisdn and channel_id are skipped only when null; an empty string would still be added.
    if (msisdn != null) {
      urlBuilder.addParam("msisdn", msisdn);
    }
    urlBuilder.addParam("android", "9.7.1");
    String channelId = Analytics.getChannelId(context);
    if (channelId != null) {
      urlBuilder.addParam("channel_id", channelId);
    }

    String url = urlBuilder.build().toString();

    Logger logger = Loggers.DEFAULT;
    Analytics.trackEvent("Starting to load widget");
    Analytics.setProperty("widget", "true");
    // Loading starts here, before setupDialog has added the bridge and clients.
    webView.loadUrl(url);
    return dialog;
  }

  /**
   * Wires the dialog built by createDialog: it adds the bridge, handles cancellation with a status
   * check, turns page alerts and confirms into native dialogs, and handles sms: links and load
   * errors.
   */
  public static void setupDialog(Dialog dialog,
                                 final SearchUserAdapter info,
                                 final MpActivity activity,
                                 Request request) {
    // Captured locals must be final, so the database, the pending status check and the bridge live
    // in this holder. The listeners below can then read and replace them.
    final PaymentState state = new PaymentState();

    WebView view = (WebView) dialog.findViewById(1);

    state.bridge = new FortumoAndroid(activity, request, info, view);
    view.requestFocus();
    // The page calls onSuccess and onFailed through this object under the JavaScript name
    // "FortumoAndroid".
    view.addJavascriptInterface(state.bridge, "FortumoAndroid");

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // session is non-null only while a status check is running, so a second cancel during that
        // time does nothing instead of starting another check.
        if (state.session == null) {
          try {
            // The clients are removed and about:blank is loaded so the widget page stops and its
            // events no longer reach the activity. Any exception here is reported and does not
            // stop the status check below.
            WebView dialogWebView = (WebView) ((Dialog) dialog).findViewById(1);
            if (!(dialogWebView instanceof WebView)) {
              dialogWebView.setWebChromeClient(null);
            } else {
              VdsAgent.setWebChromeClient((WebView) dialogWebView, null);
            }
            dialogWebView.setWebViewClient(null);
            dialogWebView.loadUrl("about:blank");
          } catch (Exception ex) {
            ErrorReporter.report("Widget.onCancel", ex);
          }
          // Dialog 0 stays up until onResult removes it.
          activity.showDialog(0);
          state.database = DatabaseHelper.getInstance(activity.getApplicationContext());
          // The database is opened here and closed in onResult. onResult also clears session, so a
          // later cancel can check again.
          state.session = new StatusChecker(state.database.open());
          state.session.check(info, new StatusChecker.Callback() {
            @Override
            public void onResult(SearchUserAdapter info) {
              state.database.close();
              state.database = null;
              state.session = null;
              activity.removeDialog(0);
              // onSuccess itself records billing status 2, so a checked status of 2 goes down the
              // same success path with the values from the check. Status 3 goes through onFailed,
              // and any other value reports failure straight to the activity without clearing the
              // WebView.
              if (info.getBillingStatus() == 2) {
                state.bridge.onSuccess(info.getPaymentCode(),
                                       info.getStatus(),
                                       info.getPrice(),
                                       info.getCurrency(),
                                       info.getBillingId());
              } else if (info.getBillingStatus() == 3) {
                state.bridge.onFailed();
              } else {
                activity.onPaymentFailed();
              }
            }
          }, false, 1, true);
        }
      }
    });
    // Returning true from these handlers tells the WebView the app shows the dialog. Every way out
    // of each dialog must then call confirm or cancel on the JsResult, or the page's script stays
    // blocked waiting.
    WebChromeClient alertClient = new WebChromeClient() {
      @Override
      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Logger logger = Loggers.DEFAULT;
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(LocalizedStrings.get(view.getContext(), "ok"), new DialogInterface.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            result.confirm();
          }
        });
        // Back or an outside tap cancels the alert, which still answers the page with confirm.
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            result.confirm();
          }
        });
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog)) {
          dialog.show();
        } else {
          VdsAgent.showDialog((AlertDialog) dialog);
        }
        return true;
      }

      @Override
      public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Logger logger = Loggers.DEFAULT;
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(LocalizedStrings.get(view.getContext(), "yes"), new DialogInterface.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            result.confirm();
          }
        });
        builder.setNegativeButton(LocalizedStrings.get(view.getContext(), "no"), new DialogInterface.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            result.cancel();
          }
        });
        // Cancelling a confirm answers the page with cancel, the same as the negative button.
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            result.cancel();
          }
        });
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog)) {
          dialog.show();
        } else {
          VdsAgent.showDialog((AlertDialog) dialog);
        }
        return true;
      }
    };
    if (!(view instanceof WebView)) {
      view.setWebChromeClient(alertClient);
    } else {
      VdsAgent.setWebChromeClient((WebView) view, alertClient);
    }
    view.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Removes dialog 0 each time a page finishes loading, including about:blank.
        activity.removeDialog(0);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean overriding = false;
        // sms: links go to the system through an ACTION_VIEW intent. Returning true stops the
        // WebView from loading them, while any other URL returns false and loads in place.
        if (url.startsWith("sms:")) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          Uri data = Uri.parse(url);
          intent.setData(data);
          activity.startActivity(intent);
          overriding = true;
        }
        return overriding;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Analytics.trackEvent("Widget load failed");
        new StringBuilder("Received error: ").append(errorCode).append(" ").append(description);
        Logger logger = Loggers.DEFAULT;
        Toast toast = Toast.makeText(view.getContext(),
                                     LocalizedStrings.get(view.getContext(), "fetching_fail_no_data"),
                                     Toast.LENGTH_LONG);
        VdsAgent.showToast(toast);
        activity.onLoadFailed();
      }

      @Override
      public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        Logger logger = Loggers.DEFAULT;
      }
    });
  }

  /**
   * Mutable state shared by the cancel listener and the status-check callback; all fields start
   * null.
   */
  final static class PaymentState {
    DatabaseHelper database;
    StatusChecker session;
    FortumoAndroid bridge;
  }

  /**
   * Bridge object called by the page's JavaScript. WebView calls these methods on a background
   * thread, so activity and WebView work is posted to the main Looper. The database save in
   * onSuccess runs on the calling thread.
   */
  public static class FortumoAndroid {
    private final MpActivity activity;
    private final Request request;
    private final SearchUserAdapter info;
    private final WebView webView;

    public FortumoAndroid(MpActivity activity,
                          Request request,
                          SearchUserAdapter info,
                          WebView webView) {
      this.activity = activity;
      this.request = request;
      this.info = info;
      this.webView = webView;
    }

    /**
     * Records a successful payment, saves it, and then reports it to the activity on the main
     * thread.
     */
    @JavascriptInterface
    public void onSuccess(String paymentCode,
                          String status,
                          String price,
                          String currency,
                          String billingId) {
      Logger logger = Loggers.DEFAULT;

      Map<String, String> hash = new HashMap<String, String>();
      hash.put("price", price);
      hash.put("currency", currency);
      Analytics.trackEventWithProperties("Widget payment succesful", hash);

      // The billing id and status are stored, and the request marked complete, only if billingId
      // is non-empty and not the JavaScript string "undefined", and status is not "1". With
      // billingId "B7" and status "2" all four setters run; with status "1" only the price,
      // currency and billing status below are recorded.
      if (!TextUtils.isEmpty(billingId) && !"undefined".equals(billingId) && !"1".equals(status)) {
        request.setCompleted(true);
        request.getItem(0).setBillingId(billingId);
        info.setBillingId(billingId);
        info.setStatus(status);
      }

      info.setCurrency(currency);
      info.setPrice(price);
      info.setBillingStatus(2);
      // The info is saved through a database that is opened just for this save and closed right
      // after it.
      DatabaseHelper database = DatabaseHelper.getInstance(activity.getApplicationContext());
      info.save(database.open());
      database.close();
      // Runs the notify, dialog 13 removal and success callback in that order. clearWebView posts
      // to the same Looper afterwards, so these run before the WebView is detached.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          info.notifyResult(activity);
          activity.removeDialog(13);
          activity.onPaymentSuccess(info);
        }
      });
      clearWebView();
    }

    /**
     * Saves nothing. It records the event, removes dialog 13, reports failure on the main thread,
     * and then detaches the WebView.
     */
    @JavascriptInterface
    public void onFailed() {
      Logger logger = Loggers.DEFAULT;
      Analytics.trackEvent("Widget payment failed");
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          activity.removeDialog(13);
          activity.onPaymentFailed();
        }
      });
      clearWebView();
    }

    /**
     * Stops the current load and removes both clients on the main thread, so no further page
     * events reach the activity. The JavaScript bridge stays registered on the WebView.
     */
    private void clearWebView() {
      Logger logger = Loggers.DEFAULT;
      final FortumoAndroid fortumo = this;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          webView.stopLoading();
          WebView webView = fortumo.webView;
          if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(null);
          } else {
            VdsAgent.setWebChromeClient((WebView) webView, null);
          }
          webView.setWebViewClient(null);
        }
      });
    }
  }
}
