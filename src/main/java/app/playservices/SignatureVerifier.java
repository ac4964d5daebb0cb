/*
 * Compares a package's single signing certificate with a list of known signatures and keeps a
 * lazily created shared instance bound to the application context. matchSignature does the
 * comparison. isSignedByGoogle decides whether that comparison tests all of TrustedSignatures.ALL
 * or only its first entry.
 */
package app.playservices;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import javax.annotation.Nullable;

import app.common.Checks;

public class SignatureVerifier {
  @Nullable
  private static SignatureVerifier instance;
  private final Context appContext;

  public static SignatureVerifier getInstance(Context context) {
    Checks.checkNotNull(context);
    // The class lock makes the null check, the ProviderInitializer call and construction happen
    // together, and initialize runs before the first instance exists.
    synchronized (SignatureVerifier.class) {
      if (instance == null) {
        ProviderInitializer.initialize(context);
        instance = new SignatureVerifier(context);
      }
    }
    return instance;
  }

  @Nullable
  static final KnownSignature matchSignature(PackageInfo packageInfo, KnownSignature... knownSignatureArr) {
      Signature[] signatureArr = packageInfo.signatures;
      if (signatureArr == null) {
          return null;
      }
      // Anything other than exactly one signature is rejected, including an empty array, which
      // logs the same warning.
      if (signatureArr.length != 1) {
          Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
          return null;
      }
      // Wraps the raw certificate bytes and returns the first known entry, in array order, whose
      // equals accepts the wrapper.
      SignatureWrapper signatureWrapper = new SignatureWrapper(packageInfo.signatures[0].toByteArray());
      for (int i = 0; i < knownSignatureArr.length; i++) {
          if (knownSignatureArr[i].equals(signatureWrapper)) {
              return knownSignatureArr[i];
          }
      }
      return null;
  }

  // Checks against all trusted signatures, or only the first one
  public static final boolean isSignedByGoogle(PackageInfo packageInfo, boolean checkAll) {
      KnownSignature matchSignature;
      // True only when packageInfo and its signatures are non-null and matchSignature finds an
      // entry; the matched value is used only for the null test.
      return (packageInfo == null || packageInfo.signatures == null || (matchSignature = (checkAll ? matchSignature(packageInfo, TrustedSignatures.ALL) : matchSignature(packageInfo, TrustedSignatures.ALL[0]))) == null) ? false : true;
  }

  public SignatureVerifier(Context context) {
    // Stores the application context from the given context rather than the context itself.
    this.appContext = context.getApplicationContext();
  }
}
