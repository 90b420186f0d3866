/*
 * Single image picker: initialized lists by path the image files lying directly in the public
 * pictures folder. A tap returns the chosen path in a one-item list under select_result and closes
 * the screen.
 */
package com.milatec.dink5.mywater.ui.myselectorimg;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milatec.dink5.mywater.R;
import com.milatec.dink5.mywater.ui.BaseAty;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * Lists the images of the pictures folder; the one tapped goes back under select_result.
 */
public class Myselectorimg extends BaseAty {
    @ViewInject(R.id.myselectorimg_lv)
    private ListView listView;
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_myselectorimg;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("选择图片");
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles gives null when the folder can't be listed, which leaves the list empty.
        if (files != null) {
            for (File file : files) {
                // The name is lowercased first, so IMG_1.JPG matches; subfolders are not searched.
                if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                    paths.add(file.getPath());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The single path is wrapped in a list because the extra is a string array list.
                ArrayList<String> result = new ArrayList<>();
                result.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
                finish();
            }
        });
    }

    @Override
    protected void requestData() {

    }
}
