/*
 * Lets the user choose a province, then a city, then a district, using three tabs over one shared
 * RecyclerView list. setProvinces loads the data and fills the province level. Tapping a row
 * records that level's index and Address, clears the deeper levels and selects the next tab.
 * Selecting a tab rebuilds currentItems from provinces using the saved indices, and the adapter
 * reads that list. Tapping a district calls confirm, which passes the joined names to the
 * listener; setProvinces must be called before any city or district can be listed.
 */
package com.torvenia.zjs.ui.view.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.Address;
import com.torvenia.zjs.model.CityInfo;
import com.torvenia.zjs.model.DistrictInfo;
import com.torvenia.zjs.model.ProvinceInfo;
import com.torvenia.zjs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor inflates the layout into this view and then wires the tabs and list, so
 * tabLayout and adapter exist before any public method can be called.
 */
public class SimpleAddressPickerView extends RelativeLayout {

    /**
     * Stored by initViews and used by the adapter to inflate row views.
     */
    public Context context;
    public List<ProvinceInfo> provinces;
    /**
     * The adapter reads its size and rows from this list; the tab handler either refills it or
     * points it at cityItems or districtItems.
     */
    public ArrayList<Address> currentItems = new ArrayList<>();
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public AddressAdapter adapter;

    /**
     * A row whose id matches the current tab's selection is drawn in selectedColor, and every
     * other row in normalColor.
     */
    public final int selectedColor = Color.parseColor("#6CC21D");
    public final int normalColor = Color.parseColor("#818181");

    /**
     * Applied to the adapter only when the province tab is selected.
     */
    public final int gravity = Gravity.LEFT;

    /**
     * Placeholder titles put back on a tab whenever its level is cleared.
     */
    public final String hintProvince = "请选择";
    public final String hintCity = "请选择";
    public final String hintDistrict = "请选择";

    /**
     * Address rows built from the ProvinceInfo, CityInfo and DistrictInfo data; province rows are
     * built in setProvinces, the others on each tab switch.
     */
    public final ArrayList<Address> provinceItems = new ArrayList<>();
    public final ArrayList<Address> cityItems = new ArrayList<>();
    public final ArrayList<Address> districtItems = new ArrayList<>();

    public OnAddressPickerSureListener listener;

    /**
     * Null means the level is not chosen yet; submitSelection needs all three to be set.
     */
    public Address selectedProvince;
    public Address selectedCity;
    public Address selectedDistrict;

    /**
     * Positions into provinces, the city list and the district list, used to find the child level.
     * Picking a new parent sets the deeper indices back to 0.
     */
    public int selectedProvinceIndex = 0;
    public int selectedCityIndex = 0;
    public int selectedDistrictIndex = 0;

    public SimpleAddressPickerView(Context context) {
        super(context);
        View view = createView(context);

        initViews(context, view);
    }

    public SimpleAddressPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = createView(context);

        initViews(context, view);
    }

    public SimpleAddressPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = createView(context);

        initViews(context, view);
    }

    /**
     * Returns the list given to setProvinces, or null before it has been called.
     */
    public List<ProvinceInfo> getAddressBean() {
        return provinces;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored, so the earlier data and selections stay in place.
     */
    public void setProvinces(List<ProvinceInfo> provinces) {
        if (provinces != null) {
            selectedProvince = selectedCity = selectedDistrict = null;
            // Assumes the three tabs added in initViews.
            tabLayout.getTabAt(0).setText(hintProvince);
            tabLayout.getTabAt(1).setText(hintCity);
            tabLayout.getTabAt(2).setText(hintDistrict);
            // If tab 0 is already selected, select() does not call onTabSelected, so the province
            // rows are filled directly below.
            tabLayout.getTabAt(0).select();
            this.provinces = provinces;
            currentItems.clear();
            provinceItems.clear();
            for (ProvinceInfo item : this.provinces) {
                // Each province becomes an Address holding its id and name, for example id 11 with
                // its name, in the same order, so a row position matches an index into provinces.
                provinceItems.add(new Address(item.getProvince_id(), item.getProvince_name()));
            }
            currentItems.addAll(provinceItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void confirm() {
        submitSelection();
    }

    /**
     * With all three chosen, the first argument is the three names each followed by a space, for
     * example "A B C ", and the names are then also passed one by one. An incomplete choice only
     * shows a toast.
     */
    public void submitSelection() {
        if (selectedProvince == null || selectedCity == null || selectedDistrict == null) {
            ToastUtils.showToast("地址还没有选完整哦");
            return;
        }
        if (listener != null) {
            listener.onSure(selectedProvince.getName() + " " + selectedCity.getName() + " " + selectedDistrict.getName() + " ",
                    selectedProvince.getName(), selectedCity.getName(), selectedDistrict.getName());
        }
    }

    public View createView(Context context) {
        // Inflating with this view as the root attaches the layout's children here and returns
        // this view.
        return RelativeLayout.inflate(context, R.layout.address_picker_view_simple, this);
    }

    public void initViews(Context context, View view) {
        this.context = context;

        // Replaces the list made by the field initializer.
        currentItems = new ArrayList<>();
        tabLayout = view.findViewById(R.id.tlTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("请选择"));
        tabLayout.addTab(tabLayout.newTab().setText("请选择"));
        tabLayout.addTab(tabLayout.newTab().setText("请选择"));
        // Added after the tabs, so the automatic selection of the first added tab does not fire it
        // during construction.
        tabLayout.addOnTabSelectedListener(tabListener);
        recyclerView = view.findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AddressAdapter();
        recyclerView.setAdapter(adapter);
    }

    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Empties whichever list currentItems points to at that moment, which can be cityItems
            // or districtItems after an earlier city or district tab.
            currentItems.clear();
            switch (tab.getPosition()) {
                case 0:
                    adapter.setGravity(gravity);
                    currentItems.addAll(provinceItems);
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(selectedProvinceIndex);
                    break;
                case 1:
                    // Without a province the list stays empty after the clear above.
                    if (selectedProvince!=null){
                        cityItems.clear();
                        // The city rows come from the province at selectedProvinceIndex, so that
                        // index must match the tapped province row.
                        for (CityInfo item : provinces.get(selectedProvinceIndex).getCity_list()) {
                            cityItems.add(new Address(item.getCity_id(), item.getCity_name()));
                        }
                        // the shown list becomes the city list itself
                        currentItems = cityItems;
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls to the saved city position, which is 0 after a new province is
                    // picked.
                    recyclerView.smoothScrollToPosition(selectedCityIndex);
                    break;
                case 2:
                    if (selectedProvince != null && selectedCity != null) {
                        districtItems.clear();
                        // Both indices are needed to reach the district list of the chosen city.
                        for (DistrictInfo item : provinces.get(selectedProvinceIndex).getCity_list()
                                .get(selectedCityIndex).getDis_list()) {
                            districtItems.add(new Address(item.getDistrict_id(), item.getDistrict_name()));
                        }
                        // the shown list becomes the district list itself
                        currentItems = districtItems;
                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(selectedDistrictIndex);
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Draws currentItems as text rows and moves the picker forward when a row is tapped.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
        public int gravity = Gravity.LEFT;

        public AddressAdapter() {}

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        @Override
        public int getItemCount() {
            // Reads the outer view's list, so a change to that list only shows after a notify
            // call.
            return currentItems.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int pos) {
            // Captured at bind time, so the click handler acts on the tab that was showing when
            // the row was bound.
            final int tabPosition = tabLayout.getSelectedTabPosition();
            holder.textView.setText(currentItems.get(pos).getName());
            holder.textView.setTextColor(normalColor);
            holder.textView.setGravity(gravity);
            switch (tabPosition) {
                case 0:
                    // Matches on id rather than position, so the mark stays on the chosen item
                    // however the list was rebuilt.
                    if (currentItems.get(pos) != null && selectedProvince != null && currentItems.get(pos).getId()
                            == selectedProvince.getId()) {
                        holder.textView.setTextColor(selectedColor);
                    }
                    break;
                case 1:
                    if (currentItems.get(pos) != null && selectedCity != null&& currentItems.get(pos).getId()
                            == selectedCity.getId()) {
                        holder.textView.setTextColor(selectedColor);
                    }
                    break;
                case 2:
                    if (currentItems.get(pos) != null && selectedDistrict != null&& currentItems.get(pos).getId()
                            == selectedDistrict.getId()) {
                        holder.textView.setTextColor(selectedColor);
                    }
                    break;
            }
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (tabPosition) {
                        case 0:
                            // getAdapterPosition is read at click time, so the value reflects the
                            // row's current place in the list.
                            selectedProvinceIndex = holder.getAdapterPosition();
                            selectedProvince = currentItems.get(holder.getAdapterPosition());

                            // A new province makes any earlier city or district invalid, so both
                            // are cleared and their indices reset to 0.
                            selectedCityIndex = selectedDistrictIndex = 0;
                            selectedCity = selectedDistrict = null;

                            tabLayout.getTabAt(2).setText(hintDistrict);
                            tabLayout.getTabAt(1).setText(hintCity);
                            tabLayout.getTabAt(0).setText(selectedProvince.getName());
                            // Selecting tab 1 runs onTabSelected, which builds and shows that
                            // province's cities.
                            tabLayout.getTabAt(1).select();
                            break;
                        case 1:
                            selectedCityIndex = holder.getAdapterPosition();
                            selectedCity = currentItems.get(holder.getAdapterPosition());

                            // A new city clears only the district; the province stays.
                            selectedDistrictIndex = 0;
                            selectedDistrict = null;

                            tabLayout.getTabAt(2).setText(hintDistrict);
                            tabLayout.getTabAt(1).setText(selectedCity.getName());
                            tabLayout.getTabAt(2).select();
                            break;
                        case 2:
                            selectedDistrictIndex = holder.getAdapterPosition();
                            selectedDistrict = currentItems.get(holder.getAdapterPosition());

                            tabLayout.getTabAt(2).setText(selectedDistrict.getName());
                            // The tab does not change here, so the list is redrawn directly to
                            // mark the new district.
                            notifyDataSetChanged();
                            // All three levels are set at this point, so confirm passes the result
                            // to the listener.
                            confirm();
                            break;
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup p, int vt) {
            // Inflating with the parent but not attaching lets the row take the RecyclerView's
            // layout params.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_text, p, false));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ViewHolder(View v) {
                super(v);
                textView = v.findViewById(R.id.itemTvTitle);
            }
        }
    }

}
