/*
 * Renders DiaoCha questions, each as a name plus a RadioGroup built from its Option array, and
 * stores the chosen option's id on the DiaoCha object itself. Each bind rebuilds the group, checks
 * the stored choice or else the first option, then attaches a listener that writes later taps back
 * into the item at that row. setEnable decides whether buttons built afterwards are clickable.
 * initSelectedMap clears every stored choice, and getSelectedIds reads one id per question in list
 * order.
 */
package com.daltavan.cgwhole.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.DiaoCha;
import com.daltavan.cgwhole.domain.Option;

public class DiaoChaAdapter extends BaseQuickAdapter<DiaoCha, BaseViewHolder> {
    private Context context;
    /**
     * Read only while binding, so a change reaches visible rows only when they are bound again.
     */
    private boolean enable = true;
    public DiaoChaAdapter(Context context) {
        super(R.layout.item_diaocha, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DiaoCha diaoCha) {
        baseViewHolder.setText(R.id.name, diaoCha.getName());

        RadioGroup group = baseViewHolder.getView(R.id.group);
        // Rows are recycled, so the listener and the buttons left by a previous item are removed
        // before this item's options are added and checked.
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        for (int i=0; i<diaoCha.getOptions().length; i++) {
            Option option = diaoCha.getOptions()[i];
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_option, null, false);
            group.addView(radioButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setText(option.getName());
            radioButton.setEnabled(enable);
        }

        // With no stored choice, or one matching no option, index 0 checks the first option; for
        // an empty group getChildAt returns null and nothing is checked.
        RadioButton radioButton = (RadioButton) group.getChildAt(getSelectedIndex(diaoCha));
        if (radioButton != null) {
            radioButton.setChecked(true);
        }

        // The divider is hidden only on the last row; both branches set it because a recycled row
        // may carry the other state.
        if (baseViewHolder.getLayoutPosition() == getItemCount() - 1) {
            baseViewHolder.setVisible(R.id.line, false);
        } else {
            baseViewHolder.setVisible(R.id.line, true);
        }

        // Attached after setChecked so that restoring the stored choice does not fire a
        // write-back.
        group.setOnCheckedChangeListener(new ItemCheckedListener(baseViewHolder.getLayoutPosition()));
    }

    /**
     * Example: options with ids a, b, c and selectedId b give 1; selectedId z or an empty
     * selectedId gives 0.
     */
    private int getSelectedIndex(DiaoCha diaoCha) {
        String selectedId = diaoCha.getSelectedId();
        if (!TextUtils.isEmpty(selectedId)) {
            Option option;
            for (int i=0; i<diaoCha.getOptions().length; i++) {
                option = diaoCha.getOptions()[i];
                if (option.getId().equals(selectedId)) {
                    return i;
                }
            }

            return 0;
        } else {
            return 0;
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void initSelectedMap() {
        for (DiaoCha diaoCha : getData()) {
            diaoCha.setSelectedId(null);
        }
    }

    // Questions without a selection fall back to their first option
    public JSONArray getSelectedIds() {
        JSONArray jsonArray = new JSONArray();
        for (DiaoCha diaoCha : getData()) {
            String selectedId = diaoCha.getSelectedId();
            Option[] options = diaoCha.getOptions();
            if (TextUtils.isEmpty(selectedId)) {
                // A question with no options adds an empty string, so the array still holds one
                // entry per question.
                if (options.length == 0) {
                    jsonArray.add("");
                } else {
                    jsonArray.add(diaoCha.getOptions()[0].getId());
                }
            } else {
                jsonArray.add(selectedId);
            }
        }

        return jsonArray;
    }

    class ItemCheckedListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Fixed at bind time; each rebind of the row creates a new listener with the current
         * position.
         */
        private int position;
        public ItemCheckedListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The index is found by matching view ids, and it equals the option index because
            // buttons were added in option order; with no match it stays 0.
            int index = 0;
            for (int i=0; i<group.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                if (radioButton.getId() == checkedId) {
                    index = i;
                    break;
                }
            }

            String id = getData().get(position).getOptions()[index].getId();
            getData().get(position).setSelectedId(id);
        }
    }
}
