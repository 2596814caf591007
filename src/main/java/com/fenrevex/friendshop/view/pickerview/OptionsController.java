/*
 * Drives the three linked LoopView wheels j_options1 to j_options3 inside a CharacterPickerView
 * from a tree of options. The first level is a list, the second has one list per first item, and
 * the third has one list per first and second pair. setData must run before setLoop,
 * getCurrentItems or setCurrentItems, because only setData looks up the wheels. Picking a
 * first-level item reloads the lower wheels and resets them to 0, and picking a second-level item
 * reloads the third wheel. The listener is told when a wheel has no lower level to reload, or when
 * the third wheel changes.
 */
package com.fenrevex.friendshop.view.pickerview;

import android.view.View;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.view.pickerview.view.LoopView;
import com.fenrevex.friendshop.view.pickerview.view.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

final class OptionsController {
    private final CharacterPickerView pickerView;
    private OnOptionChangedListener optionChangedListener;

    private List<String> firstItems;
    private List<List<String>> secondItems;
    private List<List<List<String>>> thirdItems;
    private LoopView provinceView;
    private LoopView cityView;
    private LoopView districtView;

    public OptionsController(CharacterPickerView pickerView) {
        this.pickerView = pickerView;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setOnOptionChangedListener(OnOptionChangedListener optionChangedListener) {
        this.optionChangedListener = optionChangedListener;
    }

    public void setData(List<String> firstItems, List<List<String>> secondItems, List<List<List<String>>> thirdItems) {
        // Null lists become empty lists. An empty second or third level hides that wheel and turns
        // off the reloads that feed it.
        this.firstItems = firstItems == null ? new ArrayList<String>() : firstItems;
        this.secondItems = secondItems == null ? new ArrayList<List<String>>() : secondItems;
        this.thirdItems = thirdItems == null ? new ArrayList<List<List<String>>>() : thirdItems;

        // This handler uses cityView and districtView, which are assigned further down. That works
        // because the handler only runs on a later selection.
        provinceView = (LoopView) pickerView.findViewById(R.id.j_options1);
        provinceView.setItems(this.firstItems);
        provinceView.setCurrentItem(0);//初始化时显示的数据
        provinceView.setNotLoop();
        provinceView.setListener(new OnItemSelectedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemSelected(int index) {
                if (index == -1) return;
                if (OptionsController.this.secondItems.isEmpty()) {
                    notifyOptionChanged();
                    return;
                }
                // secondItems needs an entry for every first-level index, or get(index) fails.
                cityView.setItems(OptionsController.this.secondItems.get(index));
                cityView.setCurrentItem(0);
                if (OptionsController.this.thirdItems.isEmpty()) {
                    notifyOptionChanged();
                    return;
                }
                // The city wheel was just reset to 0, so the third wheel gets list (index, 0).
                // Example: first-level item 2 shows secondItems[2] and thirdItems[2][0].
                districtView.setItems(OptionsController.this.thirdItems.get(index).get(0));
                districtView.setCurrentItem(0);
            }
        });

        cityView = (LoopView) pickerView.findViewById(R.id.j_options2);
        // With no second level, the wheel is still looked up but gets no items or handler, so
        // notifyOptionChanged and setCurrentItems can still read it.
        if (!this.secondItems.isEmpty()) {
            cityView.setItems(this.secondItems.get(0));
            cityView.setCurrentItem(0);
            cityView.setNotLoop();
            cityView.setListener(new OnItemSelectedListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemSelected(int index) {
                    if (index == -1) return;
                    if (OptionsController.this.thirdItems.isEmpty()) {
                        notifyOptionChanged();
                        return;
                    }
                    if (provinceView.getSelectedItem() < OptionsController.this.thirdItems.size()) {
                        List<List<String>> items = OptionsController.this.thirdItems.get(provinceView.getSelectedItem());
                        // A second-level index beyond the third-level lists falls back to 0.
                        // Example: thirdItems[1] holds 2 lists and the city index is 3, so
                        // thirdItems[1][0] is shown.
                        int itemIndex = index >= items.size() ? 0 : index;
                        districtView.setItems(items.get(itemIndex));
                        districtView.setCurrentItem(0);
                    }
                }
            });
        }

        districtView = (LoopView) pickerView.findViewById(R.id.j_options3);
        if (!this.thirdItems.isEmpty()) {
            // Needs at least one list inside thirdItems[0] whenever thirdItems is not empty.
            districtView.setItems(this.thirdItems.get(0).get(0));
            districtView.setCurrentItem(0);
            districtView.setNotLoop();
            districtView.setListener(new OnItemSelectedListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemSelected(int index) {
                    notifyOptionChanged();
                }
            });
        }

        if (this.secondItems.isEmpty()) {
            pickerView.findViewById(R.id.j_layout2).setVisibility(View.GONE);
        }

        if (this.thirdItems.isEmpty()) {
            pickerView.findViewById(R.id.j_layout3).setVisibility(View.GONE);
        }

        // Resets all three wheels to 0, including any hidden wheel that got no items.
        setCurrentItems(0, 0, 0);
    }

    private void notifyOptionChanged() {
        if (optionChangedListener != null) {
            // Reads all three wheels, so hidden levels report whatever their wheel holds.
            int i1 = provinceView.getSelectedItem();
            int i2 = cityView.getSelectedItem();
            int i3 = districtView.getSelectedItem();
            optionChangedListener.onOptionChanged(i1, i2, i3);
        }
    }

    public void setLoop(boolean isLoop) {
        // Overrides the setNotLoop calls from setData, so it must be called after setData.
        provinceView.setLoop(isLoop);
        cityView.setLoop(isLoop);
        districtView.setLoop(isLoop);
    }

    /**
     * @return 选中的索引，长度为3的数组，0：第一层，1：第二层，2：第三层
     */
    public int[] getCurrentItems() {
        return new int[]{provinceView.getSelectedItem(), cityView.getSelectedItem(), districtView.getSelectedItem()};
    }

    public void setCurrentItems(int index1, int index2, int index3) {
        provinceView.setCurrentItem(index1);
        cityView.setCurrentItem(index2);
        districtView.setCurrentItem(index3);
    }
}
