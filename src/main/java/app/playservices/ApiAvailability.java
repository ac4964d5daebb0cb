/*
 * Exposes one shared instance whose methods mostly pass availability checks, error strings and
 * recoverability tests through to PlayServicesUtil. Its own logic turns an error code into a
 * resolution Intent, which the two PendingIntent methods then wrap. It also replaces a check
 * result with 18 when PlayServicesUtil.shouldReportUpdating accepts it.
 */
package app.playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.common.IntentFactory;
import app.compat.PendingIntents;
import app.device.DeviceChecks;
import app.wrappers.PackageWrappers;

public class ApiAvailability {
  public static final int PLAY_SERVICES_VERSION_CODE = PlayServicesUtil.VERSION_CODE;
  /**
   * Created eagerly when the class loads, and getInstance always returns this object.
   */
  private static final ApiAvailability instance = new ApiAvailability();

  ApiAvailability() {}

  public static ApiAvailability getInstance() {
    return instance;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    return PlayServicesUtil.getAvailability(context);
  }

  public Intent getErrorResolutionIntent(Context context, int errorCode, String packageName) {
      // Only codes 1, 2 and 3 yield an Intent: 3 gets a plain package intent, 1 and 2 continue to
      // the tagged or default intent below, and any other code returns null.
      if (errorCode != 1 && errorCode != 2) {
          return errorCode != 3 ? null : IntentFactory.createPackageIntent("com.google.android.gms");
      }
      // A null context skips the device check through short-circuit evaluation and always takes
      // the tagged branch.
      if (context == null || !DeviceChecks.isSpecialDevice(context)) {
          // The tag joins four parts with dashes and leaves a part empty when its source is
          // missing; e.g. version V, packageName "x" and app "a.b" at versionCode 5 give
          // "gcore_V-x-a.b-5", while no context and no packageName give "gcore_V---".
          StringBuilder sb = new StringBuilder();
          sb.append("gcore_");
          sb.append(PLAY_SERVICES_VERSION_CODE);
          sb.append("-");
          if (!TextUtils.isEmpty(packageName)) {
              sb.append(packageName);
          }
          sb.append("-");
          if (context != null) {
              sb.append(context.getPackageName());
          }
          sb.append("-");
          if (context != null) {
              // If the app's own package cannot be found, the version part stays empty and the tag
              // ends with a dash.
              try {
                  sb.append(PackageWrappers.of(context).getPackageInfo(context.getPackageName(), 0).versionCode);
              } catch (PackageManager.NameNotFoundException ignored) {
              }
          }
          return IntentFactory.createTaggedPackageIntent("com.google.android.gms", sb.toString());
      }
      return IntentFactory.createDefaultIntent();
  }

  public PendingIntent getErrorResolutionPendingIntent(Context context, int errorCode, int requestCode, String packageName) {
    Intent errorResolutionIntent = getErrorResolutionIntent(context, errorCode, packageName);
    // A code with no Intent gives a null PendingIntent rather than an exception; the flags combine
    // the immutable flag with 134217728.
    return errorResolutionIntent == null ? null : PendingIntents.create(context, requestCode, errorResolutionIntent, PendingIntents.IMMUTABLE_FLAG | 134217728);
  }

  public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode) {
    return getErrorResolutionPendingIntent(context, errorCode, requestCode, null);
  }

  public String getErrorString(int errorCode) {
    return PlayServicesUtil.getErrorString(errorCode);
  }

  public int getErrorCode(Context context) {
    // Checks against the version compiled into this class, PLAY_SERVICES_VERSION_CODE.
    return getServiceErrorCode(context, PLAY_SERVICES_VERSION_CODE);
  }

  public int getServiceErrorCode(Context context, int serviceVersionCode) {
    int e = PlayServicesUtil.checkAvailability(context, serviceVersionCode);
    // The raw check result passes through unless shouldReportUpdating accepts it for this context,
    // in which case 18 is returned.
    return PlayServicesUtil.shouldReportUpdating(context, e) ? 18 : e;
  }

  public boolean isPackageInstalled(Context context, String packageName) {
    return PlayServicesUtil.isPackageInstalled(context, packageName);
  }

  public boolean isUserRecoverableError(int errorCode) {
    return PlayServicesUtil.isUserRecoverableError(errorCode);
  }
}
