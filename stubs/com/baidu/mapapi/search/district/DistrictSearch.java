// Stand-in for the Baidu search SDK (DistrictSearch): answers a district search from the location
// the settings give (com.baidu.location.BDLocation.fromSetting): a name equal to the settings'
// city or district gives the settings' city code and city, any other name "not found". Answers
// arrive on the main thread.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;

public class DistrictSearch {

    private OnGetDistricSearchResultListener listener;
    private boolean destroyed;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        if (destroyed || option == null || option.cityName == null) {
            return false;
        }
        BDLocation setting = BDLocation.fromSetting();
        String name = option.cityName.trim();
        DistrictResult found = null;
        if (!name.isEmpty() && (name.equals(setting.getCity()) || name.equals(setting.getDistrict()))) {
            try {
                found = new DistrictResult(Integer.parseInt(setting.getCityCode().trim()), setting.getCity());
            } catch (NumberFormatException e) {
                // a city code that is not a number is not known to the search
            }
        }
        if (found == null) {
            found = new DistrictResult(0, null);
            found.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final DistrictResult result = found;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetDistrictResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
