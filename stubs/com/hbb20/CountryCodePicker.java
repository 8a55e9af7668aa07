// Stand-in for com.hbb20.CountryCodePicker, over android.widget.Spinner: every region libphonenumber knows, with its
// calling code; starts on the phone's region (network, SIM, then locale), else "US".
package com.hbb20;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {
    private final List<String> regions = new ArrayList<>();

    public CountryCodePicker(Context context, AttributeSet attrs) {
        // The attributes reach Spinner only, so the picker's own XML attributes, such as a default
        // country, take no effect here, unlike the library's CountryCodePicker, which reads them.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
        regions.addAll(PhoneNumberUtil.getInstance().getSupportedRegions());
        regions.sort((x, y) -> countryName(x).compareTo(countryName(y)));
        List<String> labels = new ArrayList<>();
        for (String region : regions) {
            labels.add(countryName(region) + " (+" + callingCode(region) + ")");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        int start = regions.indexOf(phoneRegion(context));
        setSelection(start >= 0 ? start : regions.indexOf("US"));
    }

    public String getSelectedCountryCode() {
        return String.valueOf(callingCode(regions.get(getSelectedItemPosition())));
    }

    private static String countryName(String region) {
        return new Locale("", region).getDisplayCountry();
    }

    private static int callingCode(String region) {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
    }

    private static String phoneRegion(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = telephony == null ? null : telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(region) && telephony != null) {
            region = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region.toUpperCase(Locale.ROOT);
    }
}
