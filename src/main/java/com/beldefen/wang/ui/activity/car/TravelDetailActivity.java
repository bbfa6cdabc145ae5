/*
 * Shows a travel record's pictures in a four-column grid and, when either title-bar button is
 * pressed, returns the list the grid currently shows. The grid starts from two intent extras,
 * network images first and local ones after. onActivityResult then replaces or extends the grid's
 * list from a picker result (request 300) or an edit result (request 400). Both buttons put the
 * adapter's data under "detail_data" with RESULT_OK, so the caller gets the same result either
 * way.
 */
package com.beldefen.wang.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.car.PostPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class TravelDetailActivity extends BaseActivity {

    private ArrayList<ImageItem> allData = new ArrayList<>();
    private PostPictureAdapter mPostAdapter;
    private RecyclerView recycler_view_picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        initView();
    }


    private void initView() {
        setTitle("行程详情");
        setLeftOrRightTxt("", "保存");
        ArrayList<ImageItem> travel_info = (ArrayList<ImageItem>) getIntent().getSerializableExtra("travel_info");
        List<ImageItem> httpPic = (List<ImageItem>) getIntent().getSerializableExtra("travel_net_img");
        allData.clear();
        // Both extras must be present. The order puts network images ahead of local ones, so a
        // grid of 2 network and 3 local pictures shows the network ones in cells 0 and 1.
        allData.addAll(httpPic);
        allData.addAll(travel_info);

        recycler_view_picture = (RecyclerView) findViewById(R.id.recycler_view_picture);
        recycler_view_picture.setLayoutManager(new GridLayoutManager(this, 4));// 布局管理器。
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recycler_view_picture.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开会提高性能。
        mPostAdapter = new PostPictureAdapter(this);
        recycler_view_picture.setAdapter(mPostAdapter);
        mPostAdapter.clear();
        mPostAdapter.addData(allData);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 300://多选
                    ArrayList<ImageItem> addItem = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    boolean isCameraTake = data.getBooleanExtra("take_picture_ok", false);
                    if (addItem != null) {
                        if (addItem.size() > 0) {
                            // A gallery selection replaces the whole grid with the returned items,
                            // while a camera capture appends its items to those already shown. A
                            // null or empty result changes nothing.
                            if (!isCameraTake) {
                                mPostAdapter.clear();
                                mPostAdapter.addData(addItem);
                            } else {
                                mPostAdapter.addData(addItem);
                            }
                        }

                    }
                    break;
                case 400://修改
                    // Unlike request 300, any non-null list here replaces the grid, even an empty
                    // one, which leaves the grid blank.
                    ArrayList<ImageItem> updateItem = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (updateItem != null) {
                        mPostAdapter.clear();
                        mPostAdapter.addData(updateItem);
                    }
                    break;
            }
        }

    }

    @Override
    public void onClickRightListener() {
        Intent intent = new Intent();
        // The caller receives whatever the adapter holds now, including changes made through
        // onActivityResult.
        intent.putExtra("detail_data", mPostAdapter.getData());//返回当前页面的list
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClickLeftListener() {
        Intent intent = new Intent();
        // Leaving by the left button still reports RESULT_OK with the current list, so backing out
        // keeps the edits just as saving does.
        intent.putExtra("detail_data", mPostAdapter.getData());//返回当前页面的list
        setResult(RESULT_OK, intent);
        finish();
    }
}
