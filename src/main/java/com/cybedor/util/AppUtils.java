/*
 * Static helpers shared across the app. Business and location models are turned into latitude and
 * longitude search entries, and into address records filled by a reverse geocoder lookup.
 * Coordinates are turned into fixed-width strings that sort in numeric order. A device identifier
 * is generated once and kept through PreferenceHelper, and picked images are downsampled and then
 * written to disk through StorageUtils, which reports back through an upload callback. The rest
 * builds intents for dialling, email, sharing, web pages and the store, shows confirm dialogs and
 * toasts, and checks network, service, phone-number and email state.
 */
package com.cybedor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.findnearby.placesandneeds.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.cybedor.callback.AuthHelper;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.model.LocationAddress;
import com.cybedor.model.LatSearchEntry;
import com.cybedor.model.LngSearchEntry;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.MessageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class AppUtils {



    /**
     * The address text comes from a synchronous geocoder lookup and is empty when that lookup
     * fails or finds nothing; the position is the location passed in.
     */
    public static LocationAddress toPlace(BusinessLocation location) {
        String address = getAddressFromLocation(location.getLatitude(), location.getLongitude());
        LocationAddress place = new LocationAddress();
        place.setAddress(address);

        place.setPosition(location);

        return place;
    }

    /**
     * Builds the latitude-keyed entry for a business; toRoute builds the matching longitude entry
     * with the same owner, id and name.
     */
    public static LatSearchEntry toSummary(Business businesses) {
        LatSearchEntry summary = new LatSearchEntry();
        summary.setCoordinate(businesses.getLocation().getPosition().getLatitude());
        summary.setOwnerId(businesses.getOwnerId());
        summary.setBusinessId(businesses.getId());
        summary.setName(businesses.getName());

        return summary;
    }

    /**
     * <p>Returns a valid preference helper object</p>
     * @param context context to use, or null for the application context
     * @return {@link PreferenceHelper}
     */
    public static PreferenceHelper getPreferences(Context context) {
        Context context1;
        if (context == null) {
            context1 = NeedaApplication.getAppContext();
        }else {
            context1 = context;
        }
        // A new helper is made on each call, but every one reads and writes the same default
        // shared preferences, so a value saved through one is seen by the others.
        return new PreferenceHelper(context1);
    }

    /**
     * Once an identifier is stored, every call returns it; the first call, or any call after the
     * stored value is cleared, generates a new one and saves it under random_uid_string.
     */
    public static String getDeviceUid() {
        String uidKey = "random_uid_string";
        Context context = NeedaApplication.getAppContext();
        String theUid = getPreferences(context).getString(uidKey);
        if (TextUtils.isEmpty(theUid)) {
            SecureRandom secureRandom = new SecureRandom();
            // 28 characters drawn from a 62-symbol alphabet give about 166 random bits (28 ×
            // 5.95).
            int tokenLength = 28;
            StringBuilder uid = new StringBuilder(tokenLength);

            String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

            for (int i = 0; i < tokenLength; i++)
                uid.append(chars.charAt(secureRandom.nextInt(chars.length())));
            theUid = uid.toString();

            // Saved with apply, which updates the in-memory preferences at once, so a following
            // call reads this value even before the disk write finishes.
            getPreferences(context).putString2(uidKey, uid.toString());
        }
        return theUid;
    }

    /**
     * Fixed-width form that sorts like the number, shifted by 180 so it is never negative: 3.14159
     * gives "183_1415900", -73.98 gives "106_0200000" and 45.123456789 gives "225_1234568"
     * (decimals rounded to seven places).
     */
    public static String formatCoordinate(double latOrLong) {
        // Locale.US fixes the decimal separator to a dot, which the tokenizer splits on; a locale
        // using a comma would yield one token, and the second nextToken would throw.
        String latOrLogStr = String.format(Locale.US, "%.7f", latOrLong + 180);
        StringTokenizer tokenizer = new StringTokenizer(latOrLogStr, ".");
        int integralPart = Integer.valueOf(tokenizer.nextToken());

        StringBuilder firstHalf = new StringBuilder();

        // Pads to three digits: -175.5 shifts to 4.5 and gives 004_5000000, and -100 shifts to 80
        // and gives 080_0000000. The width holds while the shifted value stays between 0 and 999,
        // which it does for every latitude and longitude.
        if (integralPart < 100) {
            firstHalf.append((integralPart < 10 ? "00" : "0")+String.valueOf(integralPart));
        } else {
            firstHalf.append(integralPart);
        }

        StringBuilder secondHalf = new StringBuilder();
        String decimalStr = tokenizer.nextToken();
        // The %.7f format yields seven decimal digits, so the last branch is the one taken; the
        // other two force any other token to exactly seven characters.
        if (decimalStr.length() > 7) {
            secondHalf.append(decimalStr.substring(0, 7));
        } else if (decimalStr.length() < 7) {
            secondHalf.append(decimalStr);
            while (secondHalf.length() < 7) {
                secondHalf.append("0");
            }
        } else {
            secondHalf.append(decimalStr);
        }


        return firstHalf.append("_"+secondHalf.toString()).toString();
    }

    public static String getAddressFromLocation(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(NeedaApplication.getAppContext(), Locale.getDefault());
        String result = "";
        try {
            // Asks for at most one result; the call blocks, and an IOException when the service is
            // unreachable is caught below, leaving the empty result.
            List <Address> list = geocoder.getFromLocation(
                    latitude, longitude, 1);
            if (list != null) {
                // An empty list makes get(0) throw, which is also caught, so finding no match
                // yields the empty string.
                Address address = list.get(0);
                // sending back every address line, one per row
                StringBuilder stringBuilder = new StringBuilder("");
                // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped;
                // otherwise each line, the last one included, ends with a newline.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    stringBuilder.append(address.getAddressLine(i)).append("\n");
                }
                result = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void dialPhone(Activity activity, String phoneNumber) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed; if no app can dial, startActivity throws and the user sees the
            // retry-later snackbar.
            Uri number = Uri.parse("tel:" + phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            activity.startActivity(callIntent);
        }catch (Exception e) {
            MessageManager.getInstance()
                    .showMessageSnackbar(
                            activity,
                            activity.getString(R.string.error_try_later), false);
        }
    }

    public static void showConfirmDialog (final Activity activity,
                                          String header, String content,
                                          int btnTextPositive, int btnTextNegative,
                                          final AuthHelper.ConfirmListener listener) {

        android.support.v7.app.AlertDialog.Builder builder;
        // On Lollipop and later the framework's material alert theme is applied; older versions
        // use the builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new android.support.v7.app.AlertDialog.Builder(activity,
                    android.R.style.Theme_Material_Dialog_Alert);
        else builder = new android.support.v7.app.AlertDialog.Builder(activity);

        // Closing the dialog with back or an outside touch calls neither onConfirm nor onCancel,
        // since no cancel listener is set.
        builder.setTitle(header)
                .setMessage(content)
                .setPositiveButton(btnTextPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs before the dialog closes.
                        listener.onConfirm();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(btnTextNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public static void showDefaultConfirmDialog(Activity activity, String title, String body,
                                                final AuthHelper.ConfirmListener confirmListener) {
        // The same dialog, with the system's OK and Cancel labels on its buttons.
        showConfirmDialog (activity, title, body,
                android.R.string.ok,
                android.R.string.cancel,
                confirmListener);
    }

    public static void saveScaledImage(Context context, Uri imageUri, int newWidth,
                                       AuthHelper.UploadCallback uploadCallback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and decodes no pixels, so even a very large
        // image costs little memory here.
        options.inJustDecodeBounds = true;
        try (InputStream boundsStream = context.getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } catch (IOException e) {
            uploadCallback.onFailure(e.getMessage());
            return;
        }
        int imageTargetWidth = options.outWidth;
        int imageTargetHeight = options.outHeight;


        // halve the sample size until either side would drop below the requested size
        int k = 1;
        // Example: a 4000×3000 image with newWidth 800 halves once to 2000×1500 (k = 2), then
        // stops because 1500 / 2 = 750 < 800.
        while (imageTargetWidth / 2 >= newWidth && (imageTargetHeight / 2 >= newWidth)) {
            imageTargetWidth /= 2;
            imageTargetHeight /= 2;
            k *= 2;
        }

        // A fresh Options object drops inJustDecodeBounds, so the second pass decodes pixels; the
        // power-of-two inSampleSize shrinks each side by k.
        options = new BitmapFactory.Options();
        options.inSampleSize = k;

        Bitmap b = null;
        String image;
        // The empty name makes saveBitmap name the file by the current time.
        String imageName = "";
        // The stream is opened again because the first decode already consumed the first one.
        try (InputStream imageStream = context.getContentResolver().openInputStream(imageUri)) {
            b = BitmapFactory.decodeStream(imageStream, null, options);
            image = StorageUtils.saveBitmap(context, b, imageName);
        } catch (Exception e) {
            uploadCallback.onFailure(e.getMessage());
            return;
        }
        // Reached only when the decode and the save both finish without an exception; failures go
        // to onFailure with the exception message instead, which may be null.
        uploadCallback.onSaved(image);
    }

    public static void sendEmail(Context context, String emailSubject, String emailAddress) {
        // SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", emailAddress, null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        context.startActivity(Intent.createChooser(sendIntent,
                context.getResources().
                        getString(R.string.choose_email_client)));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names; a null class never matches, so the result is
        // false.
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass != null && serviceClass.getName() != null) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isValidPhoneNumber(Context context, String number) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // libphonenumber expects upper-case region codes, hence toUpperCase. With no network the
        // code is empty, and numbers that do not start with + then fail to parse and give false.
        String countryCode = tm.getNetworkCountryIso().toUpperCase();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean isValid = false;
        try {

            isValid = phoneUtil.isValidNumber(phoneUtil.parse(number, countryCode));

        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        return isValid;

    }

    public static boolean isValidEmail(CharSequence target) {
        // Null gives false; otherwise the whole text must match the platform's email pattern.
        return target != null && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Longitude counterpart of toSummary, copying the same owner, id and name.
     */
    public static LngSearchEntry toRoute(Business business) {
        LngSearchEntry route = new LngSearchEntry();
        route.setCoordinate(business.getLocation().getPosition().getLongitude());
        route.setOwnerId(business.getOwnerId());
        route.setBusinessId(business.getId());
        route.setName(business.getName());

        return route;
    }

    public static void openUrl(Activity parent, String url) {
        try {
            // A malformed URL, or no app to open it, shows the retry-later snackbar instead of
            // throwing.
            parent.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            MessageManager.getInstance()
                    .showMessageSnackbar(parent, parent.getString(R.string.error_try_later), false);
        }
    }

    public static void rateApp(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // Tries the store app's market scheme first; without a store app it falls back to the
            // web page for the same package.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public  static void showToast (Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself as connected.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static void placeholder(Context context) {

    }

    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The link is built from the running package name, so it points at this app's store page.
        String shareBody = "Check out this cool app\n http://play.google.com/store/apps/details?id=" + context.getPackageName();
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    public static void sendFeedbackEmail(Context context, String message) {

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@studio.example", null));
        // The subject is the message, the app name, the version label and the version name, with
        // the last two joined by no space.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                message + " " + getAppName(context) + " " + context.getResources().getString(R.string.version) + getAppVersionName(context));
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.choose_email_client)));
    }

    public static String getAppVersionName(Context context) {
        // Stays empty when the package lookup fails.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppName(Context context) {
        String name;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the manifest label is a literal string, in which case
        // nonLocalizedLabel holds it.
        name = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        return name;
    }

    public static void openPlayStore(Context context) {
        // The same store-then-web fallback as rateApp.
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void openFacebookPage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://social.example/studio-page/?ref=aymt_homepage_panel")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://social.example/studio-page/?ref=aymt_homepage_panel")));
        }
    }

    public static void openGooglePlusCommunity(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://community.example/communities/studio")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://community.example/communities/studio")));
        }
    }

    public static void openTwitterPage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://microblog.example/studio")));
    }

    public static void openYoutubeChannel(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://video.example/channel/studio")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://video.example/channel/studio")));
        }
    }
}
