/*
 * Shows a list of images in a swipeable, zoomable pager, starting at a page chosen by the caller,
 * and lets the user delete or save the current one. Intent extras supply the image list, the form
 * fields for server deletes and the edit flag. The pages are PhotoViews built once in initView and
 * kept index-aligned with imageItems. Deletions shrink both lists and record each removed index,
 * and onBackPressed hands those indices back to the caller. A short timer and taps on a page drive
 * set(), which slides the top and bottom bars in and out and restarts the timer whenever they
 * reappear. Saving downloads the current remote image to external storage and asks the media
 * scanner to index it.
 */
package com.beldefen.wang.ui.activity.guides;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.DialogUtils;
import com.beldefen.wang.utils.NToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {
    private ViewPager mViewPage;
    private RelativeLayout activity_bar,rl_save;
    private TextView mTitle;
    private List<ImageItem> imageItems;
    /**
     * One-based index of the current page, used for the title; subtract one to index imageItems.
     */
    private int mPosition = 1;
    private List<PhotoView> imageViews;
    private ImagePageAdapter mImagePageAdapter;
    private Subscription subscription = null;
    /**
     * True while the bars are collapsed; it flips only when a set() animation ends.
     */
    private boolean isHidden;
    /**
     * Indices removed so far, each relative to the list as it stood at that deletion: removing
     * page 2 of 4 and then page 2 of 3 records [1, 1].
     */
    private ArrayList<Integer> mRemovePositions;
    private boolean isEditAble;
    private HashMap<String ,String > mParams;
    /**
     * Root of external storage with a trailing slash; saved pictures are written straight into it
     * under their file name.
     */
    public static final String  imageDir= Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imageItems = (List<ImageItem>) getIntent().getSerializableExtra("images");
        mParams = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        isEditAble= getIntent().getBooleanExtra("isEditAble",false);
        System.out.println("isEditAble = "+isEditAble);
        // List.remove(Object) drops the first null entry, if any, before pages are built from the
        // list.
        imageItems.remove(null);
        // The caller's index is zero-based and is stored one-based, so position 2 becomes 3 and
        // the title reads 3/n.
        mPosition = getIntent().getIntExtra("position", 0) + 1;
        initView();
        // Starts the timer that collapses the bars shortly after the screen opens.
        initSubscription(3);
    }

    private void initView() {
        activity_bar = (RelativeLayout) findViewById(R.id.activity_bar);
        mTitle = (TextView) findViewById(R.id.title);
        rl_save= (RelativeLayout) findViewById(R.id.rl_save);
        View delete = findViewById(R.id.delete);
        findViewById(R.id.back).setOnClickListener(this);
        delete.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        mViewPage = (ViewPager) findViewById(R.id.viewPage);
        imageViews = new ArrayList<>();
        mRemovePositions=new ArrayList<>();
        // One PhotoView per item is created up front, and the adapter hands out these same
        // instances, so imageViews and imageItems must keep the same length and order.
        for (int i = 0; i < imageItems.size(); i++) {
            ImageItem imageItem = imageItems.get(i);
            PhotoView photoView = new PhotoView(this);
            photoView.setScale(1.0f);
            imageViews.add(photoView);
            Glide.with(this).load(imageItem.img_url)
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.image_load_failed)
                    .into(photoView);
        }
        mImagePageAdapter = new ImagePageAdapter();
        mViewPage.setAdapter(mImagePageAdapter);
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position + 1;
                System.out.println("ImagePreviewActivity.onPageSelected---------->" + position);
                mTitle.setText((mViewPage.getCurrentItem() + 1) + "/" + imageItems.size());

                // Local file images hide the save bar, since downloadPic only saves remote ones.
                if (imageItems.get(mPosition - 1).img_url.startsWith("file")) {
                    rl_save.setVisibility(View.GONE);
                } else {
                    rl_save.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The title and save bar are also set here because no page-change callback fires when the
        // start page is the first one.
        mTitle.setText(mPosition + "/" + imageViews.size());
        mViewPage.setCurrentItem(mPosition - 1);
        // Delete is offered only when the caller passes isEditAble as true.
        delete.setVisibility(isEditAble?View.VISIBLE:View.GONE);
        if (imageItems.get(mPosition - 1).img_url.startsWith("file")) {
            rl_save.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                DialogUtils.confirm(this, "确认删除该图片?", "是", "否", null, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel(Object obj) {
                        // Local images are only dropped from the list. Remote ones are deleted on
                        // the server first and dropped locally only after a successful response.
                        // The page confirmed now is the one removed, even if the user pages on
                        // before the server answers.
                        final int position = mViewPage.getCurrentItem();
                        if(imageItems.get(position).img_url.startsWith("file")){
                            onDeleteImage(position);
                        }else {
                            // The form carries every caller-supplied parameter plus file_id, which
                            // names the image to delete on the server.
                            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                            for (String key :mParams.keySet()){
                                System.out.println("key = "+key);
                                builder.addFormDataPart(key,mParams.get(key));
                            }
                            builder.addFormDataPart("file_id",imageItems.get(position).id+"");
                            NetWorkManager.create().uploadImage(Params.getUserToken(ImagePreviewActivity.this), builder.build().parts())
                                    .flatMap(new NetWorkResultFunc2())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseSubscriber<Object>() {
                                        @Override
                                        public void onNext(Object o) {
                                            onDeleteImage(position);
                                        }
                                    });
                        }
                    }
                });
                break;
            case R.id.rl_save:
                downloadPic();
                break;
        }
    }

    private void onDeleteImage(int position) {
        mRemovePositions.add(position);
        // Both lists shrink at the same index so pages and items stay aligned.
        imageViews.remove(position);
        imageItems.remove(position);
        System.out.println("imageViews = "+imageViews.size());
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
        // keeping the removed view.
        mImagePageAdapter.notifyDataSetChanged();
        // The title reads 0/0 once the last image is gone; the screen then closes and reports the
        // deletions.
        mTitle.setText((imageViews.size() ==0?0:mViewPage.getCurrentItem() + 1) + "/" + imageViews.size());
        if (imageViews.size() <=0){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Sends every removed index, possibly none, under result code 3000, whether or not
        // anything was deleted.
        intent.putExtra("position",mRemovePositions);
        setResult(3000,intent);
        super.onBackPressed();
    }

    private class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page forces recreation on each
            // notifyDataSetChanged, so a removed page disappears and later pages shift down.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view instead of creating one; the tap listener is attached again
            // each time the page is instantiated.
            container.addView(imageViews.get(position));
            imageViews.get(position).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float v, float v1) {
                    // A tap cancels any pending auto-hide, so the tap toggles the bars once
                    // instead of the timer toggling them again when it completes.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    set();
                }
            });
            return imageViews.get(position);
        }
    }

    // Toggles the bars once the given number of seconds has passed
    private void initSubscription(int seconds) {
        // interval(0, 1s) emits at once and then every second, and take(3) completes on the third
        // item, about two seconds after subscribing; onCompleted then toggles the bars.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        set();
                        subscription.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors from java.net classes get the generic network message; other
                        // errors show their own message.
                        if (e.getClass().getName().startsWith("java.net.")) {
                            Toast toast = Toast.makeText(ImagePreviewActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast((Toast) toast);
                            }
                        } else {
                            String msg = e.getMessage();
                            Toast toast = Toast.makeText(ImagePreviewActivity.this, msg, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast((Toast) toast);
                            }
                        }
                    }

                    @Override
                    public void onNext(Long data) {
                    }
                });
    }

    // Animates the top bar and the save bar between shown and hidden
    private void set() {
        // The bar height of 44dp, converted to pixels, is the range end in both directions.
        int activityBarHeight = DeviceUtils.dip2px(this, 44);
        // Shown bars animate from full height to 0 and hidden bars from 0 to full height, over 300
        // ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(isHidden ? 0 : activityBarHeight, isHidden ? activityBarHeight : 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Integer, parsed back through its string form.
                int animatedValue = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                // New params are built for each frame to give both bars the animated height; the
                // save bar also gets ALIGN_PARENT_BOTTOM so it stays pinned to the bottom edge
                // while it shrinks.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, animatedValue);
                RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, animatedValue);
                layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                activity_bar.setLayoutParams(layoutParams);
                rl_save.setLayoutParams(layoutParams11);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isHidden = !isHidden;
                // When the bars are shown again the timer restarts so they collapse after the same
                // delay; nothing is scheduled after hiding.
                if (!isHidden)
                    initSubscription(3);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timer so it does not animate the views of a destroyed screen.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
    private void downloadPic() {
        // Saves the page currently shown, read from the pager rather than from mPosition.
        String url = imageItems.get(mViewPage.getCurrentItem()).img_url;
        if (!url.startsWith("file")){
            // A URL ending in /b/pic.jpg?x=1 splits into a base up to and including the last slash
            // and the name pic.jpg. The base builds the client, and the name is both requested
            // from it and used for the local file.
            String baseUrl  = url.substring(0,url.lastIndexOf("/")+1);
            String files = url.substring(url.lastIndexOf("/")+1 );
            if (files.contains("?")){
                files=files.substring(0,files.indexOf("?"));
            }

            final String fileName = files;
            // The body is read, written and decoded on the io thread; only the toast and the
            // scan run on the main thread.
            NetWorkManager.create(baseUrl).downloadPicture(fileName,Params.getUserToken(this))
                    .map(new Func1<ResponseBody, Bitmap>() {
                        @Override
                        public Bitmap call(ResponseBody responseBody) {
                            Bitmap bitmap = null;
                            if (writeResponseBodyToDisk(responseBody,fileName)){

                                bitmap = BitmapFactory.decodeFile(imageDir+fileName);
                            }
                            // Null when writing failed or the file is no picture. In that case
                            // no toast or scan happens.
                            return bitmap;
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Bitmap>(this) {
                        @Override
                        public void onNext(Bitmap bitmap) {
                            if (bitmap != null) {
                                NToast.shortToast(ImagePreviewActivity.this,"图片保存成功");
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(new File(imageDir+fileName)));
                                sendBroadcast(intent);
                            }
                        }
                    });
        }
    }
    /**
     * Copies the body in 4096-byte chunks to imageDir plus fileName, overwriting any file of that
     * name; it returns true only if every read, every write and the flush succeed.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body,String fileName) {
        try {
            File futureStudioIconFile = new File(imageDir + fileName);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // Only used for the progress log; OkHttp reports -1 when the length is unknown.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d("FileDownload", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
