/*
 * Binds each TaskV4Bean to an item_task_v4 row: title, description, reward with a "+" prefix, and
 * an action button. The button's label, enabled state and background all come from the task's
 * status.
 */
package com.melrivex.ka.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.melrivex.ka.R;
import com.melrivex.ka.bean.TaskV4Bean;

/**
 * Task rows of a male user; tv_go is the row's action, worded by the task's status.
 */
public class MaleTaskV4Adapter extends BaseQuickAdapter<TaskV4Bean> {

    /**
     * Colour resource for the enabled button. Disabled buttons always use R.color.disabled.
     */
    private final int goColor;

    public MaleTaskV4Adapter() {
        this(R.color.color_3ac9ff);
    }

    /**
     * Lets subclasses choose the enabled colour while keeping the same layout and binding.
     */
    protected MaleTaskV4Adapter(int goColor) {
        super(R.layout.item_task_v4);
        this.goColor = goColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskV4Bean item) {
        // Status "1" and "2" get their own labels. Any other value, null included, gets the to-do
        // label.
        helper.setText(R.id.tv_task_title, item.getTitle())
                .setText(R.id.tv_task_desc, item.getDesc())
                .setText(R.id.tv_task_reward, "+" + item.getReward())
                .setText(R.id.tv_go, "1".equals(item.getStatus()) ? "领取" : "2".equals(item.getStatus()) ? "已领取" : "去完成")
                .addOnClickListener(R.id.tv_go);
        TextView go = helper.getView(R.id.tv_go);
        // Only a claimed task ("2") is disabled.
        go.setEnabled(!"2".equals(item.getStatus()));
        // Reads isEnabled, so it must come after setEnabled above.
        go.setBackgroundColor(ContextCompat.getColor(go.getContext(), go.isEnabled() ? goColor : R.color.disabled));
    }
}
