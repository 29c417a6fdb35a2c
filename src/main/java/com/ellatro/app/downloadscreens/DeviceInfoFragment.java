/*
 * Shows the device's name and a five-row list of manufacturer, model, GPU, Android version and
 * screen density. Each part is taken from PreferenceHelper when its cached value is present and
 * not empty; otherwise a background task works it out, writes it to preferences and fills the
 * views. The name comes from DeviceGpuHelper's lookup of Build.MODEL, split on "&". The details
 * come from Build, DeviceGpuHelper's GPU lookup and the display density. The list adapter reads
 * the fragment's fields through its getters by row position, so those fields must be set before
 * the adapter is attached.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.app.R;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.DeviceGpuHelper;
import com.ellatro.app.helper.PreferenceHelper;

import java.util.regex.Pattern;

public class DeviceInfoFragment extends Fragment {

    /**
     * Filled either from the cache or by LoadDeviceDetailsTask, and read by
     * DeviceInfoAdapter.createRow.
     */
    String factoryName, model, gpu, androidVersion, density;
    ListView listView;
    PreferenceHelper preferences;
    private AATextView deviceNameFirstView, deviceNameSecondView;
    public static boolean isResumed = false;

    /**
     * Row labels in display order; positions 0 to 4 must line up with the cases in createRow.
     */
    private String[] labels = {
            "شرکت سازنده",
            "مدل دستگاه",
            "GPU (واحد پردازش گرافیک)",
            "نسخه اندروید",
            "چگالی صفحه نمایش"
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_device_info, container, false);
        listView = (ListView) view.findViewById(R.id.list_view_device);

        deviceNameFirstView = (AATextView) view.findViewById(R.id.textViewDeviceNameFirst);
        deviceNameSecondView = (AATextView) view.findViewById(R.id.textViewDeviceNameSecond);

        preferences = new PreferenceHelper(getContext());

        // Values cached in preferences are shown directly; otherwise they are looked up in the background
        if (preferences.getString("SP_DEVICE_NAME_FIRST") != null
                & !preferences.getString("SP_DEVICE_NAME_FIRST").equals("")) {
            Log.d("appdebug", "onCreateView: " + preferences.getString("SP_DEVICE_NAME_FIRST"));
            deviceNameFirstView.setText(preferences.getString("SP_DEVICE_NAME_FIRST"));
            deviceNameSecondView.setText(preferences.getString("SP_DEVICE_NAME_SECOND"));
        } else {
            new LoadDeviceNameTask().execute();
        }

        // The density key stands for all five details, because LoadDeviceDetailsTask writes all
        // five together.
        if (preferences.getString("SP_DEVICE_DENSITY") != null
                & !preferences.getString("SP_DEVICE_DENSITY").equals("")) {
            setDensity(preferences.getString("SP_DEVICE_DENSITY"));
            setAndroidVersion(preferences.getString("SP_DEVICE_ANDROID_VERSION"));
            setModel(preferences.getString("SP_DEVICE_MODEL"));
            setGpu(preferences.getString("SP_DEVICE_GPU"));
            setFactoryName(preferences.getString("SP_DEVICE_FACTORY_NAME"));
            // All five fields are set just above, so every row reads a filled value.
            listView.setAdapter(new DeviceInfoAdapter(getContext(), R.layout.list_row_deivce_info, labels));
        } else {
            new LoadDeviceDetailsTask().execute();
        }

        return view;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getModel() {
        return model;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getGpu() {
        return gpu;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getDensity() {
        return density;
    }

    public class DeviceInfoAdapter extends ArrayAdapter<String> {

        DeviceInfoAdapter(Context context, int resource, String[] labels) {
            super(context, resource, labels);
        }

        /**
         * Inflates a new row on every call; the recycled view is not reused.
         */
        View createRow(int position, View recycled, ViewGroup parent) {

            View row = getActivity().getLayoutInflater().inflate(R.layout.list_row_deivce_info, parent, false);

            TextView deviceInfoNameView = (TextView) row.findViewById(R.id.textViewDeviceInfoName);
            TextView deviceInfoValueView = (TextView) row.findViewById(R.id.textViewDeviceInfoValue);
            deviceInfoNameView.setText(labels[position]);

            switch (position) {
                case 0:
                    deviceInfoValueView.setText(getFactoryName());
                    break;
                case 1:
                    deviceInfoValueView.setText(getModel());
                    break;
                case 2:
                    // The value "404" from the GPU lookup is shown as a fixed message instead of
                    // the raw value.
                    if (getGpu().equals("404"))
                        deviceInfoValueView.setText("دستگاه شناسایی نشد!");
                    else
                        deviceInfoValueView.setText(getGpu());
                    break;
                case 3:
                    deviceInfoValueView.setText(getAndroidVersion());
                    break;
                case 4:
                    deviceInfoValueView.setText(getDensity());
                    break;
            }
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createRow(position, convertView, parent);
        }

        /**
         * getItem and getPosition route through these helpers to ArrayAdapter's own versions, so
         * lookups behave as in a plain ArrayAdapter over the labels.
         */
        public String getItemAt(int indexInAdapter) {
            return super.getItem(indexInAdapter);
        }

        public int indexOf(String object) {
            return super.getPosition(object);
        }

        @Override
        public String getItem(int indexInAdapter) {
            return getItemAt(indexInAdapter);
        }

        @Override
        public int getPosition(String object) {
            return indexOf(object);
        }
    }


    /**
     * Looks up the display name for Build.MODEL in the background and shows it on the two name
     * views.
     */
    class LoadDeviceNameTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute on the main thread, before doInBackground uses it.
         */
        DeviceGpuHelper deviceHelper;
        String deviceNameFirst, deviceNameSecond;

        @Override
        protected Void doInBackground(final Void... args) {
            try {
                // The looked-up name is split on a literal "&", which Pattern.quote keeps from
                // being read as a regex. The part before it goes to the first line and the part
                // after it to the second.
                String[] nameParts = deviceHelper.findDeviceName(android.os.Build.MODEL).split(Pattern.quote("&"));
                deviceNameFirst = nameParts[0];
                deviceNameSecond = nameParts[1];
            } catch (IndexOutOfBoundsException e) {
                this.deviceNameFirst = android.os.Build.MODEL;
                this.deviceNameSecond = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // The result is cached before it is shown, so the next view creation takes the cached
            // branch.
            preferences.putString("SP_DEVICE_NAME_FIRST", deviceNameFirst);
            preferences.putString("SP_DEVICE_NAME_SECOND", deviceNameSecond);
            deviceNameFirstView.setText(deviceNameFirst);
            deviceNameSecondView.setText(deviceNameSecond);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deviceHelper = new DeviceGpuHelper();
        }
    }

    class LoadDeviceDetailsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... args) {

            // Runs off the main thread; the fields are read only after onPostExecute attaches the
            // adapter.
            setFactoryName(android.os.Build.MANUFACTURER);
            setModel(android.os.Build.MODEL);
            DeviceGpuHelper deviceHelper = new DeviceGpuHelper();
            setGpu(deviceHelper.findGpuByDevice(android.os.Build.MODEL));
            setAndroidVersion(android.os.Build.VERSION.RELEASE);
            // A density between two buckets takes the higher one, as resources do: 2.625 is xxhdpi.
            double density = getResources().getDisplayMetrics().density;
            if (density <= 0.75) {
                setDensity("ldpi");
            } else if (density <= 1.0) {
                setDensity("mdpi");
            } else if (density <= 1.5) {
                setDensity("hdpi");
            } else if (density <= 2.0) {
                setDensity("xhdpi");
            } else if (density <= 3.0) {
                setDensity("xxhdpi");
            } else {
                setDensity("xxxhdpi");
            }
            // All five keys are written together, after every field is set, which lets
            // onCreateView rely on the density key alone for the rest.
            preferences.putString("SP_DEVICE_DENSITY", getDensity());
            preferences.putString("SP_DEVICE_ANDROID_VERSION", getAndroidVersion());
            preferences.putString("SP_DEVICE_GPU", getGpu());
            preferences.putString("SP_DEVICE_MODEL", getModel());
            preferences.putString("SP_DEVICE_FACTORY_NAME", getFactoryName());
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // a screen left before this ends has no list to fill
            if (isAdded())
                listView.setAdapter(new DeviceInfoAdapter(getContext(), R.layout.list_row_deivce_info, labels));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

}
