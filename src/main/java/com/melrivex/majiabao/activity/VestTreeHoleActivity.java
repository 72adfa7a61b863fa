/*
 * Shows a form for posting text with one category picked from a three-column staggered grid of
 * twelve tags. The grid is filled from two parallel arrays of names and colour resources. Tapping
 * a tag selects it alone or clears it, and the adapter's select-id list holds the chosen names.
 * Saving needs both non-empty text and a selected category, and then it only shows a toast and
 * closes the screen.
 */
package com.melrivex.majiabao.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrivex.majiabao.R;
import com.melrivex.majiabao.adapter.NumsAdapter;
import com.melrivex.majiabao.common.base.BaseActivity;
import com.melrivex.majiabao.home.bean.NumsBean;

import java.util.ArrayList;
import java.util.List;

public class VestTreeHoleActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_save;
    private EditText edit_text;

    RecyclerView rcy_nums;
    NumsAdapter numsAdapter;
    List<NumsBean> list;

    /**
     * Pairs index by index with colors. initList loops over colors.length, so classNames must have
     * at least that many entries, or an ArrayIndexOutOfBoundsException follows.
     */
    String[] classNames={"此时此刻","句子","暗恋","衰","前任","剧","好嗨呀","房","故事","惊喜","孤独","音乐"};
    int []colors = {R.color.color1,R.color.color1,R.color.color2,R.color.color3,R.color.color2,R.color.color4,
            R.color.color2,R.color.color3,R.color.color3,R.color.color2,R.color.color4,R.color.color4};

    @Override
    public int initContentView() {
        return R.layout.activity_treehole_vest;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.imgV_back).setOnClickListener(this);
        tv_save = findViewById(R.id.tv_save);
        edit_text = findViewById(R.id.edit_text);
        rcy_nums = findViewById(R.id.recy_class);
        numsAdapter = new NumsAdapter();
        numsAdapter.bindToRecyclerView(rcy_nums);
        // Lays the tags out in three vertical columns. The twelve tags fill four rows.
        StaggeredGridLayoutManager mlayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rcy_nums.setLayoutManager(mlayoutManager);
        rcy_nums.setAdapter(numsAdapter);
        // 单选：点未选中的分类则只选它，点已选中的分类则取消选择
        numsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Selection is tracked by class name rather than by position, so two tags with the
            // same name would select together.
            NumsBean model = (NumsBean)adapter.getData().get(position);

            if(!numsAdapter.getSelectId().contains(model.getClassName())){
                // Clears the previous choice before adding the tapped name, which keeps the
                // selection to a single category.
                numsAdapter.removeAll();

                numsAdapter.getSelectId().add(model.getClassName());
            }else{

                // Removes entries matching the tapped name, which deselects it.
                for (int i = 0; i < numsAdapter.getSelectId().size(); i++) {
                    if (TextUtils.equals(numsAdapter.getSelectId().get(i),model.getClassName())){
                        numsAdapter.getSelectId().remove(i);
                    }
                }

            }
            // Redraws the whole grid, since both the old and the new selection may have changed.
            numsAdapter.notifyDataSetChanged();


        });
    }

    @Override
    public void initData() {
        super.initData();
        tv_save.setOnClickListener(this);
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button's look and enabled state follow whether the text is empty, and they
                // change only after the first edit.
                if (TextUtils.isEmpty(s)){
                    tv_save.setEnabled(false);
                    tv_save.setBackgroundResource(R.drawable.bg_fabu_select_un_vest);
                }else {
                    tv_save.setEnabled(true);
                    tv_save.setBackgroundResource(R.drawable.bg_update_name_save_vest);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the grid after the text watcher is attached.
        initList();

    }

    public void initList() {
        list = new ArrayList<>();
        for (int i = 0; i <colors.length ; i++) {
            NumsBean bean = new NumsBean();
            bean.setClassName(classNames[i]);
            bean.setColor(colors[i]);
            list.add(bean);
        }
        // Replaces the adapter's data with twelve beans, one for each name and colour pair.
        numsAdapter.setNewData(list);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgV_back) {
            finish();
        } else if (id == R.id.tv_save) {
            if (TextUtils.isEmpty(edit_text.getText().toString())) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Publishing needs at least one selected category name in the adapter, and an
                // empty selection shows a prompt to choose one.
                if (numsAdapter.getSelectId().size() > 0){
                    Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(this, "请选择要发布分类", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
