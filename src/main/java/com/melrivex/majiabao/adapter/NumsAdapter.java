/*
 * Shows category chips, each in its own colour. selectId holds the class names of the chosen
 * chips; convert draws a chosen chip with white text on its colour, and any other chip with its
 * colour on white.
 */
package com.melrivex.majiabao.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.home.bean.NumsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Post categories in their colours; the selected ones, kept by class name, are drawn inverted.
 */
public class NumsAdapter extends BaseQuickAdapter<NumsBean> {

    /**
     * Matched by class name, so two categories with the same name are selected together. It is a
     * list, so a name can be added twice.
     */
    private final List<String> selectId = new ArrayList<>();

    public NumsAdapter() {
        super(R.layout.item_nums_vest);
    }

    /**
     * Returns the live list. Callers change it and then must refresh the adapter to redraw.
     */
    public List<String> getSelectId() {
        return selectId;
    }

    /**
     * Clears the selection without redrawing.
     */
    public void removeAll() {
        selectId.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, NumsBean item) {
        TextView name = helper.getView(R.id.tv_class_name);
        // item.getColor() must be a colour resource id, since it is resolved through
        // ContextCompat.
        int color = ContextCompat.getColor(name.getContext(), item.getColor());
        boolean selected = selectId.contains(item.getClassName());
        name.setText(item.getClassName());
        name.setSelected(selected);
        name.setTextColor(selected ? ContextCompat.getColor(name.getContext(), R.color.white) : color);
        name.setBackgroundColor(selected ? color : ContextCompat.getColor(name.getContext(), R.color.white));
    }
}
