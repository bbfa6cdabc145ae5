/*
 * Builds each photo page on demand from an inline adapter: a new ImageView filled by Glide, then
 * removed from the pager when the pager drops it. The launching intent supplies the URL list, the
 * start index and the delete flag. Either button ends the activity, so the caller learns the
 * choice from its activity result.
 */
package com.beldefen.wang.widget.imagepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen viewer of photos ("image_urls", opened at "image_index"). The user may ask to
 * replace the photo (RESULT_OK, "style" 0) or to delete it ("style" 1); "is_delete" true marks a
 * photo that can only be replaced.
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        setTitle("查看图片");
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "image_urls" extra leaves the pager empty instead of failing.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // The same default image shows while a photo loads and when it fails.
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on the first photo when the index extra is absent.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        findViewById(R.id.tv_change).setOnClickListener(this);
        View delete = findViewById(R.id.tv_delete);
        delete.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the layout.
        delete.setVisibility(getIntent().getBooleanExtra("is_delete", false) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any id other than tv_delete, which here means tv_change, reports style 0; the activity
        // closes after either click.
        setResult(RESULT_OK, new Intent().putExtra("style", v.getId() == R.id.tv_delete ? 1 : 0));
        finish();
    }
}
